/*
 * Reacts to any system setting change by working out the music stream volume as a percentage. When
 * that differs from the last value sent, it publishes it through whichever of the player service's
 * two MQTT clients exist.
 */
package com.sylanor.musicplayer.services;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * 监听系统设置的变化；音乐音量改变时通过MQTT上报音量 (0-100), as the screen state is reported.
 */
class SettingsContentObserver extends ContentObserver {
    /**
     * Starts at -1, which is below any real percentage, so the first change always publishes.
     */
    private int lastVolume = -1;

    SettingsContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        VLCMediaplayservice service = VLCMediaplayservice.instance;
        if (service == null) return;
        try {
            AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
            // Integer division truncates: level 7 of a maximum of 15 gives 700 / 15 = 46.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
                    / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 每个系统设置的改变都会回调，只有音量变了才上报
            if (volume == lastVolume) return;
            lastVolume = volume;
            if (service.yhymqtt != null) {
                service.yhymqtt.publishMessage("musicVolume", String.valueOf(volume));
            }
            if (service.yjymqtt != null) {
                service.yjymqtt.publishAttributes("musicVolume", volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
