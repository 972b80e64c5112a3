package cn.kuwo.base.bean;

/**
 * Stand-in for the Kuwo car SDK's song bean (the SDK drives the Kuwo car app, a host program absent here). The app
 * only passes lists of it back to the SDK; the stand-in app (cn.kuwo.autosdk.api.KWAPI) plays and searches them.
 */
public class Music {
    public final String name, artist, album, lyrics, theme;
    public final int duration; // ms

    public Music(String name, String artist, String album, int duration, String lyrics, String theme) {
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.lyrics = lyrics;
        this.theme = theme;
    }
}
