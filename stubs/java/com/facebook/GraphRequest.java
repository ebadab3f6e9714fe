/*
 * Stand-in for the Facebook SDK's GraphRequest, only the "me" request: answers on the main thread
 * with the token's user ({"id", "name"}, cut to the "fields" parameter when one is set), or null
 * JSON for a missing or expired token.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and makes no network call, whereas the SDK's executeAsync sends the request
     * and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The response never carries an error here, even when me() gives null, whereas
                    // the SDK reports the failure in the response.
                    callback.onCompleted(me(), new GraphResponse());
                }
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null || accessToken.isExpired()) {
            return null;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        List<String> wanted = fields == null ? Arrays.asList("id", "name") : Arrays.asList(fields.split(","));
        JSONObject me = new JSONObject();
        try {
            if (wanted.contains("id")) {
                me.put("id", accessToken.getUserId());
            }
            if (wanted.contains("name") && accessToken.userName != null) {
                me.put("name", accessToken.userName);
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
