/*
 * Names one store list. title is the text Mylistadapter shows on the row, and the whole object is
 * what a tap passes to musicstoreFragmentcallback.showList.
 */
package com.sylanor.musicplayer.bean;

/** One music store list: its title and the type the server knows it by. */
public class SongListInfo {
    private String title;
    private String type;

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
}
