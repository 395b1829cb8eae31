/*
 * Fetches matching account names from the share server on a new background thread for each text
 * change, then posts the result to the main thread. A shared latestText field makes sure only the
 * reply for the most recent text reaches the suggestion callback. Empty text records itself as
 * latest but sends no request.
 */
package com.baidu.supercamera.share;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.supercamera.config.ServerConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks the share server for the account names matching the typed text and hands them to the
 * suggestion callback on the main thread.
 */
public class AtSuggestionHelper extends PassportShareHelper {

    private Handler handler = new Handler(Looper.getMainLooper());

    private String latestText;

    @Override
    public void onTextChanged(final String text) {
        // The text is recorded before the empty check, so clearing the field also makes pending
        // replies stale.
        latestText = text;
        if (TextUtils.isEmpty(text)) {
            // Empty or null text sends no request and leaves the current suggestions as they are.
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList names = fetch(text);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delivered only when a callback is set and no newer text arrived
                        // meanwhile. For example, a reply for "ab" is dropped once "abc" has been
                        // typed.
                        if (suggestionCallback != null && text.equals(latestText)) {
                            suggestionCallback.update(names);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns an empty list when the server cannot be reached or answers otherwise.
     */
    private ArrayList fetch(String text) {
        ArrayList names = new ArrayList();
        HttpURLConnection connection = null;
        Scanner scanner = null;
        try {
            // The typed text is URL-encoded as UTF-8 into the q parameter.
            connection = (HttpURLConnection) new URL(ServerConfig.baseUrl + "/share/at?q="
                    + URLEncoder.encode(text, "UTF-8")).openConnection();
            // The \A delimiter makes the whole response body a single token.
            scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            // An empty body is parsed as an empty array, giving no names.
            JSONArray users = new JSONArray(scanner.hasNext() ? scanner.next() : "[]");
            for (int i = 0; i < users.length(); i++) {
                names.add(users.getString(i));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream and connection on both success and failure.
            if (scanner != null) {
                scanner.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return names;
    }

}
