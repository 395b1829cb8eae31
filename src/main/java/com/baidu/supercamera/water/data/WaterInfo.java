/*
 * Holds one element's attributes for the watermark items; the text items check for -1 before
 * applying a text size or colour.
 */
package com.baidu.supercamera.water.data;

/**
 * One watermark element as the layout XML describes it. -1 means unset for the sizes, margins,
 * anchors, gravity, drawable position, text size and colour.
 */
public class WaterInfo {
    public boolean fromAssets;
    /**
     * The element's type id, such as 1000503 for the time text; -1 when the layout names none.
     */
    public int type = -1;
    public int order;
    /**
     * -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    public int width = -2;
    public int height = -2;
    public boolean clickable;
    public int marginLeft = -1;
    public int marginRight = -1;
    public int marginTop = -1;
    public int marginBottom = -1;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public boolean alignParentLeft;
    public boolean alignParentRight;
    public boolean alignParentTop;
    public boolean alignParentBottom;
    public int toLeftOfId = -1;
    public int toRightOfId = -1;
    public int toTopOfId = -1;
    public int toBottomOfId = -1;
    public boolean centerInParent;
    public boolean centerVertical;
    public boolean centerHorizontal;
    public int textSize = -1;
    public int textColor = -1;
    public String ttfPath;
    public String text;
    public String imagePath;
    public String format;
    public String basePath;
    public int drawableType = -1;
    public String drawablePath;
    public int gravity = -1;
    public String imageTag;
    public String dataType;
}
