/*
 * Plays an asset sound file once per call, each time through a new MediaPlayer that frees itself
 * when playback ends. One shared instance is created lazily and holds the application context.
 */
package com.baidu.supercamera.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import cn.garrilix.lib.utils.LogUtils;

import java.io.IOException;

/**
 * Plays a sound from the assets
 */
public final class SoundPlayer {
    private static SoundPlayer instance;
    private final Context context;

    private SoundPlayer(Context context) {
        // Holding the application context rather than the caller's lets the shared instance
        // outlive whatever activity first created it.
        this.context = context.getApplicationContext();
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public void play(String asset) {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd(asset);
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Each player releases itself when its sound ends, so callers never keep or
                    // free it.
                    mediaPlayer.release();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            LogUtils.e("SoundPlayer", "cannot play " + asset + ": " + e.getMessage());
            // When opening or preparing fails, the completion listener never fires, so the player
            // must be released here.
            player.release();
        }
    }
}
