/*
 * greenDAO entity for one row of MYMUSIC_LIST. mymusicListDao uses the all-field constructor when
 * it reads rows and the setters when it refills an existing object. The empty constructor is for
 * plain creation.
 */
package com.sylanor.musicplayer.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/** A user playlist (歌单); its songs are linked through mymusicListDetail. */
@Entity
public class mymusicList {
    /**
     * null until inserted. The DAO then sets it to the new row id, and hasKey uses the null check
     * to tell new playlists from stored ones.
     */
    @Id(autoincrement = true)
    private Long id;
    private String listname;
    private String remark;
    /**
     * count is a stored value, not derived from mymusicListDetail rows; shoucanglistAdapter shows
     * it as the song count.
     */
    private int count;
    private int playTimes;
    /**
     * Stored as epoch milliseconds; null stays null.
     */
    private Date createtime;

    public mymusicList(Long id, String listname, String remark, int count, int playTimes, Date createtime) {
        this.id = id;
        this.listname = listname;
        this.remark = remark;
        this.count = count;
        this.playTimes = playTimes;
        this.createtime = createtime;
    }

    public mymusicList() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getListname() {
        return listname;
    }

    public void setListname(String listname) {
        this.listname = listname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }
}
