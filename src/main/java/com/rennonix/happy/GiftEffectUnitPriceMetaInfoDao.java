/*
 * Maps GiftEffectUnitPriceMetaInfo entities to a four-column table whose INTEGER primary key is
 * the unit price level, and back. Columns are bound and read by position, and each position
 * matches the ordinal in Properties. The relation query and the deep-load methods both link rows
 * to GIFT_LIST_INFO through GIFT_META_VERSION. Deep loads select this table's columns first and
 * the joined GiftListInfo columns after them, so the joined entity is read starting at this
 * table's column count. Relation resolution, attachEntity and deep loading all need the
 * DaoSession, which only the two-argument constructor stores.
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
 * DAO for table "GIFT_EFFECT_UNIT_PRICE_META_INFO".
*/
public class GiftEffectUnitPriceMetaInfoDao extends AbstractDao<GiftEffectUnitPriceMetaInfo, Long> {

    public static final String TABLENAME = "GIFT_EFFECT_UNIT_PRICE_META_INFO";

    /**
     * Properties of entity GiftEffectUnitPriceMetaInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position: bindValues uses ordinal + 1 as the 1-based parameter
         * index, and readEntity reads at offset + ordinal. The true flag marks this as the primary
         * key column.
         */
        public final static Property UnitPriceLevel = new Property(0, Long.class, "unitPriceLevel", true, "UNIT_PRICE_LEVEL");
        public final static Property MinUnitPrice = new Property(1, Integer.class, "minUnitPrice", false, "MIN_UNIT_PRICE");
        public final static Property MaxUnitPrice = new Property(2, Integer.class, "maxUnitPrice", false, "MAX_UNIT_PRICE");
        /**
         * Links rows to GIFT_LIST_INFO; both the relation query and the deep-load join match on
         * this column.
         */
        public final static Property Gift_meta_version = new Property(3, Long.class, "gift_meta_version", false, "GIFT_META_VERSION");
    };

    /**
     * Stays null when the one-argument constructor is used, so attachEntity would then give
     * entities a null session and getSelectDeep would throw a NullPointerException.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use, under synchronized(this), and then shared; each thread takes its
     * own copy through forCurrentThread.
     */
    private Query<GiftEffectUnitPriceMetaInfo> giftListInfo_Unit_price_meta_infosQuery;
    /**
     * Caches the deep SELECT prefix after its first build.
     */
    private String selectDeep;

    public GiftEffectUnitPriceMetaInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GiftEffectUnitPriceMetaInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring the column INTEGER PRIMARY KEY makes it SQLite's rowid alias, which is why
        // updateKeyAfterInsert can use the insert row id as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_EFFECT_UNIT_PRICE_META_INFO\" (" + //
                "\"UNIT_PRICE_LEVEL\" INTEGER PRIMARY KEY ," + // 0: unitPriceLevel
                "\"MIN_UNIT_PRICE\" INTEGER," + // 1: minUnitPrice
                "\"MAX_UNIT_PRICE\" INTEGER," + // 2: maxUnitPrice
                "\"GIFT_META_VERSION\" INTEGER);"); // 3: gift_meta_version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_EFFECT_UNIT_PRICE_META_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GiftEffectUnitPriceMetaInfo entity) {
        // Clears earlier bindings so that a parameter skipped below because its field is null is
        // bound as NULL rather than keeping a value from an earlier bind.
        stmt.clearBindings();
 
        Long unitPriceLevel = entity.getUnitPriceLevel();
        if (unitPriceLevel != null) {
            stmt.bindLong(1, unitPriceLevel);
        }
 
        Integer minUnitPrice = entity.getMinUnitPrice();
        if (minUnitPrice != null) {
            // The Integer is widened to long; SQLite stores it as INTEGER just like the Long
            // columns.
            stmt.bindLong(2, minUnitPrice);
        }
 
        Integer maxUnitPrice = entity.getMaxUnitPrice();
        if (maxUnitPrice != null) {
            stmt.bindLong(3, maxUnitPrice);
        }
 
        Long gift_meta_version = entity.getGift_meta_version();
        if (gift_meta_version != null) {
            stmt.bindLong(4, gift_meta_version);
        }
    }

    @Override
    protected void attachEntity(GiftEffectUnitPriceMetaInfo entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs for relation lookups; this happens after the base
        // class has registered the entity.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column; offset lets the same code read it from a row where these
        // columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GiftEffectUnitPriceMetaInfo readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. The isNull checks keep SQL NULL as a null
        // wrapper instead of a number.
        GiftEffectUnitPriceMetaInfo entity = new GiftEffectUnitPriceMetaInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // unitPriceLevel
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // minUnitPrice
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // maxUnitPrice
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // gift_meta_version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GiftEffectUnitPriceMetaInfo entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructor
        // form.
        entity.setUnitPriceLevel(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMinUnitPrice(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMaxUnitPrice(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGift_meta_version(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GiftEffectUnitPriceMetaInfo entity, long rowId) {
        // Because the key column is the rowid alias, the row id is the key; for example, inserting
        // with a null level that SQLite assigns rowid 7 sets the level to 7.
        entity.setUnitPriceLevel(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GiftEffectUnitPriceMetaInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUnitPriceLevel();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "unit_price_meta_infos" to-many relationship of GiftListInfo. */
    public List<GiftEffectUnitPriceMetaInfo> _queryGiftListInfo_Unit_price_meta_infos(Long gift_meta_version) {
        // The lock means only one thread builds the shared query; threads arriving later see it
        // non-null and skip the build.
        synchronized (this) {
            if (giftListInfo_Unit_price_meta_infosQuery == null) {
                QueryBuilder<GiftEffectUnitPriceMetaInfo> queryBuilder = queryBuilder();
                // The null here only sets up parameter slot 0, which setParameter fills on every
                // call.
                queryBuilder.where(Properties.Gift_meta_version.eq(null));
                giftListInfo_Unit_price_meta_infosQuery = queryBuilder.build();
            }
        }
        // A per-thread instance lets concurrent callers set different parameters without touching
        // each other's state.
        Query<GiftEffectUnitPriceMetaInfo> query = giftListInfo_Unit_price_meta_infosQuery.forCurrentThread();
        query.setParameter(0, gift_meta_version);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns come first under alias T; loadCurrentDeep relies on this order
            // to find where the T0 columns begin.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGiftListInfoDao().getAllColumns());
            builder.append(" FROM GIFT_EFFECT_UNIT_PRICE_META_INFO T");
            // A LEFT JOIN keeps rows that have no matching GIFT_LIST_INFO row; for those rows the
            // T0 columns come back NULL.
            builder.append(" LEFT JOIN GIFT_LIST_INFO T0 ON T.\"GIFT_META_VERSION\"=T0.\"GIFT_META_VERSION\"");
            // The trailing space lets loadDeep and queryDeep append their WHERE text directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    protected GiftEffectUnitPriceMetaInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        GiftEffectUnitPriceMetaInfo entity = loadCurrent(cursor, 0, lock);
        // The joined columns start right after this table's four columns, at index 4.
        int offset = getAllColumns().length;

        GiftListInfo giftListInfo = loadCurrentOther(daoSession.getGiftListInfoDao(), cursor, offset);
        entity.setGiftListInfo(giftListInfo);

        return entity;    
    }
     
    public GiftEffectUnitPriceMetaInfo loadDeep(Long key) {
        GiftEffectUnitPriceMetaInfo rowEntity = null;
        // Throws unless the entity has exactly one primary key column, because the key is bound as
        // a single argument.
        assertSinglePk();
        // A null key returns null without querying.
        if (key != null) {
            StringBuilder builder = new StringBuilder(getSelectDeep());
            builder.append("WHERE ");
            // Appends an equality test on T's primary key with one "?" placeholder, filled from
            // keyArray.
            SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
            String sql = builder.toString();
            
            String[] keyArray = new String[] { key.toString() };
            Cursor cursor = db.rawQuery(sql, keyArray);
            
            try {
                boolean available = cursor.moveToFirst();
                if (available) {
                    // Joining on GIFT_LIST_INFO's primary key gives at most one match per row, so
                    // a second row here is treated as an error.
                    if (!cursor.isLast()) {
                        throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
                    }
                    rowEntity = loadCurrentDeep(cursor, true);
                }
            } finally {
                // The cursor is closed on every path, including when the uniqueness check throws.
                cursor.close();
            }
        }
        return rowEntity;
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GiftEffectUnitPriceMetaInfo objects. */
    public List<GiftEffectUnitPriceMetaInfo> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<GiftEffectUnitPriceMetaInfo> list = new ArrayList<GiftEffectUnitPriceMetaInfo>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries, so each row does not have to lock it again.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passes false because this method already holds the identity-scope lock.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor gives an empty list; this method never closes the cursor, which stays
        // the caller's job.
        return list;
    }
    
    protected List<GiftEffectUnitPriceMetaInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GiftEffectUnitPriceMetaInfo> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim, so it must include its own keyword, for example
        // "WHERE T.\"MIN_UNIT_PRICE\" > ?" with "10". A bare GIFT_META_VERSION is ambiguous
        // because both tables have that column, so qualify it as T or T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
