/*
 * Contract shared by the social-login providers, whose outcome reaches a LoginHandler as a token,
 * an error or a cancel.
 */
package com.lorrador.app.providers;

import android.app.Activity;
import android.content.Intent;

public interface IProviderControl {

    void signIn(Activity activity);

    void signOut();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface LoginHandler {
        void done(Provider provider, String token);

        void error(Throwable e);

        void cancel();
    }
}
