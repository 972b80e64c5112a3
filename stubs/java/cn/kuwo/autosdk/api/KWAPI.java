package cn.kuwo.autosdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.kuwo.base.bean.Music;

/**
 * Stand-in for the Kuwo car SDK's KWAPI, acting as the Kuwo car app (cn.kuwo.kwmusiccar) that the real SDK drives, a
 * host program absent here. The app runs once it has been asked to play. It keeps a play state, the list it plays,
 * the current song, its position (running with the clock while it plays) and its duration; it decodes no sound.
 * Local and online songs alike come from a small song list of its own, matched by singer, song and album, by lyrics
 * or by theme.
 */
public class KWAPI {
    private static final List<Music> SONGS = Arrays.asList(
            new Music("海边的风", "蓝川", "海岸线", 214000, "海边的风吹着我的头发", "夏天"),
            new Music("回家的路", "蓝川", "海岸线", 236000, "回家的路上灯火通明", "思念"),
            new Music("Morning Road", "Jay Lane", "Highway", 198000, "Morning road under open sky", "开车"),
            new Music("小雨", "白晓", "四月", 251000, "小雨轻轻落在窗台", "安静"),
            new Music("Night Train", "Jay Lane", "Highway", 225000, "Night train rolling through the dark", "夜晚"));

    private PlayerStatus status = PlayerStatus.INIT;
    private List<Music> list = new ArrayList<>();
    private int index;
    private long position, since; // position in ms at the time since

    private KWAPI() {
    }

    public static KWAPI createKWAPI(Context context, String key) {
        return new KWAPI();
    }

    public boolean isKuwoRunning() {
        return status != PlayerStatus.INIT; // it runs from its first play on
    }

    public PlayerStatus getPlayerStatus() {
        return status;
    }

    public int getCurrentPos() {
        if (list.isEmpty()) return 0;
        long now = status == PlayerStatus.PLAYING ? position + System.currentTimeMillis() - since : position;
        return (int) Math.min(now, list.get(index).duration);
    }

    public int getCurrentMusicDuration() {
        return list.isEmpty() ? 0 : list.get(index).duration;
    }

    /** Play resumes (or starts the app's own list), pause keeps the position, next and previous wrap around the list. */
    public void setPlayState(Context context, PlayState state) {
        switch (state) {
            case STATE_PLAY:
                if (list.isEmpty()) play(SONGS, 0);
                else if (status != PlayerStatus.PLAYING) resume();
                break;
            case STATE_PAUSE:
                if (status == PlayerStatus.PLAYING) {
                    position = getCurrentPos();
                    status = PlayerStatus.PAUSE;
                }
                break;
            case STATE_NEXT:
                skip(1);
                break;
            case STATE_PRE:
                skip(-1);
                break;
        }
    }

    public void playClientMusics(String singer, String song, String album) {
        play(find(singer, song, album, null, null), 0);
    }

    public void playClientMusicsByLrc(String lrc) {
        play(find(null, null, null, lrc, null), 0);
    }

    public void playClientMusicsByTheme(String theme) {
        play(find(null, null, null, null, theme), 0);
    }

    public void randomPlayMusic() {
        List<Music> shuffled = new ArrayList<>(SONGS);
        Collections.shuffle(shuffled);
        play(shuffled, 0);
    }

    public void playMusic(List<Music> list, int index, boolean a, boolean b, boolean c) {
        play(list, index);
    }

    public void searchOnlineMusic(String song, String singer, String album, OnSearchListener listener) {
        report(find(singer, song, album, null, null), listener);
    }

    public void searchOnlineMusicBylrc(String lrc, OnSearchListener listener) {
        report(find(null, null, null, lrc, null), listener);
    }

    public void searchOnlineMusicByTheme(String theme, OnSearchListener listener) {
        report(find(null, null, null, null, theme), listener);
    }

    /** Moves by this many songs around the list it plays, or starts its own list when it has none. */
    private void skip(int by) {
        if (list.isEmpty()) play(SONGS, 0);
        else play(list, (index + by + list.size()) % list.size());
    }

    /** Plays the list from this song on; an empty list plays nothing. */
    private void play(List<Music> songs, int from) {
        if (songs == null || from < 0 || from >= songs.size()) return;
        list = new ArrayList<>(songs);
        index = from;
        position = 0;
        resume();
    }

    private void resume() {
        since = System.currentTimeMillis();
        status = PlayerStatus.PLAYING;
    }

    private static void report(List<Music> found, OnSearchListener listener) {
        if (listener != null) listener.searchFinshed(found.isEmpty() ? SearchStatus.FAILED : SearchStatus.SUCCESS, false, found, true);
    }

    /** The songs that contain every term given (ignoring case); none when no term is given. */
    private static List<Music> find(String singer, String song, String album, String lyrics, String theme) {
        List<Music> found = new ArrayList<>();
        if (blank(singer) && blank(song) && blank(album) && blank(lyrics) && blank(theme)) return found;
        for (Music m : SONGS) {
            if (has(m.artist, singer) && has(m.name, song) && has(m.album, album) && has(m.lyrics, lyrics) && has(m.theme, theme)) {
                found.add(m);
            }
        }
        return found;
    }

    private static boolean blank(String term) {
        return term == null || term.trim().isEmpty();
    }

    private static boolean has(String field, String term) {
        return blank(term) || field.toLowerCase(Locale.ROOT).contains(term.trim().toLowerCase(Locale.ROOT));
    }
}
