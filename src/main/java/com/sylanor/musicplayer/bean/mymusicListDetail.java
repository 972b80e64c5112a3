/*
 * A greenDAO entity for one row of the playlist-membership table: each instance pairs one playlist
 * id with one song id. mymusicListDetailDao maps its three fields to columns and fills in id after
 * an insert.
 */
package com.sylanor.musicplayer.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** Join row: song songId (MusicInfo._id) belongs to playlist mymusiclistId (mymusicList.id). */
@Entity
public class mymusicListDetail {
    /**
     * Stays null until the row is inserted. The DAO then writes the new row id back, and hasKey
     * treats null as not yet stored.
     */
    @Id(autoincrement = true)
    private Long id;
    private Long mymusiclistId;
    private Long songId;

    public mymusicListDetail(Long id, Long mymusiclistId, Long songId) {
        this.id = id;
        this.mymusiclistId = mymusiclistId;
        this.songId = songId;
    }

    public mymusicListDetail() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMymusiclistId() {
        return mymusiclistId;
    }

    public void setMymusiclistId(Long mymusiclistId) {
        this.mymusiclistId = mymusiclistId;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }
}
