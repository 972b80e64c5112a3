/*
 * Reads everything it shows from a zoneplayer returned by player(), so a subclass switches zones
 * by overriding that one method. initdata runs on resume and when the pager makes the page
 * visible; it loads the panel list through setMusicList, then shows the playing or stopped state
 * through startPlay, or stopPlay plus updateInfo. Host screens push later changes through
 * startPlay, stopPlay, updatePlayeduration and updateplayingposition. Most entry points return
 * early while the view is not created or the player is not ready, since the view fields are null
 * until onCreateView.
 */
package com.sylanor.musicplayer.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylanor.musicplayer.R;
import com.sylanor.musicplayer.adapter.listviewadapter;
import com.sylanor.musicplayer.services.VLCMediaplayservice;
import com.sylanor.musicplayer.util.Constant;
import com.sylanor.musicplayer.util.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Now-playing page: title, artist, elapsed and total time with a progress bar and the play state of
 * the zone's player, and a playlist panel listing currentList; a tapped row plays it.
 * Zone 1 plays on VLCMediaplayservice; doubleplayer.fragment.playmusic_fragement overrides player().
 */
public class playmusic_fragement extends Fragment {

    /** The list/play calls the now-playing and song-list fragments make on a zone's player. */
    public interface zoneplayer {
        boolean ready();
        String key(String key); // the zone's preference key
        boolean isPlaying();
        int getmPlayingPosition();
        MusicInfo getmPlayingMusic();
        int getDuration();
        VLCMediaplayservice.playerListMode getmCurrentplayerListMode();
        void setmCurrentplayerListMode(VLCMediaplayservice.playerListMode mode);
        List<MusicInfo> getMusicListBytype(VLCMediaplayservice.playerListMode mode);
        void getUSERList(Long listid);
        void play(int position);
    }

    /**
     * Compared by identity in onItemClick: only when p == zone1 is the broadcast sent before
     * playing.
     */
    public static final zoneplayer zone1 = new zoneplayer() {
        public boolean ready() { return VLCMediaplayservice.instance != null; }
        public String key(String key) { return key; }
        public boolean isPlaying() { return VLCMediaplayservice.instance.isPlaying(); }
        public int getmPlayingPosition() { return VLCMediaplayservice.instance.getmPlayingPosition(); }
        public MusicInfo getmPlayingMusic() { return VLCMediaplayservice.instance.getmPlayingMusic(); }
        public int getDuration() { return VLCMediaplayservice.instance.getDuration(); }
        public VLCMediaplayservice.playerListMode getmCurrentplayerListMode() { return VLCMediaplayservice.instance.getmCurrentplayerListMode(); }
        public void setmCurrentplayerListMode(VLCMediaplayservice.playerListMode mode) { VLCMediaplayservice.instance.setmCurrentplayerListMode(mode); }
        public List<MusicInfo> getMusicListBytype(VLCMediaplayservice.playerListMode mode) { return VLCMediaplayservice.instance.getMusicListBytype(mode); }
        public void getUSERList(Long listid) { VLCMediaplayservice.instance.getUSERList(listid); }
        public void play(int position) { VLCMediaplayservice.instance.play(position); }
    };

    /**
     * Called on every use rather than cached, so each entry point checks the zone's readiness
     * anew.
     */
    protected zoneplayer player() {
        return zone1;
    }

    /** The list the panel shows; null (the Online screens never set it) follows the player's list. */
    public VLCMediaplayservice.playerListMode currentList;

    /**
     * All of these stay null until onCreateView. Each method tests one of them before touching the
     * views.
     */
    TextView title, artist, state, nowtime, totaltime;
    ProgressBar progress;
    View playlist_layout;
    ListView playlist;
    listviewadapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.playmusic_fragement, container, false);
        title = v.findViewById(R.id.playmusic_title);
        artist = v.findViewById(R.id.playmusic_artist);
        state = v.findViewById(R.id.playmusic_state);
        nowtime = v.findViewById(R.id.playmusic_nowtime);
        totaltime = v.findViewById(R.id.playmusic_totaltime);
        progress = v.findViewById(R.id.playmusic_progress);
        playlist_layout = v.findViewById(R.id.playlist_layout);
        playlist = v.findViewById(R.id.playlist_listview);
        // Starts empty; setMusicList refills it from the player on each initdata.
        adapter = new listviewadapter(getActivity(), new ArrayList<MusicInfo>());
        playlist.setAdapter(adapter);
        playlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with the player on list A and the panel showing list B, tapping row 3
                // switches the player to B and plays its row 3. With both on A and row 3 already
                // playing, the tap does nothing.
                zoneplayer p = player();
                if (!p.ready()) return;
                // As in the song list: switch the player to the shown list, or play in place
                // unless the tapped row is the one playing.
                if (p.getmCurrentplayerListMode() != listmode()) {
                    p.setmCurrentplayerListMode(listmode());
                } else if (p.isPlaying() && p.getmPlayingPosition() == position) {
                    return;
                }
                if (p == zone1) getActivity().sendBroadcast(new Intent("com.sylanor.musicplayer.self"));
                p.play(position);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        initdata();
    }

    /** Pager pages are all resumed at once, so the page also refreshes when it is swiped to. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) initdata();
    }

    VLCMediaplayservice.playerListMode listmode() {
        // With currentList null, the panel shows whatever list the player is on. When it is set to
        // another mode, the panel shows that list with no row marked as playing.
        return currentList != null ? currentList : player().getmCurrentplayerListMode();
    }

    /** Shows the player's state and loads the panel list. */
    public void initdata() {
        if (adapter == null || !player().ready()) return;
        setMusicList();
        // The list is loaded before the state, so the playing row can be marked in an already
        // filled adapter.
        if (player().isPlaying()) startPlay();
        else {
            stopPlay();
            updateInfo(player().getmPlayingMusic());
        }
    }

    public void setMusicList() {
        if (adapter == null || !player().ready()) return;
        // A null list from the player is shown as an empty list.
        List<MusicInfo> list = player().getMusicListBytype(listmode());
        adapter.reflesh(list != null ? list : new ArrayList<MusicInfo>());
        // -1 marks no row. It is used when the panel shows a list other than the one playing,
        // because the playing index belongs to a different list.
        adapter.setCurrentPosition(listmode() == player().getmCurrentplayerListMode() ? player().getmPlayingPosition() : -1);
    }

    public void updateplayingposition(int position) {
        // Ignored when the panel shows another list, because the position belongs to the list
        // being played.
        if (adapter != null && listmode() == player().getmCurrentplayerListMode())
            adapter.setCurrentPosition(position);
    }

    public void showplaylist() {
        if (playlist_layout == null || !player().ready()) return;
        playlist_layout.setVisibility(View.VISIBLE);
        // A negative position means nothing is playing, so the list is not scrolled.
        if (player().getmPlayingPosition() >= 0) playlist.setSelection(player().getmPlayingPosition());
    }

    public void setplaylistlayotvisibility() {
        if (playlist_layout == null) return;
        // Toggles the panel. Opening it goes through showplaylist, so it scrolls to the playing
        // row.
        if (playlist_layout.getVisibility() == View.VISIBLE) playlist_layout.setVisibility(View.GONE);
        else showplaylist();
    }

    public void updateInfo(MusicInfo music) {
        if (title == null) return;
        title.setText(music != null ? music.getTitle() : getString(R.string.noplayingstring));
        artist.setText(music != null ? music.getArtist() : "");
        // The duration comes from the player, not from music, and is in ms. For example, 215000 ms
        // sets the bar's max to 215000 and shows formatSecond(215) as the total.
        int duration = music != null && player().ready() ? player().getDuration() : 0;
        progress.setMax(duration);
        totaltime.setText(Constant.formatSecond(duration / 1000));
        // Elapsed time is reset only when nothing is playing; otherwise updatePlayeduration keeps
        // it current.
        if (music == null) updatePlayeduration(0);
    }

    /** Called by the hosts when the player starts; the Online screens only call it on this page. */
    public void startPlay() {
        if (state == null || !player().ready()) return;
        state.setText(R.string.playing_string);
        updateInfo(player().getmPlayingMusic());
    }

    public void stopPlay() {
        if (state != null) state.setText(R.string.noplayingstring);
    }

    /** played: the played time in ms. */
    public void updatePlayeduration(int played) {
        if (progress == null) return;
        // The duration may be unknown when the song started (zone 2 never sends onChange).
        if (progress.getMax() == 0 && played > 0 && player().ready()) updateInfo(player().getmPlayingMusic());
        progress.setProgress(played);
        // For example, played = 61500 shows formatSecond(61).
        nowtime.setText(Constant.formatSecond(played / 1000));
    }
}
