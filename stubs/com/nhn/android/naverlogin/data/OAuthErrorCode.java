package com.nhn.android.naverlogin.data;

/**
 * Stand-in for the Naver login SDK's OAuthErrorCode: why the last sign-in failed.
 */
public enum OAuthErrorCode {
    CLIENT_USER_CANCEL("user_cancel"),
    CLIENT_ERROR("client_error");

    private final String _code;

    OAuthErrorCode(String code) {
        _code = code;
    }

    public String getCode() {
        return _code;
    }
}
