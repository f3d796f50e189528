/*
 * Maps GiftEffectAmountMetaInfo entities to the GIFT_EFFECT_AMOUNT_META_INFO table, with four
 * nullable integer columns and AMOUNT_LEVEL as the Long primary key. The greenDAO base class
 * drives inserts and loads through bindValues, readKey and readEntity, which must keep the column
 * order declared in Properties and createTable. Beyond plain loads, it offers a cached query for
 * rows sharing a gift_meta_version. It also offers "deep" loads that LEFT JOIN GIFT_LIST_INFO on
 * GIFT_META_VERSION and fill each entity's GiftListInfo from the joined columns, using the
 * session's GiftListInfoDao.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "GIFT_EFFECT_AMOUNT_META_INFO".
*/
public class GiftEffectAmountMetaInfoDao extends AbstractDao<GiftEffectAmountMetaInfo, Long> {

    public static final String TABLENAME = "GIFT_EFFECT_AMOUNT_META_INFO";

    /**
     * Properties of entity GiftEffectAmountMetaInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor offsets used in readEntity, and one less than the 1-based
         * bind indices in bindValues; the true flag marks AmountLevel as the primary key.
         */
        public final static Property AmountLevel = new Property(0, Long.class, "amountLevel", true, "AMOUNT_LEVEL");
        public final static Property MinAmount = new Property(1, Integer.class, "minAmount", false, "MIN_AMOUNT");
        public final static Property MaxAmount = new Property(2, Integer.class, "maxAmount", false, "MAX_AMOUNT");
        public final static Property Gift_meta_version = new Property(3, Long.class, "gift_meta_version", false, "GIFT_META_VERSION");
    };

    /**
     * Set only by the two-argument constructor; attachEntity passes it on and the deep-load
     * methods read GiftListInfoDao from it, so those need that constructor.
     */
    private DaoSession daoSession;

    /**
     * Cached SELECT-with-JOIN prefix, built on the first deep load and reused afterwards.
     */
    private String selectDeep;

    public GiftEffectAmountMetaInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GiftEffectAmountMetaInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds on an existing table. INTEGER PRIMARY KEY makes
        // AMOUNT_LEVEL SQLite's rowid alias, so inserting a null key gets a generated one.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_EFFECT_AMOUNT_META_INFO\" (" + //
                "\"AMOUNT_LEVEL\" INTEGER PRIMARY KEY ," + // 0: amountLevel
                "\"MIN_AMOUNT\" INTEGER," + // 1: minAmount
                "\"MAX_AMOUNT\" INTEGER," + // 2: maxAmount
                "\"GIFT_META_VERSION\" INTEGER);"); // 3: gift_meta_version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_EFFECT_AMOUNT_META_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GiftEffectAmountMetaInfo entity) {
        // Clearing first stops a reused statement from keeping a previous entity's values; null
        // fields then stay unbound and are stored as SQL NULL.
        stmt.clearBindings();
 
        Long amountLevel = entity.getAmountLevel();
        if (amountLevel != null) {
            // Bind indices are 1-based while cursor offsets are 0-based, so amountLevel is bind 1
            // but offset 0.
            stmt.bindLong(1, amountLevel);
        }
 
        Integer minAmount = entity.getMinAmount();
        if (minAmount != null) {
            stmt.bindLong(2, minAmount);
        }
 
        Integer maxAmount = entity.getMaxAmount();
        if (maxAmount != null) {
            stmt.bindLong(3, maxAmount);
        }
 
        Long gift_meta_version = entity.getGift_meta_version();
        if (gift_meta_version != null) {
            stmt.bindLong(4, gift_meta_version);
        }
    }

    /**
     * Called by the base class for entities it loads or inserts; the session handed over is null
     * when the one-argument constructor was used.
     */
    @Override
    protected void attachEntity(GiftEffectAmountMetaInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same reader work when this entity's columns start partway through a
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GiftEffectAmountMetaInfo readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as Java null rather than the 0 that getLong or getInt
        // would return.
        GiftEffectAmountMetaInfo entity = new GiftEffectAmountMetaInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // amountLevel
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // minAmount
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // maxAmount
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // gift_meta_version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GiftEffectAmountMetaInfo entity, int offset) {
        // The in-place variant overwrites all four fields of an existing object instead of
        // allocating a new one.
        entity.setAmountLevel(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMinAmount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMaxAmount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGift_meta_version(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GiftEffectAmountMetaInfo entity, long rowId) {
        // With a rowid-alias key, the rowid SQLite assigned becomes amountLevel, so the in-memory
        // entity matches the stored row.
        entity.setAmountLevel(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GiftEffectAmountMetaInfo entity) {
        if(entity != null) {
            return entity.getAmountLevel();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh operations for this entity.
        return true;
    }
    
    /** Internal query to resolve the "giftListInfo_Amount_meta_infos" to-many relationship of GiftListInfo. */
    public List<GiftEffectAmountMetaInfo> _queryGiftListInfo_Amount_meta_infos(Long gift_meta_version) {
        // The lock makes concurrent first calls build the query only once. eq(null) is a
        // placeholder that setParameter(0, ...) later fills, and forCurrentThread gives each
        // thread its own copy, so parameters set on one thread don't leak to another.
        synchronized (this) {
            if (giftListInfo_Amount_meta_infosQuery == null) {
                QueryBuilder<GiftEffectAmountMetaInfo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Gift_meta_version.eq(null));
                giftListInfo_Amount_meta_infosQuery = queryBuilder.build();
            }
        }
        Query<GiftEffectAmountMetaInfo> query = giftListInfo_Amount_meta_infosQuery.forCurrentThread();
        query.setParameter(0, gift_meta_version);
        return query.list();
    }
    /**
     * Built lazily under the lock in the method above and kept for the DAO's lifetime.
     */
    private Query<GiftEffectAmountMetaInfo> giftListInfo_Amount_meta_infosQuery;

    /**
     * The result ends with a space so callers can append "WHERE ..." directly. Being a LEFT JOIN,
     * it keeps rows with no matching GIFT_LIST_INFO, whose T0 columns come back NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGiftListInfoDao().getAllColumns());
            builder.append(" FROM GIFT_EFFECT_AMOUNT_META_INFO T");
            builder.append(" LEFT JOIN GIFT_LIST_INFO T0 ON T.\"GIFT_META_VERSION\"=T0.\"GIFT_META_VERSION\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * The offset is 4, this table's column count, so the GiftListInfo columns are read starting at
     * cursor column 4.
     */
    protected GiftEffectAmountMetaInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        GiftEffectAmountMetaInfo entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        GiftListInfo giftListInfo = loadCurrentOther(daoSession.getGiftListInfoDao(), cursor, offset);
        entity.setGiftListInfo(giftListInfo);

        return entity;    
    }

    public GiftEffectAmountMetaInfo loadDeep(Long key) {
        // assertSinglePk fails unless there is exactly one key column; a null key returns null
        // without touching the database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as a string argument to the placeholder that appendColumnsEqValue
        // writes for the key column of T.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows gives null and more than one throws IllegalStateException; the finally
            // block closes the cursor on every path, including the throw.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GiftEffectAmountMetaInfo objects. */
    public List<GiftEffectAmountMetaInfo> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. The identity scope is locked once for the whole
        // loop and has room reserved for count entries, which is why loadCurrentDeep receives
        // lock=false.
        int count = cursor.getCount();
        List<GiftEffectAmountMetaInfo> list = new ArrayList<GiftEffectAmountMetaInfo>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor so the cursor is closed whether loading succeeds or throws.
     */
    protected List<GiftEffectAmountMetaInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GiftEffectAmountMetaInfo> queryDeep(String where, String... selectionArg) {
        // The where text is appended raw after the join prefix, so it must begin with its own
        // keyword, such as "WHERE", and name columns as T or T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
