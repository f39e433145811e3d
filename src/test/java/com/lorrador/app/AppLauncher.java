package com.lorrador.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as Android does: MainActivity from the launcher intent,
 * or from a VIEW intent for the link given as -Durl=... Prints the URL that the WebView loaded and
 * the portal's cookies. The default test run skips it: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		String url = System.getProperty("url");
		Intent intent = url == null || url.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		WebView webView = activity.findViewById(R.id.mWebView);
		System.out.println("Loaded: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("Cookies: " + CookieManager.getInstance().getCookie(".appportal.example"));
	}
}
