package com.baidu.supercamera.module;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import com.baidu.supercamera.utils.Utility;

/**
 * Plays the shutter sample from a SoundPool, or mutes the system, music and notification streams
 * instead, depending on setPlaySound. The pool is owned here until release().
 */
public final class CaptureSound {
	private SoundPool soundPool;
	private int soundId;
	private boolean playSound;
	
	public CaptureSound(Context context) {
        if (soundPool == null) {
        	/*
        	**播放shutter声音
        	*/
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            // If the asset cannot be opened, the IOException is swallowed and soundId stays 0, so
            // no sample is loaded.
            try {
                AssetFileDescriptor afd = context.getResources().getAssets().openFd("raw/capture.ogg");
                soundId = soundPool.load(afd, 1);
                afd.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }
	
	/**
	 * soundPool is not cleared, so playShutter should not be called after this.
	 */
	public final void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Plays the shutter sound, or mutes the system, music and notification
     * streams when the sound is turned off.
     */
    public final void playShutter(Context context) {
        if (playSound) {
            Utility.unmuteStreams(context);
            soundPool.play(soundId, 1, 1, 0, 0, 1.0f);
        } else {
            AudioManager mgr = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            mgr.setStreamMute(AudioManager.STREAM_MUSIC, true);
            mgr.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
        }
    }

    /**
     * Set playSound strategy.
     * 
     * @param playSound true to play the shutter sound, false to mute the
     * streams instead.
     */
    public final void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    /**
     * Acts only when playSound is false, matching the mute branch of playShutter. If setPlaySound
     * changes between the two calls, this does nothing.
     */
    public final void resumeAudio(Context context) {
        if (!playSound) {
            Utility.unmuteStreams(context);
        }
    }
}
