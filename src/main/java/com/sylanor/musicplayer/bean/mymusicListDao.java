/*
 * Maps mymusicList to the MYMUSIC_LIST table for greenDAO. Properties names each column with its
 * position, and createTable and dropTable build the SQL. The two bindValues methods write an
 * entity into a prepared statement, and the readEntity methods build or refill one from a cursor
 * row. All of these share the column order 0 to 5, so a new column must go in the same place in
 * every one. After an insert, updateKeyAfterInsert writes the new row id back into the entity.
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
 * DAO for table "MYMUSIC_LIST".
*/
public class mymusicListDao extends AbstractDao<mymusicList, Long> {

    public static final String TABLENAME = "MYMUSIC_LIST";

    /**
     * Properties of entity mymusicList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used for the readEntity offsets. The last
         * argument is the SQL column name, and the key is stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Listname = new Property(1, String.class, "listname", false, "LISTNAME");
        public final static Property Remark = new Property(2, String.class, "remark", false, "REMARK");
        public final static Property Count = new Property(3, int.class, "count", false, "COUNT");
        public final static Property PlayTimes = new Property(4, int.class, "playTimes", false, "PLAY_TIMES");
        public final static Property Createtime = new Property(5, java.util.Date.class, "createtime", false, "CREATETIME");
    }


    public mymusicListDao(DaoConfig config) {
        super(config);
    }
    
    public mymusicListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COUNT and PLAY_TIMES are NOT NULL because they hold Java ints. The other columns take
        // NULL for a null field, and CREATETIME holds a long.
        db.execSQL("CREATE TABLE " + constraint + "\"MYMUSIC_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LISTNAME\" TEXT," + // 1: listname
                "\"REMARK\" TEXT," + // 2: remark
                "\"COUNT\" INTEGER NOT NULL ," + // 3: count
                "\"PLAY_TIMES\" INTEGER NOT NULL ," + // 4: playTimes
                "\"CREATETIME\" INTEGER);"); // 5: createtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MYMUSIC_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, mymusicList entity) {
        // Clearing first matters because statements are reused. A null field is skipped below, and
        // without clearBindings the previous entity's value would stay bound in its place.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so column ordinal n binds at n+1. An unbound id leaves _id
            // NULL, and SQLite's AUTOINCREMENT assigns one.
            stmt.bindLong(1, id);
        }
 
        String listname = entity.getListname();
        if (listname != null) {
            stmt.bindString(2, listname);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(3, remark);
        }
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getPlayTimes());
 
        java.util.Date createtime = entity.getCreatetime();
        if (createtime != null) {
            // Stored as Date.getTime() milliseconds; readEntity turns the long back into a Date.
            stmt.bindLong(6, createtime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, mymusicList entity) {
        // Same bindings as the DatabaseStatement version, for the raw Android statement type; the
        // two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String listname = entity.getListname();
        if (listname != null) {
            stmt.bindString(2, listname);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(3, remark);
        }
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getPlayTimes());
 
        java.util.Date createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindLong(6, createtime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the entity can also be
        // read from a wider query; the key is at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public mymusicList readEntity(Cursor cursor, int offset) {
        mymusicList entity = new mymusicList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // listname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remark
            cursor.getInt(offset + 3), // count
            cursor.getInt(offset + 4), // playTimes
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // createtime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, mymusicList entity, int offset) {
        // Refills an existing object, for example on refresh, using the same column order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setListname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
        entity.setPlayTimes(cursor.getInt(offset + 4));
        entity.setCreatetime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(mymusicList entity, long rowId) {
        // Writes the SQLite row id into the entity, so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(mymusicList entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(mymusicList entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO issue UPDATE statements for this entity.
        return true;
    }
    
}
