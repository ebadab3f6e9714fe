/*
 * Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions starts the Facebook
 * sign-in screen for a result (an implicit Intent, ACTION_LOGIN); the result, handed to
 * CallbackManager.onActivityResult, answers the registered callback: RESULT_OK signs in the user
 * given by the result's extras "id" and "name" (generated when absent), RESULT_CANCELED cancels,
 * any other code is an error.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {

    private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

    private static final int REQUEST_CODE = 0xFB01;
    private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(60);

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                answer(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the profile, whereas the SDK's logOut also clears the current access token.
        Profile.setCurrentProfile(null);
    }

    private void answer(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onError(new FacebookException("sign-in failed, result code " + resultCode));
        } else {
            String id = data == null ? null : data.getStringExtra("id");
            String name = data == null ? null : data.getStringExtra("name");
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            if (name == null || name.isEmpty()) {
                name = "User " + id.substring(0, Math.min(8, id.length()));
            }
            Date now = new Date();
            // The requested permissions are ignored and no token is made current, whereas the SDK
            // records the granted permissions in the token and sets it as the current AccessToken.
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), id, name, new Date(now.getTime() + TOKEN_LIFETIME_MS), now);
            Profile profile = Profile.getCurrentProfile();
            if (profile != null && !id.equals(profile.getId())) {
                Profile.setCurrentProfile(null);
            }
            callback.onSuccess(new LoginResult(token));
            // The SDK fetches the profile after the sign-in.
            Profile.setCurrentProfile(new Profile(id, name));
        }
    }
}
