/*
 * Tests how a push reaches the WebView: a notification when the app is behind, a broadcast to the
 * running MainActivity when it is in front, and a new token that reaches the portal's cookies. FCM
 * messages and GCM intents end in the same notification, whose saved tap intent is replayed into
 * MainActivity either as a new intent or as the launch intent. putAppBehind must run before the
 * message arrives, because the app's state is read when the message is handled.
 */
package com.lorrador.app;

import static com.lorrador.app.MainActivityTest.LAUNCHER;
import static com.lorrador.app.MainActivityTest.idle;
import static com.lorrador.app.MainActivityTest.start;
import static com.lorrador.app.MainActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.google.firebase.messaging.RemoteMessage;
import com.lorrador.app.fcm.FCMMessagingService;
import com.lorrador.app.gcm.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String NEWS = "https://www.appportal.example/news/7";

	private final Application app = RuntimeEnvironment.getApplication();

	private static RemoteMessage message() {
		// The "title" field becomes the notification text, and "url" becomes the link that
		// MainActivity loads.
		return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "New post").addData("url", NEWS).build();
	}

	private void putAppBehind() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		// A cached importance reports the app's own process as not in front, so the service posts
		// a notification instead of broadcasting.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	private Notification shownNotification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(FCMMessagingService.NOTIFICATION_ID);
	}

	/** Checks the notification's text and returns the intent that tapping it sends. */
	private Intent tapNotification() {
		Notification notification = shownNotification();
		assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("New post", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// This is the intent the PendingIntent would send, so the tap can be replayed without a
		// real notification.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("open_url", tap.getStringExtra("type"));
		return tap;
	}

	@Test
	public void fcmMessageWithTheAppBehindShowsANotificationThatOpensItsUrl() {
		putAppBehind();
		ActivityController<MainActivity> running = start(LAUNCHER);
		Robolectric.setupService(FCMMessagingService.class).onMessageReceived(message());
		// Replayed as onNewIntent into the activity that is already running, so openIntent handles
		// it without the home fallback.
		running.newIntent(tapNotification());
		assertEquals(NEWS, shadowOf(webView(running.get())).getLastLoadedUrl());
	}

	@Test
	public void fcmMessageWithTheAppInFrontOpensItsUrlInTheRunningActivity() {
		MainActivity activity = start(LAUNCHER).get();
		Robolectric.setupService(FCMMessagingService.class).onMessageReceived(message());
		// Lets the service's broadcast reach the receiver that MainActivity registered in
		// onResume.
		idle();
		// The broadcast names this package, and no notification is posted while the app is in
		// front.
		assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
		assertEquals(NEWS, shadowOf(webView(activity)).getLastLoadedUrl());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void gcmIntentShowsTheSameNotification() {
		putAppBehind();
		// The GCM payload arrives as the JSON "data" string that MainActivity parses.
		Intent push = new Intent(app, GcmIntentService.class).putExtra("data", "{\"title\":\"New post\",\"url\":\"" + NEWS + "\"}");
		Robolectric.buildIntentService(GcmIntentService.class, push).create().handleIntent();
		// Here the tap starts a new activity, so the push is handled while onCreate opens the
		// launch intent.
		assertEquals(NEWS, shadowOf(webView(start(tapNotification()).get())).getLastLoadedUrl());
	}

	@Test
	public void newTokenReachesTheNextPagesCookies() {
		MainActivity activity = start(LAUNCHER).get();
		Robolectric.setupService(FCMMessagingService.class).onNewToken("fcm-token-1");
		// A finished load is fired first; the token shows in the cookies only after the next load
		// and idle.
		shadowOf(webView(activity)).performSuccessfulPageLoadClientCallbacks();
		webView(activity).loadUrl(MainActivityTest.HOME + "/next");
		idle();
		String cookies = CookieManager.getInstance().getCookie(".appportal.example");
		assertTrue(cookies, cookies.contains("building0_app_token=fcm-token-1"));
		assertTrue(cookies, cookies.contains("building0_app_fcm_token=fcm-token-1"));
	}
}
