/*
 * Tests the WebView's sign-in routing: the client intercepts portal SNS-login and provider
 * authorize URLs, starts the matching sign-in screen, and turns its answer into a page load or a
 * step back. Each test starts on home and then /login, so stepping back lands on home. Facebook
 * screens answer through the activity result, while Kakao and Naver screens answer through the
 * ResultReceiver in the "result_receiver" extra.
 */
package com.lorrador.app;

import static com.lorrador.app.MainActivityTest.HOME;
import static com.lorrador.app.MainActivityTest.LAUNCHER;
import static com.lorrador.app.MainActivityTest.idle;
import static com.lorrador.app.MainActivityTest.start;
import static com.lorrador.app.MainActivityTest.visit;
import static com.lorrador.app.MainActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.WebView;

import com.lorrador.app.providers.ProviderControl;
import com.nhn.android.naverlogin.OAuthLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The test answers as each provider's sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * The channel number that each test appends picks the provider; 1 is answered as the Facebook
	 * screen, and 9 matches none.
	 */
	private static final String SNS = HOME + "/json/account.html?md=randingSNS&action=1&returnUrl=mypage&next=%2Fshop%3Fa%3D1%26b%3D2&channel=";

	private MainActivity activity;
	private WebView webView;

	@Before
	public void startOnALoginPage() {
		activity = start(LAUNCHER).get();
		webView = webView(activity);
		shadowOf(webView).pushEntryToHistory(HOME);
		visit(webView, HOME + "/login");
	}

	private void open(String url) {
		// True means the client handled the URL itself instead of letting the WebView load it.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
	}

	private void answerForResult(int resultCode, Intent answer) {
		// Replays the intent of the last screen started for a result with the given answer, which
		// reaches MainActivity.onActivityResult.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, answer);
	}

	private void answerThroughReceiver(int resultCode, Bundle answer) {
		ResultReceiver receiver = shadowOf(activity).getNextStartedActivity().getParcelableExtra("result_receiver");
		receiver.send(resultCode, answer);
		// The result is posted, so idle runs it before the assertions.
		idle();
	}

	private static Bundle token(String token) {
		Bundle answer = new Bundle();
		answer.putString("access_token", token);
		return answer;
	}

	@Test
	public void portalSnsLoginSignsInWithTheChannelsProviderThenCreatesTheSession() {
		open(SNS + "1");
		answerForResult(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token"));

		String session = shadowOf(webView).getLastLoadedUrl();
		// The session URL keeps returnUrl, channel and the encoded next, swaps md=randingSNS for
		// md=setLoginAndOther, and ends with loginType=1 and the token.
		assertTrue(session, session.startsWith(HOME + "/json/account.html?md=setLoginAndOther&action=1&"));
		assertTrue(session, session.contains("&returnUrl=mypage") && session.contains("&channel=1"));
		assertTrue(session, session.contains("&next=%2Fshop%3Fa%3D1%26b%3D2"));
		assertFalse(session, session.contains("randingSNS"));
		assertTrue(session, session.endsWith("&loginType=1&access_token=fb-token"));
	}

	@Test
	public void unknownChannelLoadsThePortalUrlAsItIs() {
		open(SNS + "9");
		// With no provider for channel 9, nothing is started and the portal URL loads unchanged.
		assertEquals(SNS + "9", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void kakaoAuthorizeSignsInAndSendsTheTokenWithTheState() {
		open("https://kauth.kakao.com/oauth/authorize?client_id=app&response_type=code&state=k-state");
		answerThroughReceiver(Activity.RESULT_OK, token("kakao-token"));
		// The state from the authorize URL is copied into the portal's /oauth URL together with
		// the token.
		assertEquals(HOME + "/oauth?state=k-state&access_token=kakao-token", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void naverAuthorizeSendsTheTokenUrlEncodedAndSignOutForgetsIt() {
		open("https://nid.naver.com/oauth2.0/authorize?response_type=code&client_id=app&state=n-state");
		answerThroughReceiver(Activity.RESULT_OK, token("AAA+b/c="));
		// The token is URL-encoded: AAA+b/c= becomes AAA%2Bb%2Fc%3D.
		assertEquals(HOME + "/oauth?state=n-state&access_token=AAA%2Bb%2Fc%3D", shadowOf(webView).getLastLoadedUrl());

		// Signing out logs out of all three providers, each under its own log tag, and clears the
		// stored Naver token.
		ProviderControl.create(activity, null).signOut();
		assertNull(OAuthLogin.getInstance().getAccessToken(activity));
		for (String tag : new String[]{"OAUTH.fb", "OAUTH.kakao", "OAUTH.naver"}) {
			assertEquals(tag, "Logout completed.", ShadowLog.getLogsForTag(tag).get(0).msg);
		}
	}

	@Test
	public void facebookAuthorizeCancelledGoesBack() {
		open("https://www.facebook.com/v7.0/dialog/oauth?client_id=app&state=f-state");
		answerForResult(Activity.RESULT_CANCELED, null);
		// A cancelled sign-in steps back from the login page to home.
		assertEquals(HOME, webView.getUrl());
	}

	@Test
	public void failedSignInGoesBack() {
		open(SNS + "3");
		// RESULT_FIRST_USER with no bundle counts as a failure and also steps back.
		answerThroughReceiver(Activity.RESULT_FIRST_USER, null);
		assertEquals(HOME, webView.getUrl());
	}
}
