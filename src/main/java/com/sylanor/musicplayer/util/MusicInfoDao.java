/*
 * Maps MusicInfo to the MUSIC_INFO SQLite table for greenDAO. createTable and dropTable manage the
 * schema; bindValues fills an insert or update statement from an entity; readEntity builds a new
 * entity from a cursor row or refills an existing one. Every part relies on one fixed column
 * order, 0 for _id through 16 for isshoucang. Statement parameters are that index plus one, and
 * cursor columns are the row offset plus that index. Adding or moving a field therefore means
 * changing Properties, the CREATE statement, both bindValues and both readEntity together. The
 * Type column always passes through the single shared TypeConverter.
 */
package com.sylanor.musicplayer.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.sylanor.musicplayer.bean.DaoSession;
import com.sylanor.musicplayer.util.MusicInfo.Type;
import com.sylanor.musicplayer.util.MusicInfo.TypeConverter;

/** 
 * DAO for table "MUSIC_INFO".
*/
public class MusicInfoDao extends AbstractDao<MusicInfo, Long> {

    public static final String TABLENAME = "MUSIC_INFO";

    /**
     * Properties of entity MusicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * First argument is the column's position, then the Java type, the field name, whether it
         * is the primary key (only _id is), and the SQL column name.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Artist = new Property(3, String.class, "artist", false, "ARTIST");
        public final static Property Album = new Property(4, String.class, "album", false, "ALBUM");
        public final static Property AlbumId = new Property(5, long.class, "albumId", false, "ALBUM_ID");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        /**
         * Declared Integer because the column holds the converter's number, so query conditions on
         * this property must use numbers such as the ids in MusicInfo.Type.
         */
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property FileName = new Property(8, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(9, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Duration = new Property(10, long.class, "duration", false, "DURATION");
        public final static Property HdImgUrl = new Property(11, String.class, "hdImgUrl", false, "HD_IMG_URL");
        public final static Property ImgUrl = new Property(12, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Lyric = new Property(13, String.class, "lyric", false, "LYRIC");
        public final static Property Savetime = new Property(14, java.util.Date.class, "savetime", false, "SAVETIME");
        public final static Property Isdelete = new Property(15, int.class, "isdelete", false, "ISDELETE");
        public final static Property Isshoucang = new Property(16, int.class, "isshoucang", false, "ISSHOUCANG");
    }

    /**
     * Holds no state, so one instance serves every row read and written.
     */
    private final TypeConverter typeConverter = new TypeConverter();

    public MusicInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MusicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets this run at every start without failing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and reference fields nullable ones; AUTOINCREMENT
        // keeps SQLite from reusing the _id of a deleted row; SAVETIME holds Date.getTime
        // milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"ARTIST\" TEXT," + // 3: artist
                "\"ALBUM\" TEXT," + // 4: album
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 5: albumId
                "\"URL\" TEXT," + // 6: url
                "\"TYPE\" INTEGER," + // 7: type
                "\"FILE_NAME\" TEXT," + // 8: fileName
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 9: fileSize
                "\"DURATION\" INTEGER NOT NULL ," + // 10: duration
                "\"HD_IMG_URL\" TEXT," + // 11: hdImgUrl
                "\"IMG_URL\" TEXT," + // 12: imgUrl
                "\"LYRIC\" TEXT," + // 13: lyric
                "\"SAVETIME\" INTEGER," + // 14: savetime
                "\"ISDELETE\" INTEGER NOT NULL ," + // 15: isdelete
                "\"ISSHOUCANG\" INTEGER NOT NULL );"); // 16: isshoucang
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored row along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills the parameters of an insert or update statement, parameter n holding column n - 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicInfo entity) {
        // Statements are reused between rows; without clearing, a field skipped below for being
        // null would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null key leaves parameter 1 unbound, so SQLite assigns a new row id on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }
 
        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(5, album);
        }
        // Primitive fields are always bound, so these columns always get a value, 0 when unset.
        stmt.bindLong(6, entity.getAlbumId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        Type type = entity.getType();
        if (type != null) {
            // Writes the enum's number, e.g. ONLINE is stored as 4.
            stmt.bindLong(8, typeConverter.convertToDatabaseValue(type));
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }
        stmt.bindLong(10, entity.getFileSize());
        stmt.bindLong(11, entity.getDuration());
 
        String hdImgUrl = entity.getHdImgUrl();
        if (hdImgUrl != null) {
            stmt.bindString(12, hdImgUrl);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(13, imgUrl);
        }
 
        String lyric = entity.getLyric();
        if (lyric != null) {
            stmt.bindString(14, lyric);
        }
 
        java.util.Date savetime = entity.getSavetime();
        if (savetime != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // number.
            stmt.bindLong(15, savetime.getTime());
        }
        stmt.bindLong(16, entity.getIsdelete());
        stmt.bindLong(17, entity.getIsshoucang());
    }

    /**
     * Same binding for the platform SQLiteStatement; it must stay identical to the
     * DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicInfo entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }
 
        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(5, album);
        }
        stmt.bindLong(6, entity.getAlbumId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        Type type = entity.getType();
        if (type != null) {
            // Must use the same converter as the other bindValues so both paths store identical
            // numbers.
            stmt.bindLong(8, typeConverter.convertToDatabaseValue(type));
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }
        stmt.bindLong(10, entity.getFileSize());
        stmt.bindLong(11, entity.getDuration());
 
        String hdImgUrl = entity.getHdImgUrl();
        if (hdImgUrl != null) {
            stmt.bindString(12, hdImgUrl);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(13, imgUrl);
        }
 
        String lyric = entity.getLyric();
        if (lyric != null) {
            stmt.bindString(14, lyric);
        }
 
        java.util.Date savetime = entity.getSavetime();
        if (savetime != null) {
            stmt.bindLong(15, savetime.getTime());
        }
        stmt.bindLong(16, entity.getIsdelete());
        stmt.bindLong(17, entity.getIsshoucang());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, NULL giving null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row starting at offset, passing columns in constructor order.
     */
    @Override
    public MusicInfo readEntity(Cursor cursor, int offset) {
        // A NULL text column becomes null, which replaces the "" defaults of id and fileName, so
        // entities loaded from NULL columns carry null there.
        MusicInfo entity = new MusicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artist
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album
            cursor.getLong(offset + 5), // albumId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 7)), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileName
            cursor.getLong(offset + 9), // fileSize
            cursor.getLong(offset + 10), // duration
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // hdImgUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imgUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // lyric
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // savetime
            cursor.getInt(offset + 15), // isdelete
            cursor.getInt(offset + 16) // isshoucang
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MusicInfo entity, int offset) {
        // Refreshes an existing object in place, overwriting every field including those whose
        // column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtist(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbumId(cursor.getLong(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A number that matches no Type constant leaves the type null.
        entity.setType(cursor.isNull(offset + 7) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 7)));
        entity.setFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileSize(cursor.getLong(offset + 9));
        entity.setDuration(cursor.getLong(offset + 10));
        entity.setHdImgUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImgUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLyric(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSavetime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        // NOT NULL columns are read directly without an isNull check.
        entity.setIsdelete(cursor.getInt(offset + 15));
        entity.setIsshoucang(cursor.getInt(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MusicInfo entity, long rowId) {
        // Copies the row id from the insert into the entity, so later updates or deletes by key
        // find the same row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MusicInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicInfo entity) {
        // False until the entity has been inserted or given a key by hand.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update statements to rewrite an existing row matched by _id.
        return true;
    }
    
}
