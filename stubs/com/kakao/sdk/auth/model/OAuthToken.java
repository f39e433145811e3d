package com.kakao.sdk.auth.model;

/**
 * Stand-in for the Kakao SDK's OAuthToken: the access token of a sign-in.
 */
public class OAuthToken {
    private final String _accessToken;

    public OAuthToken(String accessToken) {
        _accessToken = accessToken;
    }

    public String getAccessToken() {
        return _accessToken;
    }
}
