package com.kakao.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the Kakao SDK's LoginClient (the sign-in service can't be reached here). A sign-in
 * starts the sign-in screen, an ACTION_LOGIN intent (to the KakaoTalk app, or to the Kakao account
 * page) with the app key and a "result_receiver". The screen answers through that receiver:
 * RESULT_OK with an "access_token", RESULT_CANCELED, or any other code with an "error".
 */
public class LoginClient {

    public static final String ACTION_LOGIN = "com.kakao.sdk.auth.LOGIN";
    public static final String KAKAO_TALK_PACKAGE = "com.kakao.talk";

    private static final LoginClient INSTANCE = new LoginClient();

    public static LoginClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(KAKAO_TALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        login(context, new Intent(ACTION_LOGIN).setPackage(KAKAO_TALK_PACKAGE), callback);
    }

    public void loginWithKakaoAccount(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        login(context, new Intent(ACTION_LOGIN), callback);
    }

    private void login(Context context, Intent intent, final Function2<OAuthToken, Throwable, Unit> callback) {
        intent.putExtra("client_id", KakaoSdk.appKey);
        intent.putExtra("result_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle answer) {
                String accessToken = answer == null ? null : answer.getString("access_token");
                if (resultCode == Activity.RESULT_OK && accessToken != null) {
                    KakaoSdk.token = new OAuthToken(accessToken);
                    callback.invoke(KakaoSdk.token, null);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.invoke(null, null);
                } else {
                    callback.invoke(null, new RuntimeException(answer == null ? "Kakao sign-in failed" : answer.getString("error")));
                }
            }
        });
        context.startActivity(intent);
    }
}
