/*
 * Holds the lyric text returned for one song, read through getLrcContent.
 */
package com.sylanor.musicplayer.bean;

/** A song's lyrics: {"lrcContent":...}. */
public class Lrc {
    private String lrcContent;

    public String getLrcContent() {
        return lrcContent;
    }
}
