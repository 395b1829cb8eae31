package com.baidu.supercamera.module;

import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The open camera, as the photo module drives its preview; and the capture files.
 */
public final class CameraDevice {
    private final CameraManager manager;
    final Camera camera;
    private volatile boolean closed;
    private volatile boolean previewing;

    CameraDevice(CameraManager manager) {
        this.manager = manager;
        camera = manager.camera;
    }

    public boolean isClosed() {
        return closed;
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public void setParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    public void applyParameters(Camera.Parameters parameters) {
        setParameters(parameters);
    }

    public void release() {
        closed = true;
        previewing = false;
        camera.release();
    }

    public void reconnect() throws IOException {
        camera.reconnect();
    }

    public void start() {
        camera.startPreview();
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
        camera.stopPreview();
    }

    public boolean isRunning() {
        return previewing;
    }

    /**
     * A closed camera takes no more pictures.
     */
    public boolean isBusy() {
        return closed;
    }

    public boolean isFrontCamera() {
        return CameraHolder.getInstance().isFrontCameraOpened();
    }

    public int getWidth() {
        return getParameters().getPreviewSize().width;
    }

    public int getHeight() {
        return getParameters().getPreviewSize().height;
    }

    /**
     * @return a new capture's path in the directory, null without a directory: a ".tmp" the save
     * pipeline and FiltersActivity turn into the photo (and keep as the original or delete)
     */
    public static String generatePath(String directory) {
        if (directory == null) {
            return null;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(directory, "IMG_" + name + ".tmp").getPath();
    }

    /**
     * Writes the JPEG bytes to the path.
     */
    public static boolean checkFile(String path, byte[] data) {
        if (path == null || data == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void removeFile(String path) {
        new File(path).delete();
    }

    /**
     * Removes the temporary file an original was saved from.
     */
    public static void onOriginalSaved(String path) {
        if (path.endsWith(".tmp")) {
            removeFile(path);
        }
    }
}
