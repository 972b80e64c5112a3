/*
 * Wraps one LibVLC engine and the MediaPlayer built on it. Callers get the player through
 * getInstance and must call release once; release frees the player before the engine it was
 * created from.
 */
package com.sylanor.musicplayer.services;

import android.content.Context;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

/**
 * The service's libVLC player: one LibVLC and one MediaPlayer, shared by the zone-1 music and
 * VideoMainActivity.
 */
public class VlcPlayer {
    public LibVLC libvlc;
    private MediaPlayer mediaPlayer;

    public VlcPlayer(Context context) {
        libvlc = new LibVLC(context);
        mediaPlayer = new MediaPlayer(libvlc);
    }

    public MediaPlayer getInstance() {
        return mediaPlayer;
    }

    public void release() {
        mediaPlayer.release();
        libvlc.release();
    }
}
