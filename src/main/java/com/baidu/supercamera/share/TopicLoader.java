/*
 * TopicLoadTask calls load in the background: fetch first tries to refresh the cache file from the
 * server, readCache then reads whatever the file holds, and parseTopics turns that text into
 * TopicItem objects. Reading from the file rather than from the response means an earlier download
 * is still used when the server cannot be reached. The activity field provides file access and is
 * also reached by the task and chip listeners to edit the message field.
 */
package com.baidu.supercamera.share;

import com.baidu.supercamera.config.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads topics from the share server into the cached file TopicCache.tmp in app-private storage,
 * then from that file. The topics field starts empty and is replaced on each load.
 */
final class TopicLoader {

    final SendMsgActivity activity;
    ArrayList topics;

    TopicLoader(SendMsgActivity activity) {
        this.activity = activity;
        topics = new ArrayList();
    }

    private ArrayList parseTopics(String json) {
        ArrayList arrayList = new ArrayList();
        try {
            // Expects an object with err_code, err_msg and data.topics; any other shape yields an
            // empty list.
            JSONObject response = new JSONObject(json);
            int errCode = response.getInt("err_code");
            String errMsg = response.getString("err_msg");
            // Only err_code 0 together with err_msg "success" is accepted; any other pair returns
            // an empty list without logging an error.
            if (errCode == 0 && errMsg.equals("success")) {
                JSONArray topicArray = response.getJSONObject("data").getJSONArray("topics");
                int length = topicArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject topicObject = topicArray.getJSONObject(index);
                    TopicItem topicItem = new TopicItem(this);
                    topicItem.setName(topicObject.getString("name"));
                    topicItem.setContent(topicObject.getString("content"));
                    // is_default is optional and reads as 0 when absent; name, content, from and
                    // to are required.
                    topicItem.setIsDefault(topicObject.optInt("is_default"));
                    // from and to are read as strings and parsed, so "12345" works but a
                    // non-numeric value throws NumberFormatException, caught by the general
                    // handler below.
                    topicItem.setFrom(Long.valueOf(topicObject.getString("from")));
                    topicItem.setTo(Long.valueOf(topicObject.getString("to")));
                    arrayList.add(topicItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // A failure part way through keeps the items parsed before the bad entry in the returned
        // list.
        return arrayList;
    }

    /**
     * Returns false when there is no cache file or reading it throws; a parse failure still
     * returns true with an empty or partial list.
     */
    final boolean load() {
        boolean z = false;
        fetch();
        try {
            String readCache = readCache();
            if (readCache == null) {
                return false;
            }
            // Replaces rather than appends, so a repeated load does not duplicate topics.
            this.topics = parseTopics(readCache);
            return true;
        } catch (Exception e) {
            return z;
        }
    }

    /**
     * Replaces the cache with the server's topics when it answers; otherwise the cache stays.
     */
    private void fetch() {
        HttpURLConnection connection = null;
        try {
            // Uses the default GET; any status other than 200 leaves the cache untouched.
            connection = (HttpURLConnection) new URL(ServerConfig.baseUrl + "/share/topics").openConnection();
            if (connection.getResponseCode() == 200) {
                // The \A delimiter makes next() return the whole body as one token; an empty body
                // writes nothing and keeps the old cache.
                Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                try {
                    if (scanner.hasNext()) {
                        String topics = scanner.next();
                        // Mode 0 is private and truncating, so the new body fully replaces the old
                        // file.
                        FileOutputStream out = this.activity.openFileOutput("TopicCache.tmp", 0);
                        out.write(topics.getBytes("UTF-8"));
                        out.close();
                    }
                } finally {
                    scanner.close();
                }
            }
        } catch (IOException e) {
            // Network errors are only logged; load still goes on to read the existing cache.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String readCache() throws IOException {
        String text = null;
        try {
            FileInputStream input = this.activity.openFileInput("TopicCache.tmp");
            if (input == null) {
                return null;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    byteArrayOutputStream.close();
                    input.close();
                    // Decodes with the platform default charset, which on Android is UTF-8,
                    // matching how fetch wrote the file.
                    text = new String(byteArrayOutputStream.toByteArray());
                    return text;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            return text;
        }
    }

}
