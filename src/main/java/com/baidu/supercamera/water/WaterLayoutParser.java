/*
 * Reads a watermark layout XML into a WaterLayout made of one optional group style and a list of
 * WaterInfo elements. loadLayout opens the config from assets, from external storage for test.xml,
 * or from a file path, then walks it with a pull parser. WaterUigroup and WaterUi start new
 * objects, each other tag's text sets one field on the object currently open, and the matching end
 * tag attaches that object to the layout. Most sizes in dp go through Utility.dipToPx, and type,
 * anchor and gravity names become int codes. baseDir, held by the one shared instance, resolves
 * image paths of file-based configs.
 */
package com.baidu.supercamera.water;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.util.Xml;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.utils.ImageSaver;
import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.water.data.WaterInfo;
import com.baidu.supercamera.water.data.WaterLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 水印配置文件解析器
 */
public final class WaterLayoutParser {

    /**
     * Created on the first getInstance call and reused afterwards, so baseDir carries over from
     * one load to the next.
     */
    private static WaterLayoutParser instance;
    /**
     * Folder of the last config read as a file; asset loads leave it untouched, so WaterUiFormat
     * in an asset config picks up the folder from an earlier load.
     */
    private String baseDir = "";

    private WaterLayoutParser() {
    }

    public static WaterLayoutParser getInstance() {
        if (instance == null) {
            instance = new WaterLayoutParser();
        }
        return instance;
    }

    /**
     * 加载水印布局配置:way 为 1 时从 assets 读取(test.xml 从外部存储读取),否则从文件路径读取
     */
    public final WaterLayout loadLayout(int way, Context ctx, int rlWidth, int rlHeight, String configFileName)
            throws XmlPullParserException, IOException {
        // Assigned in every branch below before the try, so the finally block always has a stream
        // to close.
        InputStream is = null;
        if (way == 1) {
            if ("test.xml".equals(configFileName)) {
                // For test.xml the name is replaced by the full path, so the trace.xml check
                // further down never matches this case and the log line shows the full path.
                String tempPath = Environment.getExternalStorageDirectory() + "/test.xml";
                configFileName = tempPath;
                File temp = new File(tempPath);
                // baseDir becomes the external storage root here, but image paths under way 1 are
                // still stored relative to the asset folder.
                baseDir = temp.getParentFile().getAbsolutePath();
                is = new FileInputStream(temp);
            } else {
                is = ctx.getAssets().open("water/" + configFileName);
            }
            LogUtils.d("WaterUi", "water path is" + "water/" + configFileName);
        } else {
            // Any way other than 1 treats configFileName as a filesystem path, and its parent
            // folder becomes baseDir; /sdcard/w/a.xml gives /sdcard/w.
            File temp = new File(configFileName);
            baseDir = temp.getParentFile().getAbsolutePath();
            is = new FileInputStream(temp);
        }
        // The stream opens before this try, so a failed open throws with nothing to close, while
        // any later failure, including a parse error, still closes it.
        try {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, getName returns tag names as written, prefix included.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(is, "utf-8");
        WaterInfo info = null;
        WaterStyle group = null;
        // The first event is START_DOCUMENT, which creates the layout before any tag is seen; a
        // document with no WaterUi still returns an empty layout.
        int eventType = parser.getEventType();
        WaterLayout waterLayout = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    waterLayout = new WaterLayout();
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    String value = "";
                    // Every tag except the three containers is treated as a leaf: nextText reads
                    // its text and moves the parser to its END_TAG, which the END_TAG case then
                    // passes over. A leaf holding child elements makes nextText throw
                    // XmlPullParserException.
                    if (!"waterlayout".equals(name) && !"WaterUigroup".equals(name) && !"WaterUi".equals(name)) {
                        value = parser.nextText();
                    }
                    if ("WaterUi".equals(name)) {
                        // A new WaterUi replaces any unfinished one; with way 1 the element is
                        // marked as coming from assets even before any image path is read.
                        info = new WaterInfo();
                        if (way == 1) {
                            info.fromAssets = true;
                        }
                    } else if ("WaterUigroup".equals(name)) {
                        group = new WaterStyle();
                    } else if ("GroupWidth".equals(name)) {
                        // -2 and -1 equal ViewGroup.LayoutParams WRAP_CONTENT and MATCH_PARENT.
                        // For the group, -2 is kept, -1 becomes the full rlWidth, and any other
                        // number goes through Utility.dipToPx.
                        int dp = Integer.parseInt(value);
                        // Group-level tags must sit inside a WaterUigroup, the only place group is
                        // non-null. GroupWidth -1 with rlWidth 720 stores 720, while 100 stores
                        // the pixel value of 100 dp.
                        if (dp == -2) {
                            group.x = -2;
                        } else if (dp == -1) {
                            group.x = rlWidth;
                        } else {
                            group.x = Utility.dipToPx(ctx, (float) dp);
                        }
                    } else if ("GroupHeight".equals(name)) {
                        // Same rules as GroupWidth, with rlHeight used for -1.
                        int dp = Integer.parseInt(value);
                        if (dp == -2) {
                            group.y = -2;
                        } else if (dp == -1) {
                            group.y = rlHeight;
                        } else {
                            group.y = Utility.dipToPx(ctx, (float) dp);
                        }
                    } else if ("GroupBackgroud".equals(name)) {
                        group.path = value;
                    } else if ("GroupLocation".equals(name)) {
                        // Integer.parseInt throws NumberFormatException on a non-numeric value;
                        // the exception leaves loadLayout after the stream is closed.
                        group.type = Integer.parseInt(value);
                    } else if ("GroupPaddingLeft".equals(name)) {
                        // Group padding values are stored as written, without Utility.dipToPx, unlike the
                        // WaterUi margins and paddings below.
                        group.paddingLeft = Integer.parseInt(value);
                    } else if ("GroupPaddingRight".equals(name)) {
                        group.paddingRight = Integer.parseInt(value);
                    } else if ("GroupPaddingTop".equals(name)) {
                        group.paddingTop = Integer.parseInt(value);
                    } else if ("GroupPaddingBottom".equals(name)) {
                        group.paddingBottom = Integer.parseInt(value);
                    } else if ("WaterUiGroupVersion".equals(name)) {
                        // The group version text is kept as a plain string with no parsing.
                        group.text = value;
                    } else if ("WaterUiType".equals(name)) {
                        // An unknown name leaves info.type at its existing value; the same
                        // name-to-code table is reused for the four relative anchors below.
                        if ("weather".equals(value)) {
                            info.type = 1000501;
                        } else if ("loc".equals(value)) {
                            info.type = 1000502;
                        } else if ("time".equals(value)) {
                            info.type = 1000503;
                        } else if ("arttext".equals(value)) {
                            info.type = 1000505;
                        } else if ("image".equals(value)) {
                            info.type = 1000504;
                        } else if ("date".equals(value)) {
                            info.type = 1000506;
                        }
                    } else if ("WaterUiOrder".equals(name)) {
                        // Order is stored as written, with no range or duplicate check.
                        info.order = Integer.parseInt(value);
                    } else if ("WaterUiWidth".equals(name)) {
                        // Unlike the group, -1 stays -1 here instead of becoming rlWidth, so both
                        // special values pass through unconverted.
                        int width = Integer.parseInt(value);
                        if (width == -2) {
                            info.width = -2;
                        } else if (width == -1) {
                            info.width = -1;
                        } else {
                            info.width = Utility.dipToPx(ctx, (float) width);
                        }
                    } else if ("WaterUiHeight".equals(name)) {
                        int height = Integer.parseInt(value);
                        if (height == -2) {
                            info.height = -2;
                        } else if (height == -1) {
                            info.height = -1;
                        } else {
                            info.height = Utility.dipToPx(ctx, (float) height);
                        }
                    } else if ("WaterUiClickable".equals(name)) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text, including an empty tag, gives false.
                        info.clickable = Boolean.parseBoolean(value);
                    } else if ("WaterUiMarginLeft".equals(name)) {
                        int dp = Integer.parseInt(value);
                        // The margin is rescaled after Utility.dipToPx only for trace.xml loaded by name on
                        // these four models. For example, 28 with a scale ratio of 2.1 gives 28 ×
                        // 1.5 = 42, while a ratio of 1.4 leaves it unchanged. The int cast
                        // truncates.
                        if ("trace.xml".equals(configFileName)
                                && ("M351".equals(Build.MODEL) || "Nexus 4".equals(Build.MODEL)
                                        || "AOSP on Mako".equals(Build.MODEL) || "M040".equals(Build.MODEL))) {
                            info.marginLeft = Utility.dipToPx(ctx, (float) dp);
                            float scaleRatio = ImageSaver.getScaleRatio();
                            info.marginLeft = (int) (info.marginLeft * (scaleRatio / 1.4f));
                        } else {
                            info.marginLeft = Utility.dipToPx(ctx, (float) dp);
                        }
                    } else if ("WaterUiMarginRight".equals(name)) {
                        // The remaining margins and all paddings are converted from dp with no
                        // file-name or device check.
                        info.marginRight = Utility.dipToPx(ctx, (float) Integer.parseInt(value));
                    } else if ("WaterUiMarginTop".equals(name)) {
                        info.marginTop = Utility.dipToPx(ctx, (float) Integer.parseInt(value));
                    } else if ("WaterUiMarginBottom".equals(name)) {
                        info.marginBottom = Utility.dipToPx(ctx, (float) Integer.parseInt(value));
                    } else if ("WaterUiPaddingLeft".equals(name)) {
                        info.paddingLeft = Utility.dipToPx(ctx, (float) Integer.parseInt(value));
                    } else if ("WaterUiPaddingRight".equals(name)) {
                        info.paddingRight = Utility.dipToPx(ctx, (float) Integer.parseInt(value));
                    } else if ("WaterUiPaddingTop".equals(name)) {
                        info.paddingTop = Utility.dipToPx(ctx, (float) Integer.parseInt(value));
                    } else if ("WaterUiPaddingBottom".equals(name)) {
                        info.paddingBottom = Utility.dipToPx(ctx, (float) Integer.parseInt(value));
                    } else if ("WaterUiAlighParentLeft".equals(name)) {
                        info.alignParentLeft = Boolean.parseBoolean(value);
                    } else if ("WaterUiAlighParentRight".equals(name)) {
                        info.alignParentRight = Boolean.parseBoolean(value);
                    } else if ("WaterUiAlighParentTop".equals(name)) {
                        info.alignParentTop = Boolean.parseBoolean(value);
                    } else if ("WaterUiAlighParentBottom".equals(name)) {
                        info.alignParentBottom = Boolean.parseBoolean(value);
                    } else if ("WaterUiToLeftOfId".equals(name)) {
                        // An anchor stores the same code as the WaterUiType of the element it
                        // names, so "loc" here equals the type of an element declared as loc.
                        if ("weather".equals(value)) {
                            info.toLeftOfId = 1000501;
                        } else if ("loc".equals(value)) {
                            info.toLeftOfId = 1000502;
                        } else if ("time".equals(value)) {
                            info.toLeftOfId = 1000503;
                        } else if ("arttext".equals(value)) {
                            info.toLeftOfId = 1000505;
                        } else if ("image".equals(value)) {
                            info.toLeftOfId = 1000504;
                        } else if ("date".equals(value)) {
                            info.toLeftOfId = 1000506;
                        }
                    } else if ("WaterUiToRightOfId".equals(name)) {
                        if ("weather".equals(value)) {
                            info.toRightOfId = 1000501;
                        } else if ("loc".equals(value)) {
                            info.toRightOfId = 1000502;
                        } else if ("time".equals(value)) {
                            info.toRightOfId = 1000503;
                        } else if ("arttext".equals(value)) {
                            info.toRightOfId = 1000505;
                        } else if ("image".equals(value)) {
                            info.toRightOfId = 1000504;
                        } else if ("date".equals(value)) {
                            info.toRightOfId = 1000506;
                        }
                    } else if ("WaterUiToTopOfId".equals(name)) {
                        if ("weather".equals(value)) {
                            info.toTopOfId = 1000501;
                        } else if ("loc".equals(value)) {
                            info.toTopOfId = 1000502;
                        } else if ("time".equals(value)) {
                            info.toTopOfId = 1000503;
                        } else if ("arttext".equals(value)) {
                            info.toTopOfId = 1000505;
                        } else if ("image".equals(value)) {
                            info.toTopOfId = 1000504;
                        } else if ("date".equals(value)) {
                            info.toTopOfId = 1000506;
                        }
                    } else if ("WaterUiToBottomOfId".equals(name)) {
                        if ("weather".equals(value)) {
                            info.toBottomOfId = 1000501;
                        } else if ("loc".equals(value)) {
                            info.toBottomOfId = 1000502;
                        } else if ("time".equals(value)) {
                            info.toBottomOfId = 1000503;
                        } else if ("arttext".equals(value)) {
                            info.toBottomOfId = 1000505;
                        } else if ("image".equals(value)) {
                            info.toBottomOfId = 1000504;
                        } else if ("date".equals(value)) {
                            info.toBottomOfId = 1000506;
                        }
                    } else if ("WaterUiCenterInParent".equals(name)) {
                        info.centerInParent = Boolean.parseBoolean(value);
                    } else if ("WaterUiCenterV".equals(name)) {
                        info.centerVertical = Boolean.parseBoolean(value);
                    } else if ("WaterUiCenterH".equals(name)) {
                        info.centerHorizontal = Boolean.parseBoolean(value);
                    } else if ("WaterUiTextSize".equals(name)) {
                        // Text size is kept as written, without Utility.dipToPx.
                        info.textSize = Integer.parseInt(value);
                    } else if ("WaterUiTextColor".equals(name)) {
                        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known colour name and
                        // throws IllegalArgumentException on anything else.
                        info.textColor = Color.parseColor(value);
                    } else if ("WaterUiTtfPath".equals(name)) {
                        info.ttfPath = value;
                    } else if ("WaterUiText".equals(name)) {
                        info.text = value;
                    } else if ("WaterUiImagePath".equals(name)) {
                        // With way 1 the path stays relative to the "water/" asset folder;
                        // otherwise it is joined to baseDir, so logo.png beside /sdcard/w/a.xml
                        // becomes /sdcard/w/logo.png.
                        if (way == 1) {
                            info.imagePath = value;
                            info.fromAssets = true;
                        } else {
                            info.imagePath = baseDir + "/" + value;
                        }
                    } else if ("WaterUiFormat".equals(name)) {
                        info.format = value;
                        // The check is a substring match, so any format text containing png or jpg
                        // gets basePath; other formats leave basePath unset.
                        if (value.contains("png") || value.contains("jpg")) {
                            info.basePath = baseDir;
                        }
                    } else if ("WaterUiDrawableLeft".equals(name)) {
                        // drawableType codes 0 to 3 mean left, right, top and bottom; an element
                        // holds one drawable, so a later Drawable tag replaces an earlier one.
                        info.drawableType = 0;
                        info.drawablePath = value;
                    } else if ("WaterUiDrawableRight".equals(name)) {
                        info.drawableType = 1;
                        info.drawablePath = value;
                    } else if ("WaterUiDrawableTop".equals(name)) {
                        info.drawableType = 2;
                        info.drawablePath = value;
                    } else if ("WaterUiDrawableBottom".equals(name)) {
                        info.drawableType = 3;
                        info.drawablePath = value;
                    } else if ("WaterUiGravity".equals(name)) {
                        // The numbers equal the android.view.Gravity constants of the same names;
                        // an unknown name leaves gravity unchanged, and only one value is kept,
                        // not a combination.
                        if ("CENTER_VERTICAL".equals(value)) {
                            info.gravity = 16;
                        } else if ("CENTER_HORIZONTAL".equals(value)) {
                            info.gravity = 1;
                        } else if ("TOP".equals(value)) {
                            info.gravity = 48;
                        } else if ("BOTTOM".equals(value)) {
                            info.gravity = 80;
                        } else if ("LEFT".equals(value)) {
                            info.gravity = 3;
                        } else if ("RIGHT".equals(value)) {
                            info.gravity = 5;
                        } else if ("CENTER".equals(value)) {
                            info.gravity = 17;
                        }
                    } else if ("WaterUiImageTAG".equals(name)) {
                        info.imageTag = value;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Leaf END_TAG events fail both checks; only closing WaterUi or WaterUigroup
                    // attaches the open object and clears it.
                    if (info != null && "WaterUi".equals(parser.getName())) {
                        waterLayout.addInfo(info);
                        info = null;
                    } else if (group != null && "WaterUigroup".equals(parser.getName())) {
                        // A later WaterUigroup replaces an earlier one, so the layout keeps only
                        // the last group.
                        waterLayout.group = group;
                        group = null;
                    }
                    break;
            }
            // next, not nextToken, so comments and processing instructions are skipped and never
            // reach the switch.
            eventType = parser.next();
        }
        return waterLayout;
        } finally {
            is.close();
        }
    }

}
