/*
 * Maps gift boundary rows, each keyed by a gift id with four nullable integer coordinates, between
 * SQLite and GiftEffectBoundary objects through greenDAO's AbstractDao. The static createTable and
 * dropTable manage the schema. The base DAO calls bindValues, readKey, readEntity,
 * updateKeyAfterInsert and getKey when it writes and loads rows. The column order in Properties,
 * the CREATE TABLE statement, the bind indexes and the cursor offsets must all agree: ordinal n is
 * bind index n+1 and cursor column offset+n.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GIFT_EFFECT_BOUNDARY".
*/
public class GiftEffectBoundaryDao extends AbstractDao<GiftEffectBoundary, Long> {

    public static final String TABLENAME = "GIFT_EFFECT_BOUNDARY";

    /**
     * Properties of entity GiftEffectBoundary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal. Reordering these without changing
         * the SQL and the bind and read code would shift every value into the wrong field.
         */
        public final static Property GiftId = new Property(0, Long.class, "giftId", true, "GIFT_ID");
        public final static Property Min_x = new Property(1, Integer.class, "min_x", false, "MIN_X");
        public final static Property Min_y = new Property(2, Integer.class, "min_y", false, "MIN_Y");
        public final static Property Max_x = new Property(3, Integer.class, "max_x", false, "MAX_X");
        public final static Property Max_y = new Property(4, Integer.class, "max_y", false, "MAX_Y");
    };


    public GiftEffectBoundaryDao(DaoConfig config) {
        super(config);
    }

    public GiftEffectBoundaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_EFFECT_BOUNDARY\" (" +
                "\"GIFT_ID\" INTEGER PRIMARY KEY ," + // 0: giftId
                "\"MIN_X\" INTEGER," + // 1: min_x
                "\"MIN_Y\" INTEGER," + // 2: min_y
                "\"MAX_X\" INTEGER," + // 3: max_x
                "\"MAX_Y\" INTEGER);"); // 4: max_y
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_EFFECT_BOUNDARY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GiftEffectBoundary entity) {
        // The statement is reused, and a null field is simply skipped below. Clearing first makes
        // that skipped slot bind SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long giftId = entity.getGiftId();
        if (giftId != null) {
            // A null giftId stays unbound, so SQLite receives NULL for the INTEGER PRIMARY KEY
            // column and assigns a new rowid itself.
            stmt.bindLong(1, giftId);
        }
 
        Integer min_x = entity.getMin_x();
        if (min_x != null) {
            stmt.bindLong(2, min_x);
        }
 
        Integer min_y = entity.getMin_y();
        if (min_y != null) {
            stmt.bindLong(3, min_y);
        }
 
        Integer max_x = entity.getMax_x();
        if (max_x != null) {
            stmt.bindLong(4, max_x);
        }
 
        Integer max_y = entity.getMax_y();
        if (max_y != null) {
            stmt.bindLong(5, max_y);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GiftEffectBoundary readEntity(Cursor cursor, int offset) {
        // Reads five consecutive columns starting at offset; with offset 5, for example, min_x
        // comes from column 6 and max_y from column 9.
        GiftEffectBoundary entity = new GiftEffectBoundary(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // giftId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // min_x
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // min_y
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // max_x
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // max_y
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GiftEffectBoundary entity, int offset) {
        // Overwrites every field of an existing object in place, so a column that is NULL in the
        // database also clears that field to null rather than leaving the old value.
        entity.setGiftId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMin_x(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMin_y(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMax_x(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMax_y(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GiftEffectBoundary entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so an object inserted with a null
        // giftId afterwards carries its generated key.
        entity.setGiftId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GiftEffectBoundary entity) {
        if(entity != null) {
            return entity.getGiftId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
