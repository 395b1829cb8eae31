package com.baidu.supercamera.share;

/**
 * Plain record for one share target: icon and label resources, image size, sort order, helper and
 * enabled flag.
 */
public final class ShareOption {

    public boolean enabled;
    public int iconResId;
    public int imageHeight;
    public int imageWidth;
    public ShareAccountHelper accountHelper;
    public int sortOrder;
    public int textResId;
    public int type;

    public ShareOption() {
        this.type = 0;
    }

}
