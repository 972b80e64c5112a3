package com.migu.player;

/**
 * Stand-in for the Migu music player SDK, which is absent here (the app holds no Migu player,
 * so nothing creates one). It has the members the app calls and no song to play: it never
 * plays.
 */
public class MiguPlayer {
    private boolean playing;
    private Object playingMusic;

    public MiguPlayer getInstance() {
        return this;
    }

    public long getDurationTime() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public Object getmPlayingMusic() {
        return playingMusic;
    }

    public void start() {
        playing = playingMusic != null;
    }

    public void pause() {
        playing = false;
    }

    public void next() {
    }

    public void privew() {
    }
}
