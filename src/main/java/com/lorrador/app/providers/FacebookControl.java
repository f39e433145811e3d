/*
 * Adapts the Facebook SDK login flow to IProviderControl. The constructor registers a callback
 * with the shared LoginManager, and that callback reports a token, a cancel or an error to the
 * LoginHandler. signIn starts a read-permission login. The result reaches the callback only after
 * the host activity forwards it through onActivityResult.
 */
package com.lorrador.app.providers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookControl implements IProviderControl {

    private String[] _permissions = {"public_profile", "email"};

    private CallbackManager _callbackManager;
    private LoginHandler _handler;

    public FacebookControl(LoginHandler handler) {
        _handler = handler;
        init();
    }

    private void init() {
        _callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Only the raw access token string goes to the handler, tagged FACEBOOK;
                        // the granted permissions and profile are not passed on.
                        _handler.done(Provider.FACEBOOK, loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        _handler.cancel();
                    }

                    @Override
                    public void onError(FacebookException fe) {
                        _handler.error(fe);
                    }
                });
    }

    @Override
    public void signIn(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(_permissions));
    }

    @Override
    public void signOut() {
        LoginManager.getInstance().logOut();
        Log.d("OAUTH.fb", "Logout completed.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult, otherwise the callback
        // registered in init never fires.
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
