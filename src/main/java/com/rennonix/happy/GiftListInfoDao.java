/*
 * Maps GiftListInfo entities to a three-column table keyed by GIFT_META_VERSION and back. Column
 * positions follow the Properties ordinals when binding statements and when reading cursors, and a
 * Boolean is stored as a 0 or 1 INTEGER. Loaded or inserted entities receive the DaoSession so
 * they can resolve their to-many lists; only the two-argument constructor stores that session.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GIFT_LIST_INFO".
*/
public class GiftListInfoDao extends AbstractDao<GiftListInfo, Long> {

    public static final String TABLENAME = "GIFT_LIST_INFO";

    /**
     * Properties of entity GiftListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This key is the value that the child tables' GIFT_META_VERSION columns match in their
         * relation queries and joins.
         */
        public final static Property Gift_meta_version = new Property(0, Long.class, "gift_meta_version", true, "GIFT_META_VERSION");
        public final static Property Atom_update = new Property(1, Boolean.class, "atom_update", false, "ATOM_UPDATE");
        public final static Property GiftVersion = new Property(2, Integer.class, "giftVersion", false, "GIFT_VERSION");
    };

    /**
     * Passed to each attached entity; null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    public GiftListInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GiftListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GIFT_META_VERSION becomes SQLite's rowid alias; ATOM_UPDATE has no boolean type and is
        // stored as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_LIST_INFO\" (" + //
                "\"GIFT_META_VERSION\" INTEGER PRIMARY KEY ," + // 0: gift_meta_version
                "\"ATOM_UPDATE\" INTEGER," + // 1: atom_update
                "\"GIFT_VERSION\" INTEGER);"); // 2: giftVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_LIST_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GiftListInfo entity) {
        stmt.clearBindings();
 
        Long gift_meta_version = entity.getGift_meta_version();
        if (gift_meta_version != null) {
            stmt.bindLong(1, gift_meta_version);
        }
 
        Boolean atom_update = entity.getAtom_update();
        if (atom_update != null) {
            // true is bound as 1 and false as 0; a null value leaves the parameter NULL after
            // clearBindings.
            stmt.bindLong(2, atom_update ? 1l: 0l);
        }
 
        Integer giftVersion = entity.getGiftVersion();
        if (giftVersion != null) {
            stmt.bindLong(3, giftVersion);
        }
    }

    @Override
    protected void attachEntity(GiftListInfo entity) {
        super.attachEntity(entity);
        // Without this, the entity's relation getters would throw because the entity has no
        // session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GiftListInfo readEntity(Cursor cursor, int offset) {
        GiftListInfo entity = new GiftListInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // gift_meta_version
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // atom_update
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // giftVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GiftListInfo entity, int offset) {
        entity.setGift_meta_version(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAtom_update(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setGiftVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GiftListInfo entity, long rowId) {
        // Because the key column is the rowid alias, the assigned row id becomes the gift meta
        // version.
        entity.setGift_meta_version(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GiftListInfo entity) {
        if(entity != null) {
            return entity.getGift_meta_version();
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
