package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for a Graph API response.
 */
public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    /**
     * The SDK's toString also reports the response code and error; this stub gives only the JSON
     * text.
     */
    @Override
    public String toString() {
        return json.toString();
    }
}
