/*
 * Describes one playable item, local or online, as a plain bean that MusicInfoDao reads from and
 * writes to its table. The DAO calls the full constructor with the columns in the same order as
 * its parameters, so the two must change together. The nested TypeConverter maps the Type enum to
 * the number kept in the TYPE column and back, and the DAO holds one instance of it for all rows.
 */
package com.sylanor.musicplayer.util;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.Date;

/**
 * A song (or video) of any list. Stored by greenDAO (table MUSIC_INFO, type as an integer column)
 * and exchanged as JSON through a plain Gson, so the field names below are the JSON keys.
 */
@Entity
public class MusicInfo {
    /** Storage kind; the database holds its number (ONLINE is 4, as the online-queue query expects). */
    public enum Type {
        /**
         * These numbers are what the TYPE column holds; changing one makes rows already stored
         * read back with a different or null type.
         */
        LOCAL(1), ONLINE(4);

        /**
         * Package-private so TypeConverter can read it; the converter matches on this number, not
         * on the constant's position.
         */
        final int id;

        Type(int id) {
            this.id = id;
        }
    }

    /**
     * Null on a new object; after an insert the DAO writes the new row id here, and a null value
     * tells the DAO the object has no row yet.
     */
    @Id(autoincrement = true)
    private Long _id;
    /** remote song id (QQ songmid, NetEase id, ...); id and fileName are "" when unknown: the players compare them */
    private String id = "";
    private String title;
    private String artist;
    private String album;
    /**
     * Primitive fields such as this one map to NOT NULL columns and read 0 when never set.
     */
    private long albumId;
    private String url;
    @Convert(converter = TypeConverter.class, columnType = Integer.class)
    private Type type;
    private String fileName = "";
    private long fileSize;
    /** seconds for ONLINE songs, milliseconds otherwise (0 = unknown) */
    private long duration;
    private String hdImgUrl;
    private String imgUrl;
    private String lyric;
    /** when the url was fetched */
    private Date savetime;
    /**
     * Stored as plain ints in NOT NULL columns; 0 on a freshly built object.
     */
    private int isdelete;
    private int isshoucang;

    /**
     * Used by MusicInfoDao.readEntity with columns 0 to 16 in this order; passing null for id or
     * fileName replaces their "" defaults with null.
     */
    public MusicInfo(Long _id, String id, String title, String artist, String album, long albumId, String url,
                     Type type, String fileName, long fileSize, long duration, String hdImgUrl, String imgUrl,
                     String lyric, Date savetime, int isdelete, int isshoucang) {
        this._id = _id;
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
        this.url = url;
        this.type = type;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.duration = duration;
        this.hdImgUrl = hdImgUrl;
        this.imgUrl = imgUrl;
        this.lyric = lyric;
        this.savetime = savetime;
        this.isdelete = isdelete;
        this.isshoucang = isshoucang;
    }

    /**
     * Leaves id and fileName as "", every other reference field null and every number 0.
     */
    public MusicInfo() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getHdImgUrl() {
        return hdImgUrl;
    }

    public void setHdImgUrl(String hdImgUrl) {
        this.hdImgUrl = hdImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public Date getSavetime() {
        return savetime;
    }

    public void setSavetime(Date savetime) {
        this.savetime = savetime;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public int getIsshoucang() {
        return isshoucang;
    }

    public void setIsshoucang(int isshoucang) {
        this.isshoucang = isshoucang;
    }

    public static class TypeConverter implements PropertyConverter<Type, Integer> {
        @Override
        public Type convertToEntityProperty(Integer databaseValue) {
            // A NULL column gives a null type.
            if (databaseValue == null) {
                return null;
            }
            // Linear scan over the two constants; an unlisted number such as 2 yields null rather
            // than an exception.
            for (Type value : Type.values()) {
                if (value.id == databaseValue) {
                    return value;
                }
            }
            return null;
        }

        @Override
        public Integer convertToDatabaseValue(Type entityProperty) {
            // A null type is written as a NULL column rather than a number.
            return entityProperty == null ? null : entityProperty.id;
        }
    }
}
