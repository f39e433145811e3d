package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManager (the sign-in service can't be reached here): hands
 * an activity result to the callback registered for its request code.
 */
public class CallbackManager {

    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultCallback> _callbacks = new HashMap<>();

    public void registerCallback(int requestCode, ResultCallback callback) {
        _callbacks.put(requestCode, callback);
    }

    /**
     * Returns false for a request code that no callback was registered for.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = _callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
