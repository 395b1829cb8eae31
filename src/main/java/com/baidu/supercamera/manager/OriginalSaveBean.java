package com.baidu.supercamera.manager;

import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.module.CameraDevice;

/**
 * A save job that may keep the photo as shot besides the processed one: a thumb-sized result
 * first (getSavedPath), then the full-size one (saveOutputForCpu), on the save thread or inline.
 */
public abstract class OriginalSaveBean extends SaveBean {

    public OriginalSaveBean(BeautifyManager manager) {
        super(manager);
    }

    /** The thumb-sized result. */
    public abstract String getSavedPath();

    public abstract void saveOutputForCpu(boolean saveOutput);

    /**
     * A thumb of an image that the full-size pass makes again goes to "_tmpsave.jpg", shown until
     * that pass replaces it; the rest go to the beautify name.
     */
    final String prepareSavePath(boolean thumb, boolean onlyOriginal, boolean isOrigin) {
        String pre = manager.getPathPreContent(info.path);
        if (thumb && isOrigin) {
            return pre + "_tmpsave.jpg";
        }
        return pre + (info.flip ? FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY_FLIP
                : FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY);
    }

    /** Makes sure the capture is on disk; false when it could not be written. */
    final boolean prepareOriginal() {
        return CameraDevice.checkFile(info.path, info.jpegData);
    }

    /** Keeps the capture as the original: renamed from .tmp, or a mirrored copy if flipped. */
    final void writeOriginal() {
        if (info.flip) {
            manager.saveFlipOriginalSync(info);
        } else {
            manager.renameTMPtoOriginal(manager.getNewFile(info.path));
        }
    }

    @Override
    public void save() {
        String pre = manager.getPathPreContent(info.path);
        info.success = prepareOriginal();
        if (info.success) {
            saveOutputForCpu(true);
            if (info.keepOriginal) {
                writeOriginal();
            }
        } else if (info.keepOriginal) {
            manager.saveOriginalFileWhenIOE(info);
        }
        manager.deleteTempFile(pre, info.flip);
        if (info.path.contains(".tmp")) {
            manager.deleteImageFile(info.path);
        }
    }
}
