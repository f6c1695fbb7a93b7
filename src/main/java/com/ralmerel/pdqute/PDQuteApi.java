/*
 * Sends form-encoded POST requests to the PDQute API and turns the answers into strings or,
 * through Gson, model objects. The constructor fixes the key and both URLs once, so the
 * pdqute.server property only affects clients built after it is set. get_videos and send_analytics
 * both go through post, which adds the key to every request and throws IOException with a readable
 * message on failure. getImageUrl needs no request and only joins strings.
 */
package com.ralmerel.pdqute;

import android.content.Context;

import com.google.gson.Gson;
import com.ralmerel.pdqute.models.Videos;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Client of the PDQute API. The system property pdqute.server (e.g. http://127.0.0.1:8089), when
 * set, replaces the server part of apiUrl and baseUrl.
 */
public class PDQuteApi {
    private final String mApiKey;
    private final String mApiUrl;
    private final String mBaseUrl;

    public PDQuteApi(Context ctx, String apiKey, String apiUrl, String baseUrl) {
        String server = System.getProperty("pdqute.server");
        if (server != null) {
            apiUrl = apiUrl.replaceFirst("^\\w+://[^/]+", server);
            baseUrl = baseUrl.replaceFirst("^\\w+://[^/]+", server);
        }
        mApiKey = apiKey;
        mApiUrl = apiUrl;
        mBaseUrl = baseUrl;
    }

    public Videos get_videos() throws IOException {
        // Gson fills Videos by field name from the whole answer body.
        return new Gson().fromJson(post("get_videos"), Videos.class);
    }

    public void send_analytics(String screen, String value) throws IOException {
        post("analytics", "screen", screen, "value", value);
    }

    public String getImageUrl(String path) {
        // A slash is added only when path lacks one: "thumbs/a.png" becomes base +
        // "/thumbs/a.png", and "/thumbs/a.png" is appended as is.
        return mBaseUrl + (path.startsWith("/") ? "" : "/") + path;
    }

    /** Posts the api key and the given name, value pairs to apiUrl + call; returns the answer. */
    private String post(String call, String... params) throws IOException {
        StringBuilder body = new StringBuilder("api_key=").append(URLEncoder.encode(mApiKey, "UTF-8"));
        // params must come in name, value pairs. Names are appended unencoded and only values are
        // URL-encoded.
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // call is appended straight to apiUrl, so apiUrl must already carry any separator.
        HttpURLConnection con = (HttpURLConnection) new URL(mApiUrl + call).openConnection();
        try {
            int code;
            try {
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                // Asking for output makes HttpURLConnection send a POST.
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                code = con.getResponseCode();
            } catch (IOException e) {
                throw new IOException("Could not reach the server: " + e.getMessage(), e);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("The server answered " + call + " with error " + code);
            }
            try (Scanner s = new Scanner(con.getInputStream(), "UTF-8")) {
                // The "\A" delimiter makes the whole stream a single token. An empty body gives
                // "".
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } finally {
            // Runs after the return or any throw above.
            con.disconnect();
        }
    }
}
