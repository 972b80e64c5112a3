/*
 * Plain data holder for one online song, filled by a JSON parser that matches keys to field names.
 * Every field has a getter and a setter except artist_name, which has only a getter, so only
 * parsing sets it. All values, ids included, are kept as strings.
 */
package com.sylanor.musicplayer.bean;

/** A song of an online search or store list (JSON keys = field names). */
public class OnlineMusic {
    private String pic_big;
    private String pic_small;
    private String song_id;
    private String title;
    private String author;
    private String artist_name;
    private String album_title;
    private String ting_uid;
    private String lrclink;

    public String getPic_big() {
        return pic_big;
    }

    public void setPic_big(String pic_big) {
        this.pic_big = pic_big;
    }

    public String getPic_small() {
        return pic_small;
    }

    public void setPic_small(String pic_small) {
        this.pic_small = pic_small;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    /**
     * title and author are what SearchMusicAdapter shows in each result row.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getTing_uid() {
        return ting_uid;
    }

    public void setTing_uid(String ting_uid) {
        this.ting_uid = ting_uid;
    }

    /**
     * lrclink is kept as the raw string from the reply; nothing in this class fetches it.
     */
    public String getLrclink() {
        return lrclink;
    }

    public void setLrclink(String lrclink) {
        this.lrclink = lrclink;
    }
}
