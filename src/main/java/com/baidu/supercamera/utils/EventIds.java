package com.baidu.supercamera.utils;

import com.baidu.statistics.LogStoreUtils;

/**
 * Statistics event ids and labels, and the editor's current menu event.
 */
public final class EventIds {

    public static final String intellBeautifyEvent = "智能美化";
    public static final String EFFECT_EVENT = "特效分类";
    public static final String OK_EVENT = "编辑确认";
    public static final String ITEM_CLICK_EVENT = "效果点击";

    public static final String TAB_FILTER = "滤镜标签";
    public static final String TAB_FACE = "美颜标签";
    public static final String TAB_CLICK = "点击";
    public static final String SAVE_NO_FILTER = "保存无滤镜";
    public static final String SAVE_FACE_ORIGINAL = "保存原始美颜";
    public static final String SAVE_WITH_FACE = "保存带美颜";
    public static final String SELF_DEFINE = "自定义美颜";
    public static final String SELF_DEFINE_ENTER = "进入";

    /** The event the editor's bottom menu reports, and the name of the menu chosen last. */
    public static String eventId = "编辑菜单";
    public static String eventName = "";

    private EventIds() {
    }

    /** The label confirmed work is reported under: the menu it was done in. */
    public static String getEventTag() {
        return eventName;
    }

    /** The label of how a picture was taken: 0 shutter button, 1 volume key, 2 screen touch. */
    public static String getEntryName(int entry) {
        switch (entry) {
        case 0:
            return "拍照按钮";
        case 1:
            return "音量键";
        case 2:
            return "触屏拍照";
        default:
            return "其他";
        }
    }

    public static void logEvent(String label) {
        LogStoreUtils.storeData(label);
    }
}
