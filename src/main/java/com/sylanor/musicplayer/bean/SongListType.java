package com.sylanor.musicplayer.bean;

import java.util.ArrayList;
import java.util.List;

/** A group of music store lists under one title ("#" type marks a header row). */
public class SongListType {
    private String title;
    private String type;
    private List<SongListInfo> songListInfoList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SongListInfo> getSongListInfoList() {
        return songListInfoList;
    }
}
