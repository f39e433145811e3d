package com.lorrador.app.support;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorrador.app.fragments.WebViewFragment;

/**
 * This class is used to describe methods which can be called from JavaScript
 */
public class JavascriptBridge {

	public static int REQUEST_CONTACTS = 19823;

	private WebView _webView;
	private Activity _context;
	private String TAG = "";

	public JavascriptBridge(WebView webView, Activity context) {
		_webView = webView;
		_context = context;
	}

	/**
	 * Exposed to page JavaScript. The picked phone entry comes back to the activity's
	 * onActivityResult with request code REQUEST_CONTACTS. Only the portal's own pages may open
	 * the picker; the page is read on the UI thread, the WebView's own.
	 */
	@JavascriptInterface
	public void open_contacts() {
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!WebViewFragment.isSameWithIndexHost(_webView.getUrl(), "www.appportal.example")) return;
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

				_context.startActivityForResult(intent, REQUEST_CONTACTS);
			}
		});
	}
}
