/*
 * Prints the text of the launched main screen and of any dialog still showing on top. First it
 * starts a StandInServer, points ServerConfig.baseUrl at it and gives Robolectric one back-facing
 * camera. It makes no assertions; the launch is followed by a fixed run of sleeps and looper time,
 * then each decor view tree is walked and the server is stopped.
 */
package com.baidu.supercamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.supercamera.config.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Starts the program: the launcher activity under Robolectric, then prints what it shows
 * (README: the start command). The stand-in server answers for the app's servers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        ServerConfig.baseUrl = server.baseUrl();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Twenty rounds give about 2 seconds of wall time for other threads and 10 seconds of
        // looper time for delayed posts.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is printed; a dismissed one is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped with all its children, so text inside GONE or
        // INVISIBLE groups is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views print nothing; each non-empty one prints on its own line, in
        // depth-first tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
