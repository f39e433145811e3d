package com.lorrador.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lorrador.app.R;
import com.lorrador.app.providers.IProviderControl;
import com.lorrador.app.providers.Provider;
import com.lorrador.app.providers.ProviderControl;
import com.lorrador.app.support.Base64Downloader;
import com.lorrador.app.support.JavascriptBridge;
import com.lorrador.app.support.TokenProcessor;
import com.lorrador.app.support.URLQuery;
import com.lorrador.app.support.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WebViewFragment extends Fragment {
	public WebView mWebView;

	View _view;

	
	private ValueCallback mUploadMessage=null;
    private ValueCallback<Uri[]> mFilePathCallback = null;
	public static int WEBVIEW_REQ_CODE = 1212;
	public static int WEBVIEW_REQ_CODE_PRE_LOLLIPOP = 1212;


	private File mTempFile = null;


	private ProgressBar _webViewProgress = null;

	/**
	 * interfaces
	 */

	public interface OnWebViewFragmentInteractionListener {

		void webViewDidFinishLoad(WebView view);

		void setToolbarHidden(boolean isHidden);
	}
	public OnWebViewFragmentInteractionListener mWebViewFragmentListener=null;
	private ProviderControl _provider;

	// Constants
	private CharSequence APP_NAME = "building0"; // CHANGE ME

	private CharSequence DOMAIN = "appportal.example"; // CHANGE ME

	private CharSequence COOKIEDOMAIN = ".appportal.example"; // CHANGE ME
	private String USER_AGENT = " building0/"; // CHANGE ME
	private String _sessionCreationURL = String.format("https://%s/json/account.html?md=setLoginAndOther&action=1", "www.appportal.example");

	public static WebViewFragment newInstance(String param1, String param2) {
		return new WebViewFragment();
	}

	public WebViewFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private String mCameraPhotoPath;

	public Activity parentActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view =  inflater.inflate(R.layout.fragment_web_view, container, false);

		// create provider control
		_provider = ProviderControl.create(getActivity(), new IProviderControl.LoginHandler() {
			@Override
			public void done(Provider val, String accessToken) {
				String url = tokenProcessor.process(val, accessToken);
				mWebView.loadUrl(url);
			}

			@Override
			public void cancel() {
				Log.d("OAUTH", "canceled sns login");
				mWebView.goBack();
				tokenProcessor=null;
			}

			@Override
			public void error(Throwable t) {
				Log.e("OAUTH", "failed login to sns. :", t);
				mWebView.goBack();
				tokenProcessor=null;
			}
		});

		createCookie();
		_webViewProgress = _view.findViewById(R.id.webview_progress);

		mWebView = _view.findViewById(R.id.mWebView);

		JavascriptBridge jsBridge = new JavascriptBridge(mWebView, getActivity());
		mWebView.addJavascriptInterface(jsBridge, "AndroidApp");

		//Web View Client settings
		mWebView.setWebChromeClient(new ChromeClient(getActivity().getApplicationContext()));
		mWebView.setWebViewClient(new WebClient());
		mWebView.getSettings().setSupportZoom(true); //Enable Multitouch if supported
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false); //Hide controls
		mWebView.getSettings().setSupportZoom(true); //Enable Multitouch if supported
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //Enable opening new windows
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		//user agent

		String userAgent = mWebView.getSettings().getUserAgentString();
		userAgent = userAgent+USER_AGENT;
		mWebView.getSettings().setUserAgentString(userAgent);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mediaType, long contentLength) {
				Log.d("DownloadListener", url);
				Log.d("DownloadListener", mediaType);

				try {
					File savedFile = null;
					if(url.startsWith("data:")){
						Toast.makeText(getContext(), getString(R.string.msg_download_will_start), Toast.LENGTH_LONG).show();
						 savedFile = Base64Downloader.createAndSaveFileFromBase64Url(getContext(), url);
					}


					DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

					String fileName = contentDisposition.replace("attachment; filename=", "");

					if(savedFile!=null){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							downloadManager.addCompletedDownload(savedFile.getName(),
									savedFile.getName(),
									true, mediaType, savedFile.getPath(),
									savedFile.length(), true);
							Toast.makeText(getContext(), getString(R.string.msg_download_compelete), Toast.LENGTH_LONG).show();
						}else {
							downloadManager.addCompletedDownload(savedFile.getName(),
									savedFile.getName(),
									true, mediaType, savedFile.getPath(),
									savedFile.length(), true);
							Toast.makeText(getContext(), getString(R.string.msg_download_compelete), Toast.LENGTH_LONG).show();
							try {
								MediaStore.Images.Media.insertImage(getContext().getContentResolver(), savedFile.getAbsolutePath(), savedFile.getName(), null);
								getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}else {

						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

						fileName = URLDecoder.decode(fileName, "UTF-8");
						request.setMimeType(mediaType);
						request.addRequestHeader("User-Agent", userAgent);
						request.setDescription("Downloading File");
						request.setAllowedOverMetered(true);
						request.setAllowedOverRoaming(true);
						request.setTitle(fileName);
						request.setAllowedOverMetered(true);

						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
						downloadManager.enqueue(request);
						Toast.makeText(getContext(), getString(R.string.msg_download_will_start), Toast.LENGTH_LONG).show();
					}
				}
				catch (Exception e){
					Log.e("DownloadListener", "download failed", e);
					//권한이 없음
					if (ContextCompat.checkSelfPermission(getContext(),
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						//권한주기
						if (ActivityCompat.shouldShowRequestPermissionRationale(parentActivity,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							Toast.makeText(getContext(),"다운로드를 위해\n권한이 필요합니다.",Toast.LENGTH_LONG).show();
							ActivityCompat.requestPermissions(parentActivity,
									new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									1004);
						}else {
							Toast.makeText(getContext(),"다운로드를 위해\n권한이 필요합니다.",Toast.LENGTH_LONG).show();
							ActivityCompat.requestPermissions(parentActivity,
									new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									1004);
						}
					} else {
						Toast.makeText(getContext(), R.string.msg_download_error, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		return _view;
	}

	

	private void createCookie() {

		Date date = new Date();
		long cookieExpires = date.getTime();
		date.setTime(cookieExpires + 3600000);


		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String exp_gmt = sdf.format(date);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(COOKIEDOMAIN.toString(), APP_NAME + "_app=yes;expires=" + exp_gmt);
		cookieManager.setCookie(COOKIEDOMAIN.toString(), APP_NAME + "_app_platform=android;expires=" + exp_gmt);

		String regId = getRegistrationId(getActivity().getApplicationContext());
		if (regId != null) {
			cookieManager.setCookie(COOKIEDOMAIN.toString(), APP_NAME + "_app_token=" + regId + ";expires=" + exp_gmt);
			cookieManager.setCookie(COOKIEDOMAIN.toString(), APP_NAME + "_app_fcm_token=" + regId + ";expires=" + exp_gmt);
		}

		boolean areNotificationEnabled = Utils.areNotificationsEnabled(getActivity().getApplicationContext());
		cookieManager.setCookie(COOKIEDOMAIN.toString(), APP_NAME + "_app_notification_enabled=" + (areNotificationEnabled ? "1" : "0") + ";expires=" + exp_gmt);
	}






	private TokenProcessor tokenProcessor;
	private boolean mHwBackPressed = false;
	private class WebClient extends WebViewClient {

        public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
        public static final String INTENT_PROTOCOL_END = ";end;";
        public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
        public static final String INTENT_PROTOCOL_START = "intent:";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("WEBVIEW", "url = "+url);
			String formUrl = "https://www.appportal.example";
			String baseHost = Uri.parse(formUrl).getHost();

			if (url.startsWith("tel:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				} catch(RuntimeException e) {
					e.printStackTrace();
				}
				return true;

			}

			if (mHwBackPressed) {
				mHwBackPressed = false;
				return false;
			}

			if (url.startsWith("intent:")) {

				Intent intent = null;
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					String packageName = intent.getPackage();
					PackageManager packageManager = getActivity().getPackageManager();
					List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

					for (int i=0; i<packages.size(); i++) {
						if(packages.get(i).packageName.equalsIgnoreCase(packageName)) {
							if (url.startsWith("intent:")) {
								int customUrlStartIndex = INTENT_PROTOCOL_START.length();
								int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
								if (customUrlEndIndex < 0) {
									return false;
								} else {
									String customUrl = url.substring(customUrlStartIndex, customUrlEndIndex);
									try {
										intent = parseBrowsableIntent(url);
										startActivity(intent);
									} catch (ActivityNotFoundException ignore) {
										// fall back to launching the package with the custom url as data
										try {
											Intent directIntent = packageManager.getLaunchIntentForPackage(packageName);
											directIntent.setData(Uri.parse(customUrl));
											startActivity(directIntent);
										} catch (ActivityNotFoundException | NullPointerException ignore2) {
											try {
												Intent directViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
												startActivity(directViewIntent);
											} catch (ActivityNotFoundException ignore3) {
												int fallbackStartIndex = customUrlEndIndex + INTENT_PROTOCOL_INTENT.length();
												int fallbackEndIndex = url.indexOf(INTENT_PROTOCOL_END);
												if (fallbackEndIndex < 0)
													fallbackEndIndex = url.length();
												String fallbackUrl = url.substring(fallbackStartIndex,
														fallbackEndIndex);
												String marketUrl = GOOGLE_PLAY_STORE_PREFIX + fallbackUrl;
												Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
												startActivity(marketIntent);
											}
										}
									}
									return true;
								}
							} else {
								return false;
							}
						} // if
					} // for

					Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
					marketLaunch.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
					marketLaunch.setPackage("com.android.vending");
					startActivity(marketLaunch);
				} catch (URISyntaxException | ActivityNotFoundException e) {
				}
				return true;
			} else if (url.startsWith("market:")) {
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri.parse(url));
				try {
					startActivity(marketLaunch);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			} else if (url.contains("youtube.com/") || url.contains("youtu.be/")) {
				Intent youtubeIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(youtubeIntent);
				return true;
			} else if (url.contains("https://m.facebook.com/v2.2/dialog/oauth?redirect_uri=")) {
				onHome();
			}

			if (url.contains("/json/account.html?md=randingSNS&action=1")) {
				try {
					final URLQuery loginRequest = URLQuery.parse(url);
					Provider provider = Provider.of(loginRequest.find("channel"));

					tokenProcessor = new TokenProcessor() {
						@Override
						public String process(Provider provider, String accessToken) {
							Log.d("OAUTH", String.format("Authenticated on %s", provider));

							StringBuilder urlResult = new StringBuilder(_sessionCreationURL);
							for (URLQuery.Property prop : loginRequest.properties()) {
								if (!prop.KEY.equals("md") && !prop.KEY.equals("action")) {
									urlResult.append("&");
									urlResult.append(prop.KEY);
									urlResult.append("=");
									urlResult.append(prop.VAL);
								}
							}

							return String.format("%s&loginType=%d&access_token=%s", urlResult, provider.CODE, accessToken);
						}
					};

					_provider.signIn(provider, getActivity());
				} catch (Exception e) {
					mWebView.loadUrl(url);
				}

				return true;
			}else if(url.contains("https://nid.naver.com/oauth2.0/authorize")){
				Log.d("LOG.URL", "this is a naver authorize");
				final URLQuery loginRequest = URLQuery.parse(url);
				tokenProcessor = new TokenProcessor() {
					@Override
					public String process(Provider provider, String accessToken) {
						Log.d("OAUTH", String.format("Authenticated on %s", provider));
						Log.d("OAUTH.url", String.format("https://%s/oauth?state=%s", "www.appportal.example", loginRequest.find("state")));
						return String.format("https://%s/oauth?state=%s&access_token=%s", "www.appportal.example", loginRequest.find("state"), Utils.encodeUrl(accessToken));
					}
				};

				_provider.signIn(Provider.NAVER, getActivity());

				return true;
			}else if(url.contains("https://www.facebook.com/v7.0/dialog/oauth")){
				Log.d("LOG.URL", "this is a facebook authoirze");
				final URLQuery loginRequest = URLQuery.parse(url);
				tokenProcessor = new TokenProcessor() {
					@Override
					public String process(Provider provider, String accessToken) {
						Log.d("OAUTH", String.format("Authenticated on %s", provider));
						Log.d("OAUTH.URL", String.format("https://%s/oauth?state=%s", "www.appportal.example", loginRequest.find("state")));
						return String.format("https://%s/oauth?state=%s&access_token=%s", "www.appportal.example", loginRequest.find("state"), accessToken);
					}
				};

				_provider.signIn(Provider.FACEBOOK, getActivity());

				return true;
			}else if (url.contains("https://kauth.kakao.com/oauth/authorize")) {
				Log.d("LOG.URL", "this is a kakao authoirze");
				final URLQuery loginRequest = URLQuery.parse(url);

				tokenProcessor = new TokenProcessor() {
					@Override
					public String process(Provider provider, String accessToken) {
						Log.d("OAUTH", String.format("Authenticated on %s", provider));
						return String.format("https://%s/oauth?state=%s&access_token=%s", "www.appportal.example", loginRequest.find("state"), accessToken);
					}
				};

				_provider.signIn(Provider.KAKAO, getActivity());

				return true;
			}else if(url.endsWith(".pdf") || url.endsWith(".PDF")){
				Intent pdfViewIntent = new Intent(Intent.ACTION_VIEW);
				pdfViewIntent.setData(Uri.parse(url));
				try {
					startActivity(pdfViewIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}


			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				try {
					Intent intent = parseBrowsableIntent(url);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						getActivity().startActivity(intent);
						return true;
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						return false;
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
					return false;
				}
			}
			view.loadUrl(url);
			return true;


		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);

			String host = null;
			try {
				host = getDomainName(url);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			if (host != null && host.contains(DOMAIN)){
				mWebViewFragmentListener.setToolbarHidden(true);
			}else {
				mWebViewFragmentListener.setToolbarHidden(false);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				if (getActivity() != null) {
					createCookie();
				}
			} catch (NullPointerException ex) {
			}

			if(mWebViewFragmentListener !=null) {
				mWebViewFragmentListener.webViewDidFinishLoad(view);
			}

			super.onPageFinished(view, url);
		}
	}

	public static String getDomainName(String url) throws URISyntaxException
	{
		return new URI(url).getHost();
	}

	private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
		Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		return intent;
	}

	public static boolean isSameWithIndexHost(String targetUrlString, String indexUrl) {
		if (TextUtils.isEmpty(targetUrlString)) {
			return false;
		}

		Uri targetUri = Uri.parse(targetUrlString);
		Log.e("", "### uri "+targetUri);
		return targetUri != null && !TextUtils.isEmpty(targetUri.getHost()) ? targetUri.getHost().equalsIgnoreCase(indexUrl) : false;
	}


	public void goBack(boolean isHwBackPressed) {
		WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
		int currentItemIndex = webBackForwardList.getCurrentIndex();
		WebHistoryItem currentItem = webBackForwardList.getItemAtIndex(currentItemIndex - 1);

		String originalUrl = currentItem.getOriginalUrl();
		if(originalUrl.startsWith(_sessionCreationURL)) {
			mWebView.goBackOrForward(-2);
		} else {
			mHwBackPressed = isHwBackPressed;
			mWebView.goBack();
		}
	}

	public void onBack() {
		if(mWebView.canGoBack()) mWebView.goBack();
	}

	public void onForward() {
		if(mWebView.canGoForward()) mWebView.goForward();
	}

	public void onHome() {
		mWebView.loadUrl("https://www.appportal.example");
	}

	public void onRefresh() {
		mWebView.reload();
	}


	public void onActivityResultProcess(int requestCode, int resultCode, Intent data) {
		if (requestCode == WEBVIEW_REQ_CODE) {
			Uri[] result = null;

			if(resultCode == Activity.RESULT_OK) {
				if (data == null) {
					// camera capture returns no data; use the file created for it
					if(mCameraPhotoPath != null) {
						result =new Uri[]{ Uri.parse(mCameraPhotoPath)};
					}
				}else {
					String dataString = data.getDataString();
					if (dataString != null) {
						result = new Uri[]{Uri.parse(dataString)};
					}
				}
			}

			if(null != mFilePathCallback) mFilePathCallback.onReceiveValue(result);
			mFilePathCallback = null;

		}

		if(requestCode == JavascriptBridge.REQUEST_CONTACTS && resultCode == Activity.RESULT_OK && data != null) {
			Cursor cursor = parentActivity.getContentResolver().query(data.getData(),new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
			cursor.moveToFirst();
			String name = cursor.getString(0);
			String mobileNo = cursor.getString(1);
			cursor.close();

			if (name != null && mobileNo != null)
			{
				mWebView.loadUrl("javascript: app_contacts_result(" + JSONObject.quote(name) + ", " + JSONObject.quote(mobileNo) + ")");
			}

		}

		if (requestCode == WEBVIEW_REQ_CODE_PRE_LOLLIPOP) {
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			if (mUploadMessage == null) return;

			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

		_provider.onActivityResult(requestCode, resultCode, data);

	}

	public class ChromeClient extends WebChromeClient {
		private Context   ctx   = null;

		public ChromeClient(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			callback.invoke(origin, isSameWithIndexHost(origin, "www.appportal.example"), false);
		}

		/*
         * ( 파일첨부 ) input Tag in WebView : 구버전 WebView에서 파일업로드 input 태그 사용시 호출됨.
         */
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");

			getActivity().startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					WEBVIEW_REQ_CODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");

			// On select image call onActivityResult method of activity
			getActivity().startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					WEBVIEW_REQ_CODE_PRE_LOLLIPOP);
		}

		//안드로아드 5.0 이상
		@Override
		public boolean onShowFileChooser(WebView webView,
										 ValueCallback<Uri[]> filePathCallback,
										 WebChromeClient.FileChooserParams fileChooserParams) {
			if(mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;

			Intent intent  = null;

			//카메라 실행
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = null;
				try {
					photoFile = createImageFile();
					takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
				} catch (IOException ex) {
					// Error occurred while creating the File
					Log.e("1", "Unable to create Image File", ex);
				}
				// Continue only if the File was successfully created
				if (photoFile != null) {
					mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile));

					intent = takePictureIntent;
				}
			} else {
				intent = takePictureIntent;
			}

			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			if (intent != null) {
				intentArray = new Intent[] { intent };
			}
			else {
				intentArray = new Intent[0];
			}

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			getActivity().startActivityForResult(chooserIntent, WEBVIEW_REQ_CODE);
			return true;
		}

		// progress bar
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(_webViewProgress != null){
				_webViewProgress.setProgress(newProgress);
				if(newProgress > 0 && newProgress < 100 ){
					_webViewProgress.setVisibility(View.VISIBLE);
				}else if(newProgress >= 100){
					_webViewProgress.setVisibility(View.GONE);
				}
			}

			super.onProgressChanged(view, newProgress);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		}
	}    // end of ChromeClient


	public class CallAlertDialogHandler {
		private Uri _uri;
		public CallAlertDialogHandler(Uri uri) {
			_uri = uri;
		}

		public void showAlert(AlertDialog ad) {
		}
	}

	// used for <input type=file> camera capture
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		try {
			return File.createTempFile(
					imageFileName,  /* prefix */
					".jpg",         /* suffix */
					storageDir      /* directory */
			);
		} catch(IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 기존에 등록된 registration ID 값을 가져온다.
	 *
	 * @param context
	 * @return string regId
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString("gcm_reg__id", "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt("app_ver", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * Shared Preference Object 생산
	 *
	 * @param context
	 * @return
	 */
	public static SharedPreferences getGcmPreferences(Context context) {
		return context.getSharedPreferences("MainActivity",
				Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 * @throws RuntimeException
	 *             if the app version cannot be found. (this should not happen)
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}




}
