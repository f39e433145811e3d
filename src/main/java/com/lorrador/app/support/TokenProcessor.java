/*
 * Maps a provider and a token to a resulting string.
 */
package com.lorrador.app.support;

import com.lorrador.app.providers.Provider;

@FunctionalInterface
public interface TokenProcessor {
    String process(Provider provider, String token);
}
