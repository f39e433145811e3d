/*
 * Hosts the web view fragment under a toolbar and routes launch intents, deep links and push
 * messages into its WebView. onCreate sets up ProviderControl, makes this activity the fragment's
 * parent and listener, binds the four toolbar buttons to fragment navigation, then opens the
 * launch intent or falls back to home. Later intents arrive through onNewIntent, and while the
 * activity is resumed a receiver for the package's open_url broadcast loads push URLs at once.
 */
package com.lorrador.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.lorrador.app.fragments.WebViewFragment;
import com.lorrador.app.providers.ProviderControl;
import com.lorrador.apps.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts WebViewFragment under a toolbar, and opens deep links and push messages in it.
 */
public class MainActivity extends Activity implements WebViewFragment.OnWebViewFragmentInteractionListener {

	/**
	 * Set in onCreate; every callback and intent handler reaches the WebView through it, so none
	 * of them may run before onCreate.
	 */
	private WebViewFragment _webViewFragment;
	private View _toolbar;
	private View _backButton;
	private View _forwardButton;

	/**
	 * Gets the push services' broadcast while this activity is in front.
	 */
	private final BroadcastReceiver _openUrlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			openPushUrl(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProviderControl.init(getApplication());
		setContentView(R.layout.activity_main);

		_webViewFragment = (WebViewFragment) getFragmentManager().findFragmentById(R.id.web_view_fragment);
		_webViewFragment.parentActivity = this;
		_webViewFragment.mWebViewFragmentListener = this;

		_toolbar = findViewById(R.id.toolbar);
		_backButton = findViewById(R.id.button_back);
		_forwardButton = findViewById(R.id.button_forward);
		_backButton.setOnClickListener(v -> _webViewFragment.onBack());
		_forwardButton.setOnClickListener(v -> _webViewFragment.onForward());
		findViewById(R.id.button_home).setOnClickListener(v -> _webViewFragment.onHome());
		findViewById(R.id.button_refresh).setOnClickListener(v -> _webViewFragment.onRefresh());

		// A launcher start has no deep link or push extra, so home loads; onNewIntent has no such
		// fallback and keeps the current page.
		if (!openIntent(getIntent())) {
			_webViewFragment.onHome();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so a push that arrives while the activity
		// is behind is not taken by this receiver.
		registerReceiver(_openUrlReceiver, new IntentFilter(getPackageName() + ".open_url"));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(_openUrlReceiver);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_webViewFragment.onActivityResultProcess(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history, and the activity finishes only when there is no
		// page behind.
		if (_webViewFragment.mWebView.canGoBack()) {
			_webViewFragment.goBack(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void webViewDidFinishLoad(WebView view) {
		_backButton.setEnabled(view.canGoBack());
		_forwardButton.setEnabled(view.canGoForward());
	}

	@Override
	public void setToolbarHidden(boolean isHidden) {
		_toolbar.setVisibility(isHidden ? View.GONE : View.VISIBLE);
	}

	/**
	 * Opens a deep link to App.APP_HOST, or the url of a tapped push notification. Returns false
	 * when the intent is neither.
	 */
	private boolean openIntent(Intent intent) {
		Uri link = intent.getData();
		// Needs a VIEW action, a data URI and a host equal to App.APP_HOST; any other host,
		// subdomains included, falls through to the push check.
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && link != null && App.APP_HOST.equals(link.getHost())) {
			_webViewFragment.mWebView.loadUrl(link.toString());
			return true;
		}
		return "open_url".equals(intent.getStringExtra("type")) && openPushUrl(intent);
	}

	/**
	 * Loads the "url" of the push payload, the JSON in the intent's "data" extra.
	 */
	private boolean openPushUrl(Intent intent) {
		try {
			// Only a JSONException, such as malformed JSON or no "url" key, returns false.
			_webViewFragment.mWebView.loadUrl(new JSONObject(intent.getStringExtra("data")).getString("url"));
			return true;
		} catch (JSONException e) {
			Log.w("PUSH", "no url in the push payload", e);
			return false;
		}
	}
}
