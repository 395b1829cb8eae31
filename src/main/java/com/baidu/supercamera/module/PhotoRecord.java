/*
 * Holds the values of one capture queued for PhotoStatisticModule, with a reference back to that
 * owning module. All fields are final and set once by the constructor, so a queued record keeps
 * the values it was built with.
 */
package com.baidu.supercamera.module;

/**
 * One capture queued for PhotoStatisticModule
 */
final class PhotoRecord {
    final PhotoStatisticModule owner;
    final int orientation;
    final int eventId;
    final String flashMode;
    final int rate;
    final int mode;
    final boolean isFrontLens;
    final String materialName;
    final boolean hasFillLight;
    final boolean hasGridShot;
    final String sceneMode;
    final int previewFps;
    final String keywords;

    /**
     * Arguments are stored exactly as given, with no checks, so a null string argument stays null
     * in the record.
     */
    PhotoRecord(PhotoStatisticModule owner, int orientation, int eventId, String flashMode, int rate,
                int mode, boolean isFrontLens, String materialName, boolean hasFillLight,
                boolean hasGridShot, String sceneMode, int previewFps, String keywords) {
        this.owner = owner;
        this.orientation = orientation;
        this.eventId = eventId;
        this.flashMode = flashMode;
        this.rate = rate;
        this.mode = mode;
        this.isFrontLens = isFrontLens;
        this.materialName = materialName;
        this.hasFillLight = hasFillLight;
        this.hasGridShot = hasGridShot;
        this.sceneMode = sceneMode;
        this.previewFps = previewFps;
        this.keywords = keywords;
    }
}
