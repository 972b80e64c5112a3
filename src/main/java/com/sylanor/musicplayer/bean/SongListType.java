/*
 * Extends SongListInfo with a child list that starts empty and is returned as the field itself, so
 * callers add lists to it directly. Mylistadapter places those lists after the header.
 */
package com.sylanor.musicplayer.bean;

import java.util.ArrayList;
import java.util.List;

/** A group of music store lists under one title ("#" type marks a header row). */
public class SongListType extends SongListInfo {
    private List<SongListInfo> songListInfoList = new ArrayList<>();

    public List<SongListInfo> getSongListInfoList() {
        return songListInfoList;
    }
}
