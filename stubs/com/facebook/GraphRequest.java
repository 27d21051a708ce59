package com.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Graph API "me" request: answers with the requested fields of the account that
 * the access token stands for.
 */
public class GraphRequest {
    private final Bundle accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject json, GraphResponse response);
    }

    private GraphRequest(Bundle accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(Bundle accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Runs the request and calls back with the answer.
     */
    public void executeAsync() {
        // Answers at once on the calling thread, before executeAsync returns, whereas the real
        // request goes over the network and calls back later.
        Map<String, String> me = new HashMap<>();
        for (String field : parameters.getString("fields", "id").split(",")) {
            if (accessToken.getString(field) != null) {
                me.put(field, accessToken.getString(field));
            }
        }
        JSONObject json = new JSONObject(me);
        callback.onCompleted(json, new GraphResponse(json));
    }
}
