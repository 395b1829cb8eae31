/*
 * Static getters and setters over the app's SharedPreferences, spread across three files:
 * 'setting' for camera, beauty, material and new-feature flags, 'settinglog' for per-page,
 * per-label counts, and 'share_pref' for chosen share targets and the last log-upload day. init
 * must run first, since every accessor dereferences the stored application context. Each write
 * goes through commit, so it has finished when the setter returns. Getters supply their own
 * defaults when a key is absent. Some values are transformed on the way in and out: the size index
 * gains a screen-dependent offset, and share-target indexes are remapped outside CN and TW
 * locales.
 */
package cn.garrilix.lib;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garrilix.lib.logsystem.LogSentParams;

import com.baidu.supercamera.album.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingUtil {
    
    /**
     * Main preference file. Most keys below, plus the caller-chosen keys passed to setMaterailNew,
     * share it, so one key must not be written with two different value types.
     */
    private static final String SETTING = "setting";
    /**
     * Holds only label counters keyed as page + "-" + label, so getAllLabel returns exactly those
     * counters.
     */
    private static final String SETTING_LOG = "settinglog";
    /**
     * Separate file for share-target choices and the last log-upload day; SHARE_TOPIC, despite its
     * prefix, is stored in 'setting'.
     */
    public static final String SHARE_PREF = "share_pref";
    /**
     * The stored value already includes getSizeIndexOffset, so it indexes the size tables
     * directly.
     */
    private static final String SIZEKEY = "size_ind";
    private static final String SAVEORIGNALKEY = "save_orignal";
    public static final String SHARE_SHARED = "share";
    public static final String SHARE_TOPIC = "share_topic";
    
    public static final String MATERIAL_FRAME_V = "material_frame_v";
    public static final String MATERIAL_FRAME_H = "material_frame_h";
    public static final String MATERIAL_DYNAMIC_FRAME = "material_dynamic_frame";
    public static final String MATERIAL_COLLAGE_FRAME = "material_collage_frame";
    public static final String MATERIAL_COLLAGE_FREE_BG = "material_collage_free_bg";
    public static final String MATERIAL_TIME = "material_time";
    public static final String MATERIAL_WORD = "material_word";
    public static final String MATERIAL_JOKE = "material_joke";
    public static final String MATERIAL_ACCE = "material_acce";
    
    public static final String IS_TIMELIVE_NEW_SHOWED = "is_time_new_showed";
    public static final String IS_LIGHTENEYE_NEW_SHOWED = "is_lighteneye_new_showed";
    public static final String IS_BOOBS_NEW_SHOWED = "is_boobs_new_showed";
    public static final String IS_AUTO_BOOBS_TIP_SHOWED = "is_auto_boobs_tip_showed";
    public static final String IS_AUTO_BEAUTY_NEW_SHOWED = "is_auto_beauty_new_showed";
    public static final String IS_MOSAIC_NEW_SHOWED = "is_mosaic_new_showed";
    public static final String IS_MAKEUP_NEW_SHOWED = "is_makeup_new_showed";
    public static final String AUTO_BEAUTY_LEVEL = "autobeautylevel_306";
    
    private static final String CAMERA_TYPE_SETTING = "CAMERA_TYPE";
    private static final String CAMERA_SOUND_SETTING = "CAMERA_SOUND";
    private static final String FIRST_LOGIN_DATE = "FIRST_LOGIN_DATE";
    /**
     * Stores a formatted day string, not a timestamp.
     */
    private static final String KEY_LOGUPLOAD_LAST_SEND_DAY = "LOG_UPLOAD_LAST_SEND_DAY";
    private static final String SAVE_TYPE_SETTING = "SAVE_TYPE";
    private static final String FEEDBACK_SETTING = "FEEDBACK_SETTING";
    
    public static final String GLOUD_JUMP = "cloud_jump";

    public static final String RECOMMAND_GLOUD_SHOWED = "recommand_cloud_showed";

    public static final String RECOMMAND_GLOUD_URL = "recommand_cloud_url";

    private static final String LOG_CHANNEL = "LOG_CHANNEL";

    /**
     * 日志是否已经保存过
     */
    private static final String LOG_SAVED = "LOG_SAVED";

    public static final int CAMERA_TYPE_UNKNOWN = 0;
    public static final int CAMERA_TYPE_SYS = 1;
    public static final int CAMERA_TYPE_PW = 2;

    public static final int CAMERA_MUTE = 0;
    public static final int CAMERA_SOUND = 1;

    public static final int SAVE_TYPE_JPG = 0;
    public static final int SAVE_TYPE_PNG = 1;

    public static final String SKINSMOOTH = "skinsmooth";
    public static final String THIN = "thin";

    public static final String EYEENLARGE = "eyeenlarge";

    /**
     * Set by init; null before then, so any accessor used earlier throws NullPointerException,
     * except getImageSizeSetting, which catches it and falls back.
     */
    private static Context mAppContext;
    
    public static final int SAVE_OK = 1;
    public static final int SAVE_CANCEL = 2;
    public static final int SAVE_UNKONWN = 3;
    
    /**
     * pos is relative to the offset: on a screen wider than 240, pos 1 is stored as 2 and later
     * selects 640x480; on narrower screens it is stored as 1 and selects 427x320.
     */
    public static void setSizeIndex(int pos) {
        SharedPreferences.Editor editor = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(SIZEKEY, pos + getSizeIndexOffset());
        editor.commit();
    }
    
    /**
     * Returns the stored index including its offset, or -1 when never set.
     */
    public static int getSizeIndex() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(SIZEKEY, -1);
    }
    
    /**
     * 1 for screens wider than 240, else 0; it shifts both the stored index and the default index
     * by one table entry.
     */
    public static int getSizeIndexOffset() {
        return ScreenInfo.getScreenWidth() > 240 ? 1 : 0;
    }
    
    /**
     * Returns {width, height}, picked from four fixed 4:3 sizes by the stored index.
     */
    public static int[] getImageSizeSetting() {
        int[] imageSize = new int[2];
        try {
            int[] width = { 320, 427, 640, 960 };
            int[] height = { 240, 320, 480, 720 };
            int index = getSizeIndex();
            // No saved choice: use the entry just above the offset, e.g. 640x480 when the screen
            // is wider than 240, else 427x320.
            if (index == -1) index = getSizeIndexOffset() + 1;
            // Out-of-range stored values fall back to 640x480 instead of overrunning the
            // four-entry tables.
            if (index > 3 || index < 0) index = 2;
            imageSize[0] = width[index];
            imageSize[1] = height[index];
        } catch (Exception e) {
            e.printStackTrace();
            imageSize[0] = 800;
            imageSize[1] = 800;
        }
        return imageSize;
    }
    
    public static void setSaveOrignalImgeSetting(boolean is_save_origin) {
        SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor sEditor = settings.edit();
        sEditor.putBoolean(SAVEORIGNALKEY, is_save_origin);
        sEditor.commit();
    }
    
    public static boolean getSaveOrignalImgeSetting() {
        // Defaults to true, so originals are saved unless this is turned off.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getBoolean(SAVEORIGNALKEY, true);
    }

    public static void init(Context context) {
        // Must run before any other method here; calling it again replaces the stored context.
        mAppContext = context.getApplicationContext();
    }

    public static int getCameraSound() {
        // Defaults to CAMERA_SOUND (1) when nothing is stored.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(CAMERA_SOUND_SETTING, CAMERA_SOUND);
    }

    public static void setCameraSound(int sound) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putInt(CAMERA_SOUND_SETTING, sound)
                .commit();
    }
    
    public static void setCameraType(int cameraType) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putInt(CAMERA_TYPE_SETTING, cameraType).commit();
    }
    
    public static String getTopic() {
        // Defaults to the empty string.
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getString(SHARE_TOPIC, "");
    }
    
    public static void setTopic(String topic) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putString(SHARE_TOPIC, topic).commit();
    }

    /**
     * Defaults to 3, the same value as SAVE_UNKONWN.
     */
    public static int getFeedBack() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(FEEDBACK_SETTING, 3);
    }
    
    public static void setFeedBack(int feedback) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putInt(FEEDBACK_SETTING, feedback).commit();
    }
    
    /**
     * Skin smoothing, thinning and eye enlarging each default to 25 when unset.
     */
    public static int getSmoothState() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(SKINSMOOTH, 25);
    }

    public static void setSmoothState(int smoothState) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .edit()
                .putInt(SKINSMOOTH, smoothState).commit();
    }

    public static int getThinState() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(THIN, 25);
    }

    public static void setThinState(int thinState) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putInt(THIN, thinState).commit();
    }

    public static int getEyelargeState() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(EYEENLARGE, 25);
    }

    public static void setEyelargeState(int eyelargeState) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .edit().putInt(EYEENLARGE, eyelargeState).commit();
    }
    
    /**
     * materailType is a raw key in 'setting'. If that key already holds a non-boolean, such as
     * MATERIAL_TIME after setMaterailTime, the boolean read in getMaterailNew throws
     * ClassCastException.
     */
    public static void setMaterailNew(String materailType, boolean isNew) {
    	SharedPreferences settings = mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(materailType, isNew).commit();
    }
    
    public static boolean getMaterailNew(String materialType) {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getBoolean(materialType, false);
    }
    
    public static void setMaterailTime(long time) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putLong(MATERIAL_TIME, time).commit();
    }
    
    /**
     * Returns -1 when no time was stored, autoboxed to Long.
     */
    public static Long getMaterailTime() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getLong(MATERIAL_TIME, -1);
    }
    
    /**
     * date must be non-null; only its millisecond time is stored.
     */
    public static void setFirstLoginDate(Date date) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putLong(FIRST_LOGIN_DATE, date.getTime()).commit();
    }
    
    /**
     * Returns -1 when no date was stored, autoboxed to Long.
     */
    public static Long getFirstLoginDate() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getLong(FIRST_LOGIN_DATE, -1);
    }
    
    public static void setLogSaved(boolean saved) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putBoolean(LOG_SAVED, saved).commit();
    }

    /**
     * Defaults to false, so logs count as unsaved until setLogSaved(true).
     */
    public static boolean getLogSaved() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(LOG_SAVED, false);
    }
    
    public static void setLogChannel(String channel) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putString(LOG_CHANNEL, channel).commit();
    }

    /**
     * Returns the empty string when no channel was stored.
     */
    public static String getLogChannel() {
        return mAppContext
                .getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getString(LOG_CHANNEL, "");
    }

    /**
     * Stores the selected share-target indexes as a comma-separated string. list must hold only
     * non-null Integer values, or the casts and unboxing throw. Outside CN and TW locales the list
     * is rewritten in place, so the caller sees the remapped values afterwards.
     */
    public static void saveCheckedCheckBox(List list) {
        SharedPreferences sharedPref = mAppContext.getSharedPreferences(
                SHARE_PREF, Context.MODE_PRIVATE);
        // An empty selection is stored as the empty string. Returning here also keeps the
        // substring below from running on an empty value, where end index -1 would throw.
        if (list.size() == 0) {
            sharedPref.edit().putString(SHARE_SHARED, "").commit();
            return;
        }
        // Outside CN and TW the indexes are rotated: 0-2 become 4-6 and 3-6 become 0-3, e.g. [0,
        // 3] is stored as "4,0". Values outside 0-6 are left unchanged. getCheckedCheckBox applies
        // the inverse, so a round trip matches only if the locale country is the same when saving
        // and reading.
        String compatibility = Locale.getDefault().getCountry();
        if (!compatibility.equals("CN") && !compatibility.equals("TW")) {
            for(int i = 0; i < list.size(); i++) {
                if ((Integer)list.get(i) == 0) {
                    list.set(i, 4);
                }
                else if ((Integer)list.get(i) == 1) {
                    list.set(i, 5);
                }
                else if ((Integer)list.get(i) == 2) {
                    list.set(i, 6);
                }
                else if ((Integer)list.get(i) == 3) {
                    list.set(i, 0);
                }
                else if ((Integer)list.get(i) == 4) {
                    list.set(i, 1);
                }
                else if ((Integer)list.get(i) == 5) {
                    list.set(i, 2);
                }
                else if ((Integer)list.get(i) == 6) {
                    list.set(i, 3);
                }
            }
        }
        String value = "";
        for(int i = 0; i < list.size(); i++) {
            value += list.get(i) + ",";
        }
        // Drops the trailing comma left by the loop; the list is non-empty here, so value has at
        // least two characters.
        String str = value.substring(0, value.length() - 1);
        sharedPref.edit().putString(SHARE_SHARED, str).commit();
    }
    
    /**
     * Reads back the stored string split on commas. When nothing is stored, "".split(",") yields a
     * one-element array holding an empty string, not an empty array.
     */
    public static String[] getCheckedCheckBox() {
        String checkList = mAppContext.getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE)
                .getString(SHARE_SHARED, "");
        String[] checkListIn = checkList.split(",");
        String compatibility = Locale.getDefault().getCountry();
        // Undoes the rotation from saveCheckedCheckBox, e.g. stored "4,0" returns {"0", "3"};
        // tokens outside "0" to "6" pass through unchanged.
        if (!compatibility.equals("CN") && !compatibility.equals("TW")) {
            for(int i = 0; i < checkListIn.length; i++) {
                if (checkListIn[i].equals("4")) {
                    checkListIn[i] = "0";
                }
                else if (checkListIn[i].equals("5")) {
                    checkListIn[i] = "1";
                }
                else if (checkListIn[i].equals("6")) {
                    checkListIn[i] = "2";
                }
                else if (checkListIn[i].equals("0")) {
                    checkListIn[i] = "3";
                }
                else if (checkListIn[i].equals("1")) {
                    checkListIn[i] = "4";
                }
                else if (checkListIn[i].equals("2")) {
                    checkListIn[i] = "5";
                }
                else if (checkListIn[i].equals("3")) {
                    checkListIn[i] = "6";
                }
            }
        }
        return checkListIn;
    }
    
    /**
     * Delegates to getTimeLiveNewShowed, so both read the same flag and share its default of true.
     */
    public static Boolean getCameraSettingNewShowed() {
        return getTimeLiveNewShowed();
    }
    
    public static void setTimeLiveNewShowed(boolean isShow) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_TIMELIVE_NEW_SHOWED, isShow).commit();
    }

    /**
     * Unlike the other new-feature flags here, which default to false, this one defaults to true.
     */
    public static Boolean getTimeLiveNewShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getBoolean(IS_TIMELIVE_NEW_SHOWED, true);
    }
    
    public static void setLightenEyeNewShowed(boolean isShow) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
        .putBoolean(IS_LIGHTENEYE_NEW_SHOWED, isShow).commit();
    }
    
    public static Boolean getLightenEyeNewShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(IS_LIGHTENEYE_NEW_SHOWED, false);
    }
    
    public static void setBoobsNewShowed(boolean isShow) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
        .putBoolean(IS_BOOBS_NEW_SHOWED, isShow).commit();
    }
    
    public static Boolean getBoobsNewShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(IS_BOOBS_NEW_SHOWED, false);
    }
    
    public static void setAutoBeautyNewShowed(boolean isShow) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
        .putBoolean(IS_AUTO_BEAUTY_NEW_SHOWED, isShow).commit();
    }
    
    public static Boolean getAutoBeautyNewShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(IS_AUTO_BEAUTY_NEW_SHOWED, false);
    }
    
    public static void setAutoBoobsTipShowed(boolean isTipShowed) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
        .putBoolean(IS_AUTO_BOOBS_TIP_SHOWED, isTipShowed).commit();
    }
    
    public static Boolean getAutoBoobsTipShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(IS_AUTO_BOOBS_TIP_SHOWED, false);
    }
    
    public static void setMosaicNewShowed(boolean isShow) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
        .putBoolean(IS_MOSAIC_NEW_SHOWED, isShow).commit();
    }
    
    public static Boolean getMosaicNewShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(IS_MOSAIC_NEW_SHOWED, false);
    }
    
    /**
     * Defaults to false when nothing is stored.
     */
    public static Boolean getMakeupNewShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(IS_MAKEUP_NEW_SHOWED, false);
    }
    
    public static void setAutoBeautyLevel(int level) {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
        .putInt(AUTO_BEAUTY_LEVEL, level).commit();
    }
    
    /**
     * Defaults to level 2 when unset.
     */
    public static int getAutoBeautyLevel() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getInt(AUTO_BEAUTY_LEVEL, 2);
    }

    /**
     * Adds params.mCount to the running total under the page-label key, e.g. stored 3 plus mCount
     * 2 writes 5. Does nothing unless params.getIsSaveCount() is true. The read in getLabelCount
     * and the write are separate steps, not one atomic update.
     */
    public static void saveLabelCount(LogSentParams params) {
        if(!params.getIsSaveCount())
            return;
        mAppContext.getSharedPreferences(SETTING_LOG, Context.MODE_PRIVATE)
                .edit()
                .putInt(params.getPage() + "-" + params.getLabel(),
                        params.mCount + getLabelCount(params)).commit();
    }

    /**
     * Resets the counter to 0 rather than removing it, so the key still appears in getAllLabel.
     */
    public static void clearLabelCount(LogSentParams params) {
        if(!params.getIsSaveCount())
            return;
        mAppContext.getSharedPreferences(SETTING_LOG, Context.MODE_PRIVATE)
                .edit()
                .putInt(params.getPage() + "-" + params.getLabel(),0).commit();
    }

    /**
     * Returns 0 for a page-label pair never counted. Unlike saving and clearing, it does not check
     * getIsSaveCount.
     */
    public static int getLabelCount(LogSentParams params) {
        return mAppContext.getSharedPreferences(SETTING_LOG,
                Context.MODE_PRIVATE).getInt(params.getPage() + "-" + params.getLabel(), 0);
    }

    /**
     * Returns every entry of 'settinglog', keyed page-label and mapped to the stored counts.
     */
    public static Map getAllLabel() {
        return mAppContext.getSharedPreferences(SETTING_LOG,
                Context.MODE_PRIVATE).getAll();
    }

    /**
     * True when the stored day string equals today's ignoring case, or sorts after it, so a stored
     * day that compares later than today also counts as sent. Returns false when nothing is
     * stored: equalsIgnoreCase(null) is false, and the null check keeps compareToIgnoreCase from
     * receiving null.
     */
    public static boolean hasBeenSentToday() {
        SharedPreferences pref = mAppContext.getSharedPreferences(
                SHARE_PREF, Context.MODE_PRIVATE);
        String currentDay = DateUtils.formatDateOnly(
                System.currentTimeMillis(), false);
        String lastDay = pref.getString(KEY_LOGUPLOAD_LAST_SEND_DAY, null);
        // Compares the stored day string, not timestamps
        return currentDay.equalsIgnoreCase(lastDay)
                || ((lastDay != null) && (currentDay.compareToIgnoreCase(lastDay) < 0));
    }

    /**
     * Writes the value hasBeenSentToday compares against; both use the same DateUtils call, so the
     * strings match within one day.
     */
    public static void setBeenSentToday() {
        SharedPreferences pref = mAppContext.getSharedPreferences(
                SHARE_PREF, Context.MODE_PRIVATE);
        String currentDay = DateUtils.formatDateOnly(
                System.currentTimeMillis(), false);
        pref.edit().putString(KEY_LOGUPLOAD_LAST_SEND_DAY, currentDay).commit();
    }
    
    /**
     * Defaults to false; setRecommandCloudShowed can only set it to true, never back.
     */
    public static Boolean getRecommandCloudShowed() {
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getBoolean(RECOMMAND_GLOUD_SHOWED, false);
    }
    
    public static void setRecommandCloudShowed() {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putBoolean(RECOMMAND_GLOUD_SHOWED, true).commit();
    }
    
    /**
     * Only ever sets the flag to true; getCloudJump reads false until this runs.
     */
    public static void setCloudJump() {
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putBoolean(GLOUD_JUMP, true).commit();
    }
    
    public static void setRecommandCloudUrl(String url){
        mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
        .putString(RECOMMAND_GLOUD_URL, url).commit();
    }
    
    /**
     * Returns the empty string when no URL was stored.
     */
    public static String getRecommandCloudUrl(){
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getString(RECOMMAND_GLOUD_URL, "");
    }
    
    public static Boolean getCloudJump(){
        return mAppContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE)
                .getBoolean(GLOUD_JUMP, false);
    }
}
