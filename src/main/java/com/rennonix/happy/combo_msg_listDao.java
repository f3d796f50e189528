/*
 * Maps combo_msg_list entities to the COMBO_MSG_LIST table for greenDAO: static methods create and
 * drop the table, bindValues writes an entity into a statement, and the readEntity overloads build
 * or refill one from a cursor row. The key type is Void and each key hook returns null, so rows
 * have no primary key the DAO can use. A cached, parameterised query lists the rows sharing one
 * gift_meta_version value.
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

public class combo_msg_listDao extends AbstractDao<combo_msg_list, Void> {

    public static final String TABLENAME = "COMBO_MSG_LIST";

    /**
     * Properties of entity combo_msg_list.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the offsets readEntity adds to, each one less than the bind index
         * used in bindValues.
         */
        public final static Property Combo_msg_list = new Property(0, String.class, "combo_msg_list", false, "COMBO_MSG_LIST");
        public final static Property Gift_meta_version = new Property(1, Long.class, "gift_meta_version", false, "GIFT_META_VERSION");
    }

    /**
     * Built once on first use, then reused with a new parameter on each call.
     */
    private Query<combo_msg_list> giftListInfo_Gift_meta_versionQuery;

    public combo_msg_listDao(DaoConfig config) {
        super(config);
    }

    public combo_msg_listDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does not
        // fail when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMBO_MSG_LIST\" (" + //
                "\"COMBO_MSG_LIST\" TEXT," + // 0: combo_msg_list
                "\"GIFT_META_VERSION\" INTEGER);"); // 1: gift_meta_version
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMBO_MSG_LIST\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, combo_msg_list entity) {
        // Clearing first means a null field stays NULL instead of keeping a value bound by an
        // earlier use of the statement.
        stmt.clearBindings();

        String combo_msg_list = entity.getCombo_msg_list();
        if (combo_msg_list != null) {
            // SQLiteStatement indices start at 1, so column 0 binds at 1 and column 1 at 2.
            stmt.bindString(1, combo_msg_list);
        }

        Long gift_meta_version = entity.getGift_meta_version();
        if (gift_meta_version != null) {
            stmt.bindLong(2, gift_meta_version);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public combo_msg_list readEntity(Cursor cursor, int offset) {
        // isNull is checked first because Cursor.getLong returns 0 for a NULL column, which would
        // turn a missing version into 0.
        combo_msg_list entity = new combo_msg_list( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // combo_msg_list
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // gift_meta_version
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, combo_msg_list entity, int offset) {
        entity.setCombo_msg_list(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGift_meta_version(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Void updateKeyAfterInsert(combo_msg_list entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(combo_msg_list entity) {
        // Returns null, so greenDAO cannot pick out a single row of this table by key.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "GIFT_META_VERSION" to-many relationship of GiftListInfo.
     */
    public List<combo_msg_list> _queryGiftListInfo_Gift_meta_version(Long gift_meta_version) {
        // Synchronized on the DAO so two threads cannot both build the shared query.
        synchronized (this) {
            if (giftListInfo_Gift_meta_versionQuery == null) {
                QueryBuilder<combo_msg_list> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder; the real value is set per call at
                // parameter index 0.
                queryBuilder.where(Properties.Gift_meta_version.eq(null));
                giftListInfo_Gift_meta_versionQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance bound to this thread, so setting its parameter
        // does not disturb other threads. Example: passing 7 lists every row whose
        // GIFT_META_VERSION is 7.
        Query<combo_msg_list> query = giftListInfo_Gift_meta_versionQuery.forCurrentThread();
        query.setParameter(0, gift_meta_version);
        return query.list();
    }

}
