package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token string that a sign-in gave.
 */
public class AccessToken {
    private final String _token;

    public AccessToken(String token) {
        _token = token;
    }

    public String getToken() {
        return _token;
    }
}
