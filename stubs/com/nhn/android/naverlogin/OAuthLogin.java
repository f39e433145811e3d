package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

/**
 * Stand-in for the Naver login SDK's OAuthLogin (the sign-in service can't be reached here). A
 * sign-in starts the sign-in screen, an ACTION_LOGIN intent with the client and a
 * "result_receiver". The screen answers through that receiver: RESULT_OK with an "access_token",
 * RESULT_CANCELED, or any other code for an error. The token, or the error code, is kept in the
 * app's SharedPreferences, and the handler is told whether the sign-in succeeded.
 */
public class OAuthLogin {

    public static final String ACTION_LOGIN = "com.nhn.android.naverlogin.LOGIN";

    private static final String PREFERENCES = "naver_oauth_login";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String LAST_ERROR_CODE = "last_error_code";

    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private String _clientId;
    private String _clientName;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /**
     * The client secret is for the token server, which the sign-in screen stands in for here.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
        _clientId = clientId;
        _clientName = clientName;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final Context context = activity.getApplicationContext();
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra("client_id", _clientId)
                .putExtra("client_name", _clientName);
        intent.putExtra("result_receiver", new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle answer) {
                String accessToken = answer == null ? null : answer.getString(ACCESS_TOKEN);
                boolean success = resultCode == Activity.RESULT_OK && accessToken != null;
                if (success) {
                    preferences(context).edit().putString(ACCESS_TOKEN, accessToken).apply();
                } else {
                    OAuthErrorCode error = resultCode == Activity.RESULT_CANCELED
                            ? OAuthErrorCode.CLIENT_USER_CANCEL : OAuthErrorCode.CLIENT_ERROR;
                    preferences(context).edit().putString(LAST_ERROR_CODE, error.name()).apply();
                }
                handler.run(success);
            }
        });
        activity.startActivity(intent);
    }

    public String getAccessToken(Context context) {
        return preferences(context).getString(ACCESS_TOKEN, null);
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return OAuthErrorCode.valueOf(preferences(context).getString(LAST_ERROR_CODE, OAuthErrorCode.CLIENT_ERROR.name()));
    }

    public void logout(Context context) {
        preferences(context).edit().remove(ACCESS_TOKEN).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
