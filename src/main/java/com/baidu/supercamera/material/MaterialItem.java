/*
 * One material as the server lists it and the frame-shop table stores it, together with the
 * category it belongs to. Equality and hashing use materialId alone, so two items with the same id
 * match in lists and maps whatever their other fields hold.
 */
package com.baidu.supercamera.material;

/**
 * A material (photo frame or watermark) as the shop server lists it and T_PHOTO_FRAME_SHOP
 * stores it. isLocal 3 marks a row deleted by the user.
 */
public class MaterialItem {
    public int materialId;
    public int type;
    public int isLocal;
    public int position;
    public int layoutSize;
    public int screen;
    public int selectState;
    public long usedTime;
    public String iconUrl;
    public String thumbsUrl;
    public String zipUrl;
    public String zipPath;
    public String label;
    public String name;
    public String showIconPath;
    public String baseUrl;
    public String bigPath;
    public String version;
    public String layoutPath;
    public String downloadTime;
    /**
     * Starts as category 0 with no name; setCategory replaces the object instead of editing it, so
     * a MaterialItem2 held elsewhere keeps its old values.
     */
    public MaterialItem2 category = new MaterialItem2(0, null);
    /** The watermark layout's source and path, as WaterUiController reads them. */
    public int id;
    public String path;
    private String updateTime;
    private String serverTime;

    public MaterialItem() {
    }

    public MaterialItem(int catId, String catName) {
        setCategory(catId, catName);
    }

    public void setCategory(int catId, String catName) {
        category = new MaterialItem2(catId, catName);
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * Only the value 3 counts as deleted; the download listener sets 1 once a material's files are
     * unpacked.
     */
    public boolean isLocalDeleted() {
        return isLocal == 3;
    }

    public boolean isSelected() {
        return selectState == 1;
    }

    /**
     * Also copies the state onto the current category object, so the category carries the state of
     * the last item set on it.
     */
    public void setSelectState(int selectState) {
        this.selectState = selectState;
        category.selectState = selectState;
    }

    public boolean isUsed() {
        // usedTime is a millisecond time stamp, set when a material is picked on the camera's
        // panel; 0 means never used.
        return usedTime > 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaterialItem && ((MaterialItem) o).materialId == materialId;
    }

    @Override
    public int hashCode() {
        return materialId;
    }
}
