package com.baidu.supercamera.material;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.supercamera.config.ServerConfig;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;
import com.baidu.supercamera.util.TaskRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

/** Shared steps of the material and frame shop tests. */
public final class MaterialTestSupport {
    private MaterialTestSupport() {
    }

    /** Drops the singletons' state of an earlier test (its database is closed). */
    public static void resetSingletons() throws Exception {
        for (Class type : new Class[] {PhotoFrameShopDbAdapter.class, CategoryManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Starts the stand-in server the app's material requests go to. */
    public static StandInServer startServer() throws Exception {
        resetSingletons();
        StandInServer server = StandInServer.start(0);
        ServerConfig.baseUrl = server.baseUrl();
        return server;
    }

    /** Disconnects mobile and wifi. */
    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        for (int type = 0; type < 2; type++) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Runs the main looper until the condition holds (background loads post their results to it). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The pool of the background tasks (TaskRunner). */
    public static ThreadPoolExecutor tasks() throws Exception {
        Field field = TaskRunner.class.getDeclaredField("executor");
        field.setAccessible(true);
        return (ThreadPoolExecutor) field.get(null);
    }

    public static MaterialItem item(int materialId, String name, String showIconPath) {
        MaterialItem item = new MaterialItem(1, "Frames");
        item.materialId = materialId;
        item.name = name;
        item.showIconPath = showIconPath;
        item.setUpdateTime("2014030" + materialId % 10);
        return item;
    }
}
