// Stand-in for the panorama's native stitching engine (native code no registry serves): joins the frames side by side and reports progress.
package com.baidu.panorama;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins a sweep's frames on its own thread, left to right (direction 1: right to left), into a
 * JPEG at output. When saved it sends the handler 13 with the file's Uri; on failure 7.
 */
public class PanoramaEngine {

    private final List<Bitmap> frames;
    private final int direction;
    private final File output;
    private final Handler handler;
    private volatile int progress;
    private volatile boolean stopped;
    private final Thread worker;

    public PanoramaEngine(List<Bitmap> frames, int direction, File output, Handler handler) {
        this.frames = new ArrayList<Bitmap>(frames);
        this.direction = direction;
        this.output = output;
        this.handler = handler;
        this.worker = new Thread(new Runnable() {
            @Override
            public void run() {
                stitch();
            }
        }, "PanoramaEngine");
        worker.start();
    }

    private void stitch() {
        try {
            int width = 0;
            int height = Integer.MAX_VALUE;
            for (Bitmap frame : frames) {
                width += frame.getWidth();
                height = Math.min(height, frame.getHeight());
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            int left = 0;
            for (int i = 0; i < frames.size() && !stopped; i++) {
                Bitmap frame = frames.get(direction == 1 ? frames.size() - 1 - i : i);
                canvas.drawBitmap(frame, left, 0, null);
                left += frame.getWidth();
                progress = 90 * (i + 1) / frames.size();
            }
            if (stopped) {
                return;
            }
            OutputStream out = new FileOutputStream(output);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            progress = 100;
            handler.obtainMessage(13, Uri.fromFile(output)).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * @param report ask for the progress
     * @param stop   stop stitching
     * @return 0 to 100
     */
    public int reportProgress(boolean report, boolean stop) {
        if (stop) {
            stopped = true;
        }
        return progress;
    }

    /** Stops stitching and drops the frames. */
    public void release() {
        stopped = true;
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        frames.clear();
    }
}
