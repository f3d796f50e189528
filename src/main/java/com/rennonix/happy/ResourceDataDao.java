/*
 * Maps ResourceData to the RESOURCE_DATA table, a key-value store keyed by the text KEY column,
 * for greenDAO's AbstractDao. bindValues writes the two fields as parameters 1 and 2, and
 * readEntity reads columns offset and offset + 1 back. Because the key is text, the SQLite row id
 * plays no part in identifying an entity.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RESOURCE_DATA".
 */
public class ResourceDataDao extends AbstractDao<ResourceData, String> {

    public static final String TABLENAME = "RESOURCE_DATA";

    /**
     * Properties of entity ResourceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public ResourceDataDao(DaoConfig config) {
        super(config);
    }

    public ResourceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY is NOT NULL, so an entity with a null key leaves parameter 1 unbound and its insert
        // fails a constraint; as PRIMARY KEY it also makes a plain INSERT of an existing key fail.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE_DATA\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ResourceData entity) {
        // Without this, a null value would keep whatever string an earlier call bound instead of
        // becoming NULL.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column of this entity's block; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ResourceData readEntity(Cursor cursor, int offset) {
        ResourceData entity = new ResourceData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceData entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(ResourceData entity, long rowId) {
        // The row id SQLite returns is not the key of a text primary key, so it is ignored and the
        // entity's own key is returned unchanged.
        return entity.getKey();
    }

    @Override
    public String getKey(ResourceData entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
