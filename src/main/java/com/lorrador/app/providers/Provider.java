/*
 * Numeric codes identify the login providers, and of maps an int or decimal string back, for
 * example "2" to KAKAO. It throws for unknown or non-numeric codes.
 */
package com.lorrador.app.providers;

public enum Provider {

    FACEBOOK(1),
    KAKAO(2),
    NAVER(3),
    ;

    public final int CODE;

    Provider(int code) {
        CODE = code;
    }

    public static Provider of(int code) {
        for (Provider p : values()) {
            if (p.CODE == code) {
                return p;
            }
        }
        throw new IllegalArgumentException("illegal provider code");
    }

    public static Provider of(String code) {
        return of(Integer.parseInt(code));
    }
}
