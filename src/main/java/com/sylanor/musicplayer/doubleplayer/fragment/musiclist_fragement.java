/*
 * Zone 2's song list reuses the base fragment's loading unchanged and only swaps in zone2 as the
 * player. Both load methods do nothing until zone2.ready() is true, so a list requested earlier
 * stays empty until the next call after both services start.
 */
package com.sylanor.musicplayer.doubleplayer.fragment;

import com.sylanor.musicplayer.fragement.playmusic_fragement.zoneplayer;

/**
 * Zone 2's song list: fragement.musiclist_fragement playing on yjyMediaPlayerService with the
 * "listtype_double" / "userlistid_double" keys. Its lists are filled only while that service runs.
 */
public class musiclist_fragement extends com.sylanor.musicplayer.fragement.musiclist_fragement {

    @Override
    protected zoneplayer player() {
        return playmusic_fragement.zone2;
    }

    @Override
    public void initdata() {
        if (player().ready()) super.initdata();
    }

    @Override
    public void setMusicList() {
        if (player().ready()) super.setMusicList();
    }
}
