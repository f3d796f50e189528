/*
 * Maps ComboMsgList objects to COMBO_MSG_LIST rows through greenDAO. bindValues fills insert and
 * update statements, and the readEntity overloads rebuild entities from a cursor. The table has no
 * primary key, so the key type is Void and every key method returns null. Columns are fixed at
 * position 0 for msg and 1 for gift_meta_version; binding, reading and the Properties ordinals
 * must keep that order.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "COMBO_MSG_LIST".
 */
public class ComboMsgListDao extends AbstractDao<ComboMsgList, Void> {

    public static final String TABLENAME = "COMBO_MSG_LIST";

    /**
     * Properties of entity ComboMsgList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 must match the column order in createTable and the cursor offsets used
         * in readEntity.
         */
        public final static Property Msg = new Property(0, String.class, "msg", false, "MSG");
        public final static Property Gift_meta_version = new Property(1, Long.class, "gift_meta_version", false, "GIFT_META_VERSION");
    }

    /**
     * Built once on first use and then reused by every call of the relationship query.
     */
    private Query<ComboMsgList> giftListInfo_Combo_msg_listQuery;

    public ComboMsgListDao(DaoConfig config) {
        super(config);
    }
    
    public ComboMsgListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "COMBO_MSG_LIST" (...),
        // so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMBO_MSG_LIST\" (" + //
                "\"MSG\" TEXT," + // 0: msg
                "\"GIFT_META_VERSION\" INTEGER);"); // 1: gift_meta_version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMBO_MSG_LIST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ComboMsgList entity) {
        // Clearing first matters because null fields are skipped below, and an unbound parameter
        // is NULL in SQLite; without it, a reused statement would keep the previous entity's
        // value. Bind indices are 1-based.
        stmt.clearBindings();
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(1, msg);
        }
 
        Long gift_meta_version = entity.getGift_meta_version();
        if (gift_meta_version != null) {
            stmt.bindLong(2, gift_meta_version);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, greenDAO has no identity for these entities to track or look up by.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ComboMsgList readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, so the same code works when its
        // columns start later in a wider row.
        ComboMsgList entity = new ComboMsgList( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msg
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // gift_meta_version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ComboMsgList entity, int offset) {
        entity.setMsg(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGift_meta_version(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ComboMsgList entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ComboMsgList entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "combo_msg_list" to-many relationship of GiftListInfo. */
    public List<ComboMsgList> _queryGiftListInfo_Combo_msg_list(Long gift_meta_version) {
        // The lock guards only the building of the shared query. forCurrentThread then gives this
        // thread its own instance, so setting the parameter does not race with other threads.
        synchronized (this) {
            if (giftListInfo_Combo_msg_listQuery == null) {
                QueryBuilder<ComboMsgList> queryBuilder = queryBuilder();
                // null is a placeholder; the real value is set as parameter 0 before each run.
                queryBuilder.where(Properties.Gift_meta_version.eq(null));
                giftListInfo_Combo_msg_listQuery = queryBuilder.build();
            }
        }
        Query<ComboMsgList> query = giftListInfo_Combo_msg_listQuery.forCurrentThread();
        query.setParameter(0, gift_meta_version);
        return query.list();
    }

}
