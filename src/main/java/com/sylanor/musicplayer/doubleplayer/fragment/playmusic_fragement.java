/*
 * Binds the inherited now-playing page to the second zone by overriding player() with zone2, a
 * zoneplayer that forwards each call to the static yjyMediaPlayerService.instance.
 */
package com.sylanor.musicplayer.doubleplayer.fragment;

import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.services.yjyMediaPlayerService;
import com.sylanor.musicplayer.util.MusicInfo;

import java.util.List;

/**
 * Zone 2's now-playing page: fragement.playmusic_fragement playing on yjyMediaPlayerService, whose
 * preference keys end in "_double". Its lists come from VLCMediaplayservice, so both must run.
 */
public class playmusic_fragement extends com.sylanor.musicplayer.fragement.playmusic_fragement {

    /**
     * Static, so the zone 2 song list uses this same adapter. Callers check ready() first, because
     * every other method here dereferences yjyMediaPlayerService.instance with no null check.
     */
    public static final zoneplayer zone2 = new zoneplayer() {
        // Both instances must exist, even though only yjyMediaPlayerService is called by the
        // methods below.
        public boolean ready() { return yjyMediaPlayerService.instance != null && VLCMediaplayservice.instance != null; }
        // The suffix keeps zone 2's saved values apart from zone 1's; for example, "listtype"
        // becomes "listtype_double".
        public String key(String key) { return key + "_double"; }
        public boolean isPlaying() { return yjyMediaPlayerService.instance.isPlaying(); }
        public int getmPlayingPosition() { return yjyMediaPlayerService.instance.getmPlayingPosition(); }
        public MusicInfo getmPlayingMusic() { return yjyMediaPlayerService.instance.getmPlayingMusic(); }
        public int getDuration() { return yjyMediaPlayerService.instance.getDuration(); }
        public VLCMediaplayservice.playerListMode getmCurrentplayerListMode() { return yjyMediaPlayerService.instance.getmCurrentplayerListMode(); }
        public void setmCurrentplayerListMode(VLCMediaplayservice.playerListMode mode) { yjyMediaPlayerService.instance.setmCurrentplayerListMode(mode); }
        public List<MusicInfo> getMusicListBytype(VLCMediaplayservice.playerListMode mode) { return yjyMediaPlayerService.instance.getMusicListBytype(mode); }
        public void getUSERList(Long listid) { yjyMediaPlayerService.instance.getUSERList(listid); }
        public void play(int position) { yjyMediaPlayerService.instance.play(position); }
    };

    @Override
    protected zoneplayer player() {
        return zone2;
    }
}
