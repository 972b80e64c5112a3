/*
 * Wraps one page of search results; its OnlineMusic items are what SearchMusicAdapter lists.
 */
package com.sylanor.musicplayer.bean;

import java.util.List;

/** A page of search results: {"song_list":[OnlineMusic...]}. */
public class SearchMusic {
    private List<OnlineMusic> song_list;

    public List<OnlineMusic> getSong_list() {
        return song_list;
    }
}
