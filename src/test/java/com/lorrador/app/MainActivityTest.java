/*
 * Robolectric tests of MainActivity's start-up, deep links, toolbar and back key, with static
 * helpers that the other test classes import. start runs setup, so the activity is created,
 * started and resumed and its launch intent is handled before a test looks at the WebView. The
 * shadow WebView keeps history only for pushed entries, and idle drains the main looper so that
 * posted callbacks such as toolbar changes run before assertions.
 */
package com.lorrador.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lorrador.apps.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String HOME = "https://www.appportal.example";
	/**
	 * Carries no data and no "type" extra, so MainActivity falls back to loading home.
	 */
	static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	static ActivityController<MainActivity> start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static WebView webView(MainActivity activity) {
		return activity.findViewById(R.id.mWebView);
	}

	/**
	 * Loads a page as the WebView would after navigating to it: Robolectric's WebView keeps
	 * history only for pages pushed to it.
	 */
	static void visit(WebView webView, String url) {
		webView.loadUrl(url);
		shadowOf(webView).pushEntryToHistory(url);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startSetsUpTheWebViewAndCookiesAndLoadsHome() {
		WebView webView = webView(start(LAUNCHER).get());

		assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// Only the suffix is checked, since the default user agent before it depends on the
		// platform.
		assertTrue(webView.getSettings().getUserAgentString().endsWith(" building0/"));
		assertNotNull(shadowOf(webView).getJavascriptInterface("AndroidApp"));
		String cookies = CookieManager.getInstance().getCookie(".appportal.example");
		// Token cookies are matched only up to "=", so any value passes, including none before a
		// push token exists.
		for (String cookie : new String[]{"building0_app=yes", "building0_app_platform=android", "building0_app_token=",
				"building0_app_fcm_token=", "building0_app_notification_enabled=1"}) {
			assertTrue(cookies, cookies.contains(cookie));
		}
	}

	@Test
	public void deepLinkOpensInTheWebView() {
		String link = "https://" + App.APP_HOST + "/event/12";
		assertEquals(link, shadowOf(webView(start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).get())).getLastLoadedUrl());
	}

	@Test
	public void toolbarDrivesTheFragmentAndHidesOnThePortal() {
		MainActivity activity = start(LAUNCHER).get();
		WebView webView = webView(activity);
		View toolbar = activity.findViewById(R.id.toolbar);
		// Home is pushed and the load callbacks are fired so that the fragment has a finished page
		// before the buttons are used.
		shadowOf(webView).pushEntryToHistory(HOME);
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();

		activity.findViewById(R.id.button_home).performClick();
		idle();
		// On the portal home the toolbar is hidden; idle lets that posted change run.
		assertEquals(View.GONE, toolbar.getVisibility());

		visit(webView, "https://shop.example/item/3");
		idle();
		// An outside page shows the toolbar again, and with home behind and nothing ahead, back is
		// enabled and forward disabled.
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		assertTrue(activity.findViewById(R.id.button_back).isEnabled());
		assertFalse(activity.findViewById(R.id.button_forward).isEnabled());

		activity.findViewById(R.id.button_back).performClick();
		assertEquals(HOME, webView.getUrl());
		activity.findViewById(R.id.button_forward).performClick();
		assertEquals("https://shop.example/item/3", webView.getUrl());
		activity.findViewById(R.id.button_refresh).performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	@Test
	public void backKeyGoesBackPastTheSessionCreationPageThenLeaves() {
		MainActivity activity = start(LAUNCHER).get();
		WebView webView = webView(activity);
		shadowOf(webView).pushEntryToHistory(HOME);
		// A session-creation page sits between home and mypage; one back press from mypage must
		// skip it.
		visit(webView, HOME + "/json/account.html?md=setLoginAndOther&action=1&loginType=2&access_token=t");
		visit(webView, HOME + "/mypage");

		pressBack(activity);
		assertEquals(HOME, webView.getUrl());
		assertFalse(activity.isFinishing());

		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	private static void pressBack(MainActivity activity) {
		// Activity turns the back key into onBackPressed on key up, after tracking the key down,
		// so both events are sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
