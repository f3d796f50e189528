/*
 * Maps TTFaceInfo objects to the TTFACE_INFO table through greenDAO's AbstractDao, keyed by the
 * Long UID column. Writes go through bindValues, which turns the fields into parameters 1 to 4.
 * Reads go through readEntity and readKey, which take columns starting at a cursor offset. After
 * an insert, updateKeyAfterInsert stores the assigned row id as the uid. Properties, the CREATE
 * TABLE columns, the bind indexes and the cursor offsets all use the same order.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TTFACE_INFO".
 */
public class TTFaceInfoDao extends AbstractDao<TTFaceInfo, Long> {

    public static final String TABLENAME = "TTFACE_INFO";

    /**
     * Properties of entity TTFaceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * UID is the primary key; its ordinal 0 is both its table position and its offset from the
         * entity's first cursor column.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        public final static Property LastTime = new Property(3, Long.class, "lastTime", false, "LAST_TIME");
    }

    public TTFaceInfoDao(DaoConfig config) {
        super(config);
    }

    public TTFaceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UID is INTEGER PRIMARY KEY, which SQLite treats as the row id, so a row inserted with a
        // null uid receives one.
        db.execSQL("CREATE TABLE " + constraint + "\"TTFACE_INFO\" (" + //
                "\"UID\" INTEGER PRIMARY KEY ," + // 0: uid
                "\"URL\" TEXT," + // 1: url
                "\"MD5\" TEXT," + // 2: md5
                "\"LAST_TIME\" INTEGER);"); // 3: lastTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TTFACE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TTFaceInfo entity) {
        // Resets all parameters so fields skipped as null bind as NULL, not as a leftover value.
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }

        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(4, lastTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TTFaceInfo readEntity(Cursor cursor, int offset) {
        TTFaceInfo entity = new TTFaceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TTFaceInfo entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // lastTime is read with getLong, so values beyond the int range survive the round trip.
        entity.setLastTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(TTFaceInfo entity, long rowId) {
        // Stores SQLite's new row id as the uid; if uid was bound as 42, rowId is 42 and nothing
        // changes.
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TTFaceInfo entity) {
        // Returns null both for a null entity and for one with no uid yet.
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
