/*
 * Reads the backend settings once from a JSON object; missing keys give empty strings and an
 * online app.
 */
package com.tv.shamshad.model;

import org.json.JSONObject;

/** The app's bundled settings: the backend's endpoint (ends with "/"), its api key, the online flag. */
public class ConfigureModel {
    private final String urlEndPoint;
    private final String apiKey;
    private final boolean onlineApp;

    public ConfigureModel(JSONObject o) {
        String url = o.optString("url_end_point", "");
        // The endpoint always ends in a slash, so "base" becomes "base/" and a path can be
        // appended directly.
        urlEndPoint = url.endsWith("/") ? url : url + "/";
        apiKey = o.optString("api_key", "");
        onlineApp = o.optBoolean("online_app", true);
    }

    public String getUrlEndPoint() {
        return urlEndPoint;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isOnlineApp() {
        return onlineApp;
    }
}
