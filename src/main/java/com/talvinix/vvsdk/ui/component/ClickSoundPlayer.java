/*
 * Plays a short click sound through a SoundPool. load() may load the raw resource ahead of time,
 * and playClickSound() loads it lazily if soundId is still null. The sound plays only when the
 * ringer is in normal mode. Any exception on either path is printed and swallowed.
 */
package com.talvinix.vvsdk.ui.component;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ResourceUtil;

public class ClickSoundPlayer {

    private SoundPool soundPool;
    /**
     * Null until a load call returns an id; boxed so null can mean "not loaded yet".
     */
    private Integer soundId;

    public ClickSoundPlayer() {
        // Allows up to 5 simultaneous streams on the music stream; the last argument is the
        // sample-rate quality.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    public void load() {
        try {
            soundId = soundPool.load(AppContext.getContext(), ResourceUtil.getRawId("ml_click_close"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playClickSound() {
        try {
            if (soundId == null) {
                // Loads lazily here when load() was not called first.
                soundId = soundPool.load(AppContext.getContext(), ResourceUtil.getRawId("ml_click_close"), 1);
            }
            AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    Logger.error("Ringer: RINGER_MODE_NORMAL");
                    // Plays at volume 0.3 on both channels, priority 0, no loop, normal rate;
                    // silent and vibrate modes only log.
                    soundPool.play(soundId, 0.3f, 0.3f, 0, 0, 1);
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    Logger.error("Ringer: RINGER_MODE_SILENT");

                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Logger.error("Ringer: RINGER_MODE_VIBRATE");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
