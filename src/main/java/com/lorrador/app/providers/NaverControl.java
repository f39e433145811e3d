/*
 * Adapts the Naver OAuth login to IProviderControl, acting itself as the OAuthLoginHandler that
 * the SDK calls back. The constructor initializes the shared OAuthLogin instance with client
 * credentials read from string resources. signIn launches the SDK's login activity with this
 * object as handler. run then turns the outcome into a token, a cancel or an error for the
 * LoginHandler.
 */
package com.lorrador.app.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorrador.app.R;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

public class NaverControl extends OAuthLoginHandler implements IProviderControl {

    private static final String NAVER_SERVICE_ID = "com.nhn.android.search";

    /**
     * Used for SDK init, token reads and logout; ProviderControl passes the application context
     * here.
     */
    private Context _context;
    private OAuthLogin _oAuthLogin;
    private LoginHandler _handler;

    public NaverControl(Context context, LoginHandler handler) {
        _context = context;
        _handler = handler;

        initNaverOAuth();
    }

    private void initNaverOAuth() {
        _oAuthLogin = OAuthLogin.getInstance();
        _oAuthLogin.init(
                _context,
                _context.getString(R.string.naver_nil_client),
                _context.getString(R.string.naver_nil_secret),
                "Sample Client"
        );
    }

    @Override
    public void signIn(Activity activity) {
        _oAuthLogin.startOauthLoginActivity(activity, this);
    }

    @Override
    public void signOut() {
        _oAuthLogin.logout(_context);
        Log.d("OAUTH.naver", "Logout completed.");
    }

    @Override
    public void run(boolean success) {
        if (success) {
            // On success the token is read back from the SDK's stored state rather than being
            // passed into run.
            _handler.done(Provider.NAVER, _oAuthLogin.getAccessToken(_context));
        } else {
            OAuthErrorCode lastErrorCode = _oAuthLogin.getLastErrorCode(_context);
            // Only a user cancel maps to cancel(). Every other error code becomes an error whose
            // message is that code's getCode string.
            if (lastErrorCode == OAuthErrorCode.CLIENT_USER_CANCEL) {
                _handler.cancel();

            } else {
                _handler.error(new RuntimeException(lastErrorCode.getCode()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
