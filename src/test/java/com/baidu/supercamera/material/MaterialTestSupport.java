package com.baidu.supercamera.material;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.config.ServerConfig;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;
import com.baidu.supercamera.util.TaskRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

    public static MaterialFragmentActivity open(Intent intent) throws Exception {
        final MaterialFragmentActivity activity = Robolectric.buildActivity(
                MaterialFragmentActivity.class, intent).setup().get();
        MaterialTestSupport.waitUntil(() -> activity.categories != null);
        return activity;
    }

    /** The grid of the pager's current page. */
    public static GridView currentPage(MaterialFragmentActivity activity) throws Exception {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.material_pager);
        MaterialTestSupport.waitUntil(() -> activity.fragments != null
                && activity.fragments.get(pager.getCurrentItem()) != null);
        ShadowLooper.idleMainLooper();
        // the support library wraps the fragment's view
        return (GridView) ((ViewGroup) ((CategoryFragment) activity.fragments.get(pager.getCurrentItem()))
                .getView()).getChildAt(0);
    }

    /** Taps the material at the position of the current page and confirms its download. */
    public static void download(MaterialFragmentActivity activity, int position) throws Exception {
        currentPage(activity).performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
