/*
 * Plays one sound effect through a single-stream SoundPool, built the legacy way before Lollipop
 * and with a builder from Lollipop on. The first playSound call only starts loading the resource,
 * and the load listener plays it once loading ends and records its id. Later calls replay that
 * recorded sample directly.
 */
package com.belvitec.eyes.features.training;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlayer {

    private SoundPool soundPool;
    /**
     * -1 means no sample has finished loading yet. It is set only on a successful load and never
     * cleared, so every later play uses this first sample whatever resId is passed.
     */
    private int loadedSoundId = -1;
    private Activity activity;

    public SoundPlayer(Activity activity) {
        this.activity = activity;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(
                    1,
                    AudioManager.STREAM_SYSTEM,
                    5
            );
        } else {
            SoundPool.Builder spb = new SoundPool.Builder();
            spb.setMaxStreams(1);
            spb.setAudioAttributes(new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build());
            soundPool = spb.build();
        }

        // Plays a sample as soon as it has loaded and keeps its id for later plays.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 is success. After a failed load the id stays -1, so the next playSound
                // tries to load again.
                if (status == 0) {
                    soundPool.play(sampleId, 1f, 1f, 0, 0, 1f);
                    loadedSoundId = sampleId;
                }
            }
        });
    }

    /**
     * Frees the pool's native resources. It is meant for when the activity no longer needs sound.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    public void playSound(int resId) {
        if (soundPool != null) {
            if (loadedSoundId == -1) {
                soundPool.load(activity, resId, 1);
            } else {
                soundPool.play(loadedSoundId, 1f, 1f, 0, 0, 1f);
            }
        }
    }

}
