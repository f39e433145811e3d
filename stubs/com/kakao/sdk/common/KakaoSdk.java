package com.kakao.sdk.common;

import android.content.Context;

import com.kakao.sdk.auth.model.OAuthToken;

/**
 * Stand-in for the Kakao SDK's entry point (the sign-in service can't be reached here): keeps the
 * app key that the sign-in screen is asked with, and the token of the signed-in user.
 */
public class KakaoSdk {

    public static String appKey;
    public static OAuthToken token;

    public static void init(Context context, String appKey) {
        KakaoSdk.appKey = appKey;
    }
}
