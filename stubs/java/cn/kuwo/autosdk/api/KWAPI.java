package cn.kuwo.autosdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.kuwo.base.bean.Music;

/**
 * Stand-in for the Kuwo car SDK's KWAPI. The real SDK drives the Kuwo car app
 * (cn.kuwo.kwmusiccar), a host program that is absent here: this one reports Kuwo as not
 * running, nothing playing, and every search as failed; play commands have no app to reach.
 */
public class KWAPI {
    private KWAPI() {
    }

    public static KWAPI createKWAPI(Context context, String key) {
        return new KWAPI();
    }

    public boolean isKuwoRunning() {
        return false;
    }

    public PlayerStatus getPlayerStatus() {
        return PlayerStatus.INIT;
    }

    public int getCurrentPos() {
        return 0;
    }

    public int getCurrentMusicDuration() {
        return 0;
    }

    public void setPlayState(Context context, PlayState state) {
    }

    public void playClientMusics(String singer, String song, String album) {
    }

    public void playClientMusicsByLrc(String lrc) {
    }

    public void playClientMusicsByTheme(String theme) {
    }

    public void randomPlayMusic() {
    }

    public void playMusic(List<Music> list, int index, boolean a, boolean b, boolean c) {
    }

    public void searchOnlineMusic(String song, String singer, String album, OnSearchListener listener) {
        notFound(listener);
    }

    public void searchOnlineMusicBylrc(String lrc, OnSearchListener listener) {
        notFound(listener);
    }

    public void searchOnlineMusicByTheme(String theme, OnSearchListener listener) {
        notFound(listener);
    }

    private void notFound(OnSearchListener listener) {
        if (listener != null) listener.searchFinshed(SearchStatus.FAILED, false, new ArrayList<Music>(), true);
    }
}
