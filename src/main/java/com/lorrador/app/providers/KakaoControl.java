/*
 * Adapts the Kakao SDK login to IProviderControl. signIn prefers login through the KakaoTalk app
 * when the device supports it and otherwise falls back to account login. Both routes report
 * through the one _kakaoCallback, which maps the result onto the LoginHandler. signOut only logs
 * its outcome, and onActivityResult does nothing.
 */
package com.lorrador.app.providers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.kakao.sdk.auth.LoginClient;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.UserApiClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class KakaoControl implements IProviderControl {

    private LoginHandler _handler;

    public KakaoControl(LoginHandler handler) {
        _handler = handler;
    }

    @Override
    public void signIn(Activity activity) {
        Log.d("OAUTH", "do kakao login!!!");
        LoginClient loginClient = LoginClient.getInstance();
        if (loginClient.isKakaoTalkLoginAvailable(activity)) {
            loginClient.loginWithKakaoTalk(activity, _kakaoCallback);
        } else {
            loginClient.loginWithKakaoAccount(activity, _kakaoCallback);
        }
    }

    @Override
    public void signOut() {
        // The logout result is only logged and the LoginHandler is not told, so no done, error or
        // cancel follows a sign-out.
        UserApiClient.getInstance().logout(new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                if (throwable != null) {
                    Log.e("OAUTH.kakao", "Fail to logout.");
                } else {
                    Log.d("OAUTH.kakao", "Logout completed.");
                }
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A token takes precedence over an error, and only when both are null is the attempt reported
     * as a cancel. For example, (token, null) gives done(KAKAO, accessToken) and (null, e) gives
     * error(e).
     */
    private Function2<OAuthToken, Throwable, Unit> _kakaoCallback = new Function2<OAuthToken, Throwable, Unit>() {
        @Override
        public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {

            if (oAuthToken != null) {
                _handler.done(Provider.KAKAO, oAuthToken.getAccessToken());

            } else if (throwable != null) {
                _handler.error(throwable);

            } else {
                _handler.cancel();
            }

            return null;
        }
    };
}
