package com.baidu.supercamera.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.supercamera.config.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import a.a.b.SignInClient;

/**
 * The share target that signs in through the sign-in service (ShareLoginActivity) and posts
 * photos with their text to the share server. The granted token and account name are kept in
 * prefs "share_passport".
 */
public class PassportShareHelper extends ShareAccountHelper {

    /**
     * The code ShareLoginTask reports when the sign-in fails.
     */
    public static final int LOGIN_FAILED = 1;

    protected Context context;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("share_passport", Context.MODE_PRIVATE);
    }

    @Override
    public String getAccountName(Context context) {
        return preferences(context).getString("name", "");
    }

    @Override
    public Boolean isLoggedIn(Context context) {
        return Boolean.valueOf(!TextUtils.isEmpty(preferences(context).getString("token", null)));
    }

    /**
     * Starts the sign-in screen for this target; the outcome reaches the result listener.
     */
    @Override
    public int login(Activity activity) {
        init(activity);
        activity.getSharedPreferences("className", Context.MODE_PRIVATE).edit().putString("className", getClass().getName()).commit();
        ShareLoginActivity.pendingLogin = this;
        activity.startActivity(new Intent(activity, ShareLoginActivity.class));
        return 0;
    }

    @Override
    public void unbind(Context context) {
        preferences(context).edit().clear().commit();
    }

    /**
     * Finishes the sign-in with the service and keeps the token and name it grants.
     */
    boolean finishLogin() throws a.a.b.a_2, a.a.b.c, a.a.b.d, a.a.b.e {
        SignInClient client = new SignInClient(ServerConfig.baseUrl + "/share/token");
        boolean granted = client.finishLogin();
        preferences(context).edit().putString("token", client.getAccessToken()).putString("name", client.getUserName()).commit();
        return granted;
    }

    void reportLogin(int code) {
        if (resultListener != null) {
            resultListener.onResult(code, 0, getMode());
        }
    }

    /**
     * The server keeps nothing about the account beyond the token, so there is nothing to fetch.
     */
    @Override
    public void sync(Context context) {
    }

    /**
     * Posts the photo and text with the account's token; 0 when the server took them, else -1.
     */
    @Override
    public int upload(File file, String text) {
        HttpEntity entity = MultipartEntityBuilder.create()
                .addTextBody("access_token", preferences(context).getString("token", ""))
                .addTextBody("status", text, ContentType.create("text/plain", Charset.forName("UTF-8")))
                .addBinaryBody("pic", file)
                .build();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerConfig.baseUrl + "/share/upload").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = connection.getOutputStream();
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            return status == 200 ? 0 : -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int getMode() {
        return 1;
    }

}
