/*
 * Maps mymusicListDetail onto the MYMUSIC_LIST_DETAIL table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity's fields into an insert
 * or update statement, and readEntity and readKey read them back from a cursor starting at a
 * column offset. updateKeyAfterInsert copies the new row id into the entity. The column order is
 * fixed by the Properties ordinals 0 to 2, which must agree with the SQL column list, the bind
 * indexes 1 to 3 and the cursor offsets 0 to 2.
 */
package com.sylanor.musicplayer.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "MYMUSIC_LIST_DETAIL".
*/
public class mymusicListDetailDao extends AbstractDao<mymusicListDetail, Long> {

    public static final String TABLENAME = "MYMUSIC_LIST_DETAIL";

    /**
     * Properties of entity mymusicListDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks ordinal 0 as the primary key, stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MymusiclistId = new Property(1, Long.class, "mymusiclistId", false, "MYMUSICLIST_ID");
        public final static Property SongId = new Property(2, Long.class, "songId", false, "SONG_ID");
    }


    public mymusicListDetailDao(DaoConfig config) {
        super(config);
    }
    
    public mymusicListDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite never hands out an id again, even after its row is deleted.
        // The two link columns are plain nullable INTEGERs with no constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"MYMUSIC_LIST_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MYMUSICLIST_ID\" INTEGER," + // 1: mymusiclistId
                "\"SONG_ID\" INTEGER);"); // 2: songId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MYMUSIC_LIST_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, mymusicListDetail entity) {
        // A null field is skipped rather than bound, so clearing first sets every parameter to
        // NULL. Without it, a value bound for the previous entity would carry over into this row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mymusiclistId = entity.getMymusiclistId();
        if (mymusiclistId != null) {
            stmt.bindLong(2, mymusiclistId);
        }
 
        Long songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(3, songId);
        }
    }

    /**
     * The same binding as above, for the platform statement type that greenDAO may use instead of
     * its wrapper.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, mymusicListDetail entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mymusiclistId = entity.getMymusiclistId();
        if (mymusiclistId != null) {
            stmt.bindLong(2, mymusiclistId);
        }
 
        Long songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(3, songId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a query that joins
        // several entities can read each one from its own offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public mymusicListDetail readEntity(Cursor cursor, int offset) {
        mymusicListDetail entity = new mymusicListDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mymusiclistId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // songId
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place instead of allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, mymusicListDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMymusiclistId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSongId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(mymusicListDetail entity, long rowId) {
        // rowId is the id SQLite returned for the insert. Writing it back lets later update and
        // delete calls find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(mymusicListDetail entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(mymusicListDetail entity) {
        // An entity with a null id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be updated in place, matched by id.
        return true;
    }
    
}
