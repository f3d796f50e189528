/*
 * Maps PromotionInfo objects to the four-column PROMOTION_INFO table for the greenDAO base class.
 * bindValues turns an object into statement parameters at positions 1 to 4. The two readEntity
 * methods turn a cursor row, starting at a given offset, back into an object in the same column
 * order that Properties and createTable declare. The key is the SQLite row id, copied into the
 * object after an insert that had none.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PROMOTION_INFO".
 */
public class PromotionInfoDao extends AbstractDao<PromotionInfo, Long> {

    public static final String TABLENAME = "PROMOTION_INFO";

    /**
     * Properties of entity PromotionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property JsonString = new Property(1, String.class, "jsonString", false, "JSON_STRING");
        /**
         * Declared as Date but stored in an INTEGER column, as the millisecond value from
         * Date.getTime().
         */
        public final static Property UpdateTime = new Property(2, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ActivityId = new Property(3, Integer.class, "activityId", false, "ACTIVITY_ID");
    }

    public PromotionInfoDao(DaoConfig config) {
        super(config);
    }

    public PromotionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROMOTION_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"JSON_STRING\" TEXT," + // 1: jsonString
                "\"UPDATE_TIME\" INTEGER," + // 2: updateTime
                "\"ACTIVITY_ID\" INTEGER);"); // 3: activityId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROMOTION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PromotionInfo entity) {
        // Clears leftovers from the last object bound to this reused statement, so each null field
        // below ends up as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String jsonString = entity.getJsonString();
        if (jsonString != null) {
            stmt.bindString(2, jsonString);
        }

        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // A Date of 1000 ms after the epoch is written as 1000; the time zone is not stored.
            stmt.bindLong(3, updateTime.getTime());
        }

        Integer activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindLong(4, activityId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PromotionInfo readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first so NULL loads as null, and UPDATE_TIME is turned
        // back into a Date from its millisecond value.
        PromotionInfo entity = new PromotionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jsonString
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // updateTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // activityId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PromotionInfo entity, int offset) {
        // Sets every field, nulls included, so refreshing an existing object leaves none of its
        // previous values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJsonString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdateTime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setActivityId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(PromotionInfo entity, long rowId) {
        // SQLite's row id for the new row becomes the object's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PromotionInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets the base class refresh an existing object in place through the three-argument
        // readEntity.
        return true;
    }
}
