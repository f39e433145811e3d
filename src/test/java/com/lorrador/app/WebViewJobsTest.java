/*
 * Tests the WebView work beyond loading pages: routing links by scheme to other apps, the file
 * chooser, the contact picker behind the AndroidApp JavaScript interface, downloads, the progress
 * bar and geolocation prompts. Each test drives the clients set on the WebView, taken from its
 * shadow, and reads from the activity's shadow what was started. The activity is launched before
 * each test, so the WebView has loaded the portal home page.
 */
package com.lorrador.app;

import static com.lorrador.app.MainActivityTest.HOME;
import static com.lorrador.app.MainActivityTest.LAUNCHER;
import static com.lorrador.app.MainActivityTest.start;
import static com.lorrador.app.MainActivityTest.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorrador.app.support.JavascriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {

	private MainActivity activity;
	private WebView webView;

	@Before
	public void startApp() {
		activity = start(LAUNCHER).get();
		webView = webView(activity);
	}

	/** Opens a link as the page would, and returns the intent that it started outside. */
	private Intent follow(String url) {
		// True means the client kept the link from the WebView; the started intent, or null if
		// none was started, shows where the link went.
		assertTrue(url, shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void linksRouteByScheme() {
		// A tel: link opens the dialer; it does not place a call.
		assertEquals(Intent.ACTION_DIAL, follow("tel:0212345678").getAction());

		Intent store = follow("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
		// With the target package not installed, an intent: link opens that package's page in the
		// store app.
		assertEquals("https://play.google.com/store/apps/details?id=com.example.scanner", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());
		PackageInfo scanner = new PackageInfo();
		scanner.packageName = "com.example.scanner";
		shadowOf(activity.getPackageManager()).installPackage(scanner);
		Intent app = follow("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
		assertEquals("zxing://scan/", app.getDataString());
		assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));

		// Store links, video links and a PDF on the portal itself leave the app as plain VIEW
		// intents of the unchanged URL.
		for (String outside : new String[]{"market://details?id=com.example.scanner", "https://www.youtube.com/watch?v=42", HOME + "/files/guide.pdf"}) {
			Intent view = follow(outside);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(outside, view.getDataString());
		}
		// Any other custom scheme also goes out, browsable, with the URL unchanged.
		Intent custom = follow("kakaolink://send?appkey=1");
		assertTrue(custom.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("kakaolink://send?appkey=1", custom.getDataString());

		// A plain portal page starts nothing; the client still returns true and loads the page in
		// the WebView itself.
		assertEquals(null, follow(HOME + "/board/3"));
		assertEquals(HOME + "/board/3", shadowOf(webView).getLastLoadedUrl());

		// With no PDF viewer and no store, the link is dropped and the app stays.
		shadowOf(activity.getApplication()).checkActivities(true);
		// checkActivities makes starting an unresolvable intent throw, so a pass here shows the
		// client catches that and still returns true.
		assertNull(follow(HOME + "/files/guide.pdf"));
		assertNull(follow("market://details?id=com.example.scanner"));
	}

	@Test
	public void fileUploadHandsThePickedUriToThePage() {
		Uri[][] picked = new Uri[1][];
		// Records what the chooser hands back to the page.
		ValueCallback<Uri[]> page = value -> picked[0] = value;
		// Public Pictures lies in external storage, as on a device.
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With a camera that resolves the capture intent, the chooser offers capture as its first
		// initial intent.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(capture, ShadowResolveInfo.newResolveInfo("Camera", "com.example.camera", "Camera"));
		assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null));

		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		// The capture output is passed as a content: URI.
		assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// A result carrying a data URI, as from a gallery pick, reaches the page as a one-element
		// array.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
		assertArrayEquals(new Uri[]{image}, picked[0]);
	}

	/** The phone's contacts, holding one entry. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers every query with one row in projection order, taken as name then number; the
		 * quotes in the name test escaping.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{"Kim \"Minji\"", "010-1234-5678"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void pickedContactComesBackToThePage() {
		// Registered under the contacts authority, so the phone URI of the picked contact resolves
		// to this provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		((JavascriptBridge) shadowOf(webView).getJavascriptInterface("AndroidApp")).open_contacts();

		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "3")));
		// The name and number return through a javascript: URL that calls app_contacts_result,
		// with the quotes in the name escaped.
		assertEquals("javascript: app_contacts_result(\"Kim \\\"Minji\\\"\", \"010-1234-5678\")", shadowOf(webView).getLastLoadedUrl());

		// Another site's page may not open the picker.
		webView.loadUrl("https://elsewhere.example/");
		((JavascriptBridge) shadowOf(webView).getJavascriptInterface("AndroidApp")).open_contacts();
		// From a page outside the portal, the bridge call starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void downloadsSaveDataUrlsQueueOthersAndAskForStorage() throws Exception {
		DownloadListener listener = shadowOf(webView).getDownloadListener();
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

		// A data: URL is decoded and saved in the app's external Pictures folder, counted as a
		// completed download and announced with a toast.
		listener.onDownloadStart("data:image/png;base64,iVBORw0KGgo=", "UA", "attachment; filename=chart.png", "image/png", 8);
		File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		// The file holds exactly the eight bytes decoded from the base64 payload.
		assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Files.readAllBytes(saved[0].toPath()));
		assertEquals(1, shadowOf(downloads).getCompletedDownloadsCount());
		assertEquals(activity.getString(R.string.msg_download_compelete), ShadowToast.getTextOfLatestToast());

		listener.onDownloadStart(HOME + "/files/report.xlsx", "UA", "attachment; filename=report.xlsx", "application/octet-stream", 100);
		// A portal URL with a file name in its Content-Disposition is queued with DownloadManager.
		assertEquals(1, shadowOf(downloads).getRequestCount());

		listener.onDownloadStart(HOME + "/files/broken", "UA", null, "application/octet-stream", 100);
		// With no Content-Disposition, the listener ends by requesting write storage permission.
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void progressBarFollowsLoadingAndGeolocationIsGranted() {
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		ProgressBar progress = activity.findViewById(R.id.webview_progress);
		chrome.onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Below 100 the bar shows the progress value; at 100 it is hidden.
		assertEquals(40, progress.getProgress());
		chrome.onProgressChanged(webView, 100);
		assertEquals(View.GONE, progress.getVisibility());

		boolean[] granted = {false};
		chrome.onGeolocationPermissionsShowPrompt(HOME, (origin, allow, retain) -> granted[0] = allow);
		// Geolocation is granted to the portal's origin and refused to another site.
		assertTrue(granted[0]);
		chrome.onGeolocationPermissionsShowPrompt("https://elsewhere.example/", (origin, allow, retain) -> granted[0] = allow);
		assertFalse(granted[0]);
	}
}
