/*
 * Asks the launcher, by broadcast, to add a home-screen shortcut that opens MainActivity, and
 * records the attempt so later runs skip it. A boolean in the "setting_no_clear" preferences marks
 * the attempt. On systems older than Ice Cream Sandwich, a marker file under the storage root must
 * also be absent. Any failure while building or sending the broadcast is silently ignored.
 */
package com.baidu.supercamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcelable;

import cn.garrilix.lib.logsystem.PhoneBasicUtil;

import com.baidu.supercamera.config.StoragePaths;

import java.io.File;

/**
 * 创建桌面快捷方式
 */
public final class DesktopShortcutTask implements Runnable {

    /**
     * Context
     */
    private Context context;

    /**
     * constructor
     *
     * @param context activity context to install shortcut
     */
    public DesktopShortcutTask(Context context) {
        super();

        this.context = context;
    }

    /**
     * create shortcut
     *
     * @param appName        name of shortcut
     * @param iconResourceId icon resource
     * @param receiver       launcher activity class
     */
    private void createShortcut(final int appName, final int iconResourceId,
                                final Class<?> receiver) {
        try {
            final Intent shortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            // Setting "duplicate" to false asks the launcher not to add a second copy of an
            // existing shortcut.
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    context.getString(R.string.app_name));
            // The icon is passed as a resource of the application context rather than as a bitmap.
            final Parcelable ico = Intent.ShortcutIconResource
                    .fromContext(context.getApplicationContext(),
                            R.drawable.icon);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);
            final Intent lanucherIntent = new Intent(
                    context.getApplicationContext(), receiver);
            lanucherIntent.setAction(Intent.ACTION_MAIN);
            lanucherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the launcher starts this intent from outside the app's
            // task.
            lanucherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    lanucherIntent);
            this.context.sendBroadcast(shortcutIntent);
        } catch (Exception e) {
        }
    }

    /**
     * 检查快捷方式标记文件,不存在则创建
     *
     * @return 标记文件是否已存在
     */
    private static boolean markerExistsOrCreate() {
        try {
            StoragePaths.ensureDirectories();
            final String frmPath = StoragePaths.getRootDir();

            // The marker sits in the storage root, apart from the preferences, so it records a
            // shortcut install independently of them.
            final File marker = new File(frmPath + "/cutrohs");
            if (!marker.exists()) {
                marker.createNewFile();
                return false;
            }
            return true;
        } catch (Exception e) {
            // Returning true on error means no shortcut is created, the same as when the marker
            // already exists.
            return true;
        }

    }

    /**
     * 无返回值,把快捷方式写入到系统中
     */
    @Override
    public final void run() {
        final Context cx = context;
        if (PhoneBasicUtil.getSystemVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final SharedPreferences sp =
                    cx.getSharedPreferences("setting_no_clear", Context.MODE_PRIVATE);
            if (!sp.getBoolean("is_create_shortcut", false)) {
                // Example: preference false and marker absent creates both the marker and the
                // shortcut; preference false and marker present creates nothing, yet the
                // preference is still set below.
                if (!markerExistsOrCreate()) {
                    createShortcut(R.string.app_name,
                            R.drawable.icon, MainActivity.class);
                }
                sp.edit().putBoolean("is_create_shortcut", true).commit();
            }
        } else {
            final SharedPreferences sp =
                    cx.getSharedPreferences("setting_no_clear", Context.MODE_PRIVATE);
            if (!sp.getBoolean("is_create_shortcut", false)) {
                createShortcut(R.string.app_name,
                        R.drawable.icon, MainActivity.class);
                sp.edit().putBoolean("is_create_shortcut", true).commit();
            }
        }
    }
}
