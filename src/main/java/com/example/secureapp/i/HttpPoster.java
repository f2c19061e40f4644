/*
 * Sends JSON POST requests to a server whose base address comes from SecureApp.prefs. Each
 * instance is bound to one path, and every postJson call reads the address again, so a changed
 * setting applies to the next request. The map is serialized with Gson and written as a
 * fixed-length UTF-8 body. Only the status code goes back to the caller.
 */
package com.example.secureapp.i;

import android.util.Log;

import com.example.secureapp.SecureApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts requests to the app server. Its address is the setting "app_server_url" (for example
 * http://host:port/), to which the path given here is added.
 */
public class HttpPoster {

    private static final String TAG = HttpPoster.class.getSimpleName();

    public static final String SERVER_URL_KEY = "app_server_url";

    final String path;

    public HttpPoster(String path) {
        this.path = path;
    }

    /**
     * Sends the map as a JSON object.
     *
     * @return the HTTP status code of the answer
     * @throws IOException when no server address is set or the server cannot be reached
     */
    public int postJson(Map params) throws IOException {
        String server = SecureApp.prefs.getString(SERVER_URL_KEY, "");
        if (server.isEmpty()) {
            throw new IOException("No app server address is set");
        }
        URL url = new URL(server.endsWith("/") ? server + path : server + "/" + path);
        byte[] body = new Gson().toJson(params).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The exact byte count lets the connection stream the body without buffering it and
            // sets Content-Length.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // getResponseCode returns 4xx and 5xx codes rather than throwing, so callers must
            // check the returned value.
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "POST " + url + " answered " + responseCode);
            return responseCode;
        } finally {
            // Runs even when writing or reading throws, so the connection is released before the
            // IOException reaches the caller.
            connection.disconnect();
        }
    }
}
