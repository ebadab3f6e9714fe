/*
 * Stand-in for the Facebook SDK's CallbackManager: routes the activity results of the SDK's own
 * requests (by request code) to the callbacks registered for them.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * A concrete class here; in the SDK, CallbackManager is an interface and Factory.create returns an
 * implementation of it.
 */
public class CallbackManager {

    /** Handles the result of one request code. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** False when the request code is not one of this manager's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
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
