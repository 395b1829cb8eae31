/*
 * Runs one GET per send call on a new thread, reads the whole body as UTF-8, turns it into a
 * JSONObject and lets the subclass parse it. The result is posted to the main looper, so the
 * listener runs on the UI thread. Any exception, from the URL, an HTTP error status, the JSON or
 * parse, makes the request parse null instead, so each parse must build its failure response from
 * null.
 */
package com.baidu.supercamera.water.data;

import android.os.Handler;
import android.os.Looper;

import com.baidu.supercamera.config.ServerConfig;
import com.baidu.supercamera.request.Response;
import com.baidu.supercamera.request.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * A GET to the watermark servers (weather, places) on a background thread. The reply's JSON is
 * parsed by the request and handed to the listener on the main thread; a failed request hands on
 * parse(null).
 */
public abstract class ServerRequest {

    /** The path and query after ServerConfig.baseUrl. */
    protected abstract String path() throws Exception;

    protected abstract Response parse(JSONObject json) throws Exception;

    /**
     * A null value is sent as an empty parameter.
     */
    protected static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    protected final void send(final ResponseListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Response response;
                try {
                    response = parse(new JSONObject(read(ServerConfig.baseUrl + path())));
                } catch (Exception e) {
                    try {
                        // If parse throws even on null, the listener receives null.
                        response = parse(null);
                    } catch (Exception never) {
                        response = null;
                    }
                }
                final Response reply = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(reply);
                    }
                });
            }
        }.start();
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 10 s to connect and up to 30 s for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // With a non-empty buffer, read blocks for at least one byte and returns -1 only at
            // the end of the stream, so the loop stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
