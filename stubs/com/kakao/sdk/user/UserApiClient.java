package com.kakao.sdk.user;

import com.kakao.sdk.common.KakaoSdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the Kakao SDK's UserApiClient: logout forgets the signed-in user's token.
 */
public class UserApiClient {

    private static final UserApiClient INSTANCE = new UserApiClient();

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    public void logout(Function1<Throwable, Unit> callback) {
        KakaoSdk.token = null;
        callback.invoke(null);
    }
}
