/*
 * Persists GiftEffectInfo rows through greenDAO and adds joined loading of each row's
 * GiftListInfo. Plain bind and read callbacks serve the base AbstractDao, and attachEntity hands
 * the session to each entity so its lazy relation and active methods work. The "deep" methods
 * build one SELECT with a LEFT JOIN to GIFT_LIST_INFO. They read the effect's columns first and
 * the list's columns after them from the same cursor row, then link the two objects. A cached
 * query also answers the reverse lookup of all effects for one gift_meta_version.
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
 * DAO for table "GIFT_EFFECT_INFO".
*/
public class GiftEffectInfoDao extends AbstractDao<GiftEffectInfo, Long> {

    public static final String TABLENAME = "GIFT_EFFECT_INFO";

    /**
     * Properties of entity GiftEffectInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property GiftEffectId = new Property(0, Long.class, "giftEffectId", true, "GIFT_EFFECT_ID");
        public final static Property GiftEffectName = new Property(1, String.class, "giftEffectName", false, "GIFT_EFFECT_NAME");
        public final static Property GiftEffectImageUrl = new Property(2, String.class, "giftEffectImageUrl", false, "GIFT_EFFECT_IMAGE_URL");
        public final static Property Gift_meta_version = new Property(3, Long.class, "gift_meta_version", false, "GIFT_META_VERSION");
    };

    /**
     * Set only by the two-argument constructor. attachEntity and the deep methods call through it,
     * so those need a DAO built with the session.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused, with its parameter value supplied on each call.
     */
    private Query<GiftEffectInfo> giftListInfo_Gift_effect_infosQuery;


    public GiftEffectInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GiftEffectInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_EFFECT_INFO\" (" +
                "\"GIFT_EFFECT_ID\" INTEGER PRIMARY KEY ," + // 0: giftEffectId
                "\"GIFT_EFFECT_NAME\" TEXT," + // 1: giftEffectName
                "\"GIFT_EFFECT_IMAGE_URL\" TEXT," + // 2: giftEffectImageUrl
                "\"GIFT_META_VERSION\" INTEGER);"); // 3: gift_meta_version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_EFFECT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GiftEffectInfo entity) {
        // Clearing first means a null name, URL or version binds SQL NULL, instead of whatever the
        // previous entity left in that slot.
        stmt.clearBindings();
 
        Long giftEffectId = entity.getGiftEffectId();
        if (giftEffectId != null) {
            stmt.bindLong(1, giftEffectId);
        }
 
        String giftEffectName = entity.getGiftEffectName();
        if (giftEffectName != null) {
            stmt.bindString(2, giftEffectName);
        }
 
        String giftEffectImageUrl = entity.getGiftEffectImageUrl();
        if (giftEffectImageUrl != null) {
            stmt.bindString(3, giftEffectImageUrl);
        }
 
        Long gift_meta_version = entity.getGift_meta_version();
        if (gift_meta_version != null) {
            stmt.bindLong(4, gift_meta_version);
        }
    }

    @Override
    protected void attachEntity(GiftEffectInfo entity) {
        // After the base class handles the entity, this gives it the session, so getGiftListInfo,
        // delete, update and refresh work on objects this DAO loads or inserts.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GiftEffectInfo readEntity(Cursor cursor, int offset) {
        GiftEffectInfo entity = new GiftEffectInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // giftEffectId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // giftEffectName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // giftEffectImageUrl
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // gift_meta_version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GiftEffectInfo entity, int offset) {
        entity.setGiftEffectId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGiftEffectName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGiftEffectImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGift_meta_version(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GiftEffectInfo entity, long rowId) {
        // Writes the generated rowid back, so an entity inserted with a null giftEffectId ends up
        // with its key.
        entity.setGiftEffectId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GiftEffectInfo entity) {
        if(entity != null) {
            return entity.getGiftEffectId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "gift_effect_infos" to-many relationship of GiftListInfo. */
    @SuppressWarnings({"unchecked", "deprecation"})
    public List<GiftEffectInfo> _queryGiftListInfo_Gift_effect_infos(Long gift_meta_version) {
        // If two threads call this for the first time at once, the lock ensures only one query is
        // built and stored.
        synchronized (this) {
            if (giftListInfo_Gift_effect_infosQuery == null) {
                QueryBuilder<GiftEffectInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot in the WHERE clause. The real version
                // value is set as parameter 0 on each call below.
                queryBuilder.where(Properties.Gift_meta_version.eq(null));
                giftListInfo_Gift_effect_infosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting the parameter
        // here does not disturb another thread using the same shared query.
        Query<GiftEffectInfo> query = giftListInfo_Gift_effect_infosQuery.forCurrentThread();
        query.setParameter(0, gift_meta_version);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGiftListInfoDao().getAllColumns());
            builder.append(" FROM GIFT_EFFECT_INFO T");
            // A LEFT JOIN keeps effects whose version matches no GIFT_LIST_INFO row; their list
            // columns come back NULL.
            builder.append(" LEFT JOIN GIFT_LIST_INFO T0 ON T.\"GIFT_META_VERSION\"=T0.\"GIFT_META_VERSION\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected GiftEffectInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        GiftEffectInfo entity = loadCurrent(cursor, 0, lock);
        // The joined row holds this entity's columns first, so the related columns start right
        // after them. With four GIFT_EFFECT_INFO columns, GiftListInfo is read from index 4 on.
        int offset = getAllColumns().length;

        GiftListInfo giftListInfo = loadCurrentOther(daoSession.getGiftListInfoDao(), cursor, offset);
        // When a related object was loaded, going through setGiftListInfo records its key as
        // resolved, so a later getGiftListInfo returns it without another query.
        entity.setGiftListInfo(giftListInfo);

        return entity;    
    }
    
    public GiftEffectInfo loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder on the primary key column, which the key's
        // string form in keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null and more than one row throws, so only a single matching row
            // becomes an entity.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true so the identity scope is locked for this single row. The batch loop
            // below instead holds one lock around all rows and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GiftEffectInfo objects. */
    public List<GiftEffectInfo> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<GiftEffectInfo> list = new ArrayList<GiftEffectInfo>(count);
        
        // An empty cursor skips the loop and returns the empty list.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries, which is why each row is loaded with lock false. The unlock sits in
            // finally, so an exception mid-loop still releases it.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<GiftEffectInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GiftEffectInfo> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the joined SELECT, so it must start with its own
        // keyword such as "WHERE" and refer to columns through the aliases T and T0. The cursor is
        // closed after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
