/*
 * Callbacks the player service fires as playback, play mode, timer and list state change. The
 * service holds one listener at a time, and onPublish arrives about once per progress interval
 * while playing.
 */
package com.sylanor.musicplayer.services;

import com.sylanor.musicplayer.util.MusicInfo;

/**
 * 播放事件监听. The services may call these from any thread.
 */
public interface OnPlayerEventListener {
    /** 切换歌曲 */
    void onChange(MusicInfo music);

    /** 继续播放 */
    void onPlayerStart();

    /** 停止播放 */
    void onStopPlay();

    /** 暂停播放 */
    void onPlayerPause();

    /** 更新进度, in ms */
    void onPublish(int progress);

    void onError(String msg);

    /** 播放模式改变 */
    void onModeChanged();

    /** 缓冲百分比 */
    void onBufferingUpdate(int percent);

    /** 更新定时停止播放时间 */
    void onTimer(long remain);

    /** 播放列表改变 */
    void onMusicListUpdate();
}
