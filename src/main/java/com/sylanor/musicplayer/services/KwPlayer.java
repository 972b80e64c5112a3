/*
 * Wraps the Kuwo SDK's KWAPI object for the player service. The constructor obtains it once from
 * KwHekper, and each control method sends one play state together with the stored context, so stop
 * and pause send the same pause state.
 */
package com.sylanor.musicplayer.services;

import android.content.Context;

import com.music.kwylsdk.KwHekper;

import cn.kuwo.autosdk.api.KWAPI;
import cn.kuwo.autosdk.api.PlayState;
import cn.kuwo.autosdk.api.PlayerStatus;

/**
 * 酷我音乐车载版的控制 through its SDK. Callers check that the Kuwo app is installed
 * (Constant.isApplicationAvilible("cn.kuwo.kwmusiccar")) first.
 */
public class KwPlayer {
    private final Context context;
    private final KWAPI kwapi;

    public KwPlayer(Context context) {
        this.context = context;
        // An exception from SDK initialisation propagates out of this constructor, and so out of
        // the service's onCreate.
        kwapi = KwHekper.getInstance().init(context);
    }

    public KWAPI getInstance() {
        return kwapi;
    }

    public PlayerStatus getPlayerStatus() {
        return kwapi.getPlayerStatus();
    }

    /** 当前歌曲时长 */
    public int getDuration() {
        return kwapi.getCurrentMusicDuration();
    }

    public void start() {
        kwapi.setPlayState(context, PlayState.STATE_PLAY);
    }

    /** 酷我没有停止命令，暂停 */
    public void stop() {
        kwapi.setPlayState(context, PlayState.STATE_PAUSE);
    }

    public void pause() {
        kwapi.setPlayState(context, PlayState.STATE_PAUSE);
    }

    public void next() {
        kwapi.setPlayState(context, PlayState.STATE_NEXT);
    }

    public void privew() {
        kwapi.setPlayState(context, PlayState.STATE_PRE);
    }
}
