package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (the sign-in service can't be reached here). A sign-in
 * starts the sign-in screen, an ACTION_LOGIN intent with the asked permissions, for result. The
 * screen answers RESULT_OK with an "access_token" extra, RESULT_OK without one for an error, or
 * RESULT_CANCELED; the hosting activity hands that result to the CallbackManager.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 7001;

    private static final LoginManager INSTANCE = new LoginManager();

    private AccessToken _currentAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
                _currentAccessToken = new AccessToken(data.getStringExtra("access_token"));
                callback.onSuccess(new LoginResult(_currentAccessToken));
            } else {
                callback.onError(new FacebookException("Facebook sign-in failed"));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        _currentAccessToken = null;
    }
}
