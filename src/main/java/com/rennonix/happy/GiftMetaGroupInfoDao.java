/*
 * Maps GiftMetaGroupInfo to the GIFT_META_GROUP_INFO table through greenDAO's AbstractDao; the
 * Properties ordinals, the CREATE TABLE columns, the bind indexes and the cursor offsets all
 * follow one four-column order. Entities it reads or inserts are attached to the DaoSession so
 * their relation and active-entity methods work. Besides the plain load path, a deep path joins
 * GIFT_LIST_INFO on GIFT_META_VERSION in one query and fills each entity's GiftListInfo from the
 * same cursor row. A cached parameterized query lists the groups for one gift_meta_version.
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
 * DAO for table "GIFT_META_GROUP_INFO".
*/
public class GiftMetaGroupInfoDao extends AbstractDao<GiftMetaGroupInfo, Long> {

    public static final String TABLENAME = "GIFT_META_GROUP_INFO";

    /**
     * Properties of entity GiftMetaGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor positions used by readKey and readEntity; only
         * GiftGroupId is flagged as the primary key.
         */
        public final static Property GiftGroupId = new Property(0, Long.class, "giftGroupId", true, "GIFT_GROUP_ID");
        public final static Property GiftGroupName = new Property(1, String.class, "giftGroupName", false, "GIFT_GROUP_NAME");
        public final static Property GiftGroupImageUrl = new Property(2, String.class, "giftGroupImageUrl", false, "GIFT_GROUP_IMAGE_URL");
        public final static Property Gift_meta_version = new Property(3, Long.class, "gift_meta_version", false, "GIFT_META_VERSION");
    }

    private DaoSession daoSession;

    /**
     * Deep SELECT prefix, built on first use and shared by loadDeep and queryDeep.
     */
    private String selectDeep;

    public GiftMetaGroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GiftMetaGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_META_GROUP_INFO\" (" + //
                "\"GIFT_GROUP_ID\" INTEGER PRIMARY KEY ," + // 0: giftGroupId
                "\"GIFT_GROUP_NAME\" TEXT," + // 1: giftGroupName
                "\"GIFT_GROUP_IMAGE_URL\" TEXT," + // 2: giftGroupImageUrl
                "\"GIFT_META_VERSION\" INTEGER);"); // 3: gift_meta_version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_META_GROUP_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GiftMetaGroupInfo entity) {
        // The statement is reused across entities, so clearing first leaves each null field bound
        // as SQL NULL instead of a value from an earlier entity. Bind indexes are 1-based, one
        // above the Property ordinals.
        stmt.clearBindings();
 
        Long giftGroupId = entity.getGiftGroupId();
        if (giftGroupId != null) {
            stmt.bindLong(1, giftGroupId);
        }
 
        String giftGroupName = entity.getGiftGroupName();
        if (giftGroupName != null) {
            stmt.bindString(2, giftGroupName);
        }
 
        String giftGroupImageUrl = entity.getGiftGroupImageUrl();
        if (giftGroupImageUrl != null) {
            stmt.bindString(3, giftGroupImageUrl);
        }
 
        Long gift_meta_version = entity.getGift_meta_version();
        if (gift_meta_version != null) {
            stmt.bindLong(4, gift_meta_version);
        }
    }

    @Override
    protected void attachEntity(GiftMetaGroupInfo entity) {
        super.attachEntity(entity);
        // Every attached entity gets this DAO's session, which getGiftListInfo and the entity's
        // delete, update and refresh depend on.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GiftMetaGroupInfo readEntity(Cursor cursor, int offset) {
        // The offset lets this read rows where these four columns do not start at index 0, as in
        // the deep join.
        GiftMetaGroupInfo entity = new GiftMetaGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // giftGroupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // giftGroupName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // giftGroupImageUrl
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // gift_meta_version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GiftMetaGroupInfo entity, int offset) {
        entity.setGiftGroupId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGiftGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGiftGroupImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGift_meta_version(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GiftMetaGroupInfo entity, long rowId) {
        // GIFT_GROUP_ID is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the new
        // rowid is the entity's id.
        entity.setGiftGroupId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GiftMetaGroupInfo entity) {
        if(entity != null) {
            return entity.getGiftGroupId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "gift_group_infos" to-many relationship of GiftListInfo. */
    public List<GiftMetaGroupInfo> _queryGiftListInfo_Gift_group_infos(Long gift_meta_version) {
        synchronized (this) {
            // The query is built once under the DAO lock; the null in eq(null) is only a
            // placeholder that setParameter replaces on each call.
            if (giftListInfo_Gift_group_infosQuery == null) {
                QueryBuilder<GiftMetaGroupInfo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Gift_meta_version.eq(null));
                giftListInfo_Gift_group_infosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter here
        // does not race with other threads sharing the built query.
        Query<GiftMetaGroupInfo> query = giftListInfo_Gift_group_infosQuery.forCurrentThread();
        query.setParameter(0, gift_meta_version);
        return query.list();
    }
    private Query<GiftMetaGroupInfo> giftListInfo_Gift_group_infosQuery;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Own columns come first under alias T and GiftListInfo columns follow under T0, the
            // layout loadCurrentDeep relies on.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGiftListInfoDao().getAllColumns());
            builder.append(" FROM GIFT_META_GROUP_INFO T");
            // A LEFT JOIN keeps groups with no matching list row; their T0 columns come back NULL.
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(" LEFT JOIN GIFT_LIST_INFO T0 ON T.\"GIFT_META_VERSION\"=T0.\"GIFT_META_VERSION\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected GiftMetaGroupInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        GiftMetaGroupInfo entity = loadCurrent(cursor, 0, lock);
        // Example: with four own columns, the GiftListInfo columns start at cursor index 4.
        int offset = getAllColumns().length;

        GiftListInfo giftListInfo = loadCurrentOther(daoSession.getGiftListInfoDao(), cursor, offset);
        // Sets the relation and the foreign key together, so a later getGiftListInfo returns the
        // joined object without another query.
        entity.setGiftListInfo(giftListInfo);

        return entity;    
    }

    public GiftMetaGroupInfo loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds one equality test with a ? placeholder per key column, filled by keyArray below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true lets loadCurrent take the identity-scope lock for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GiftMetaGroupInfo objects. */
    public List<GiftMetaGroupInfo> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<GiftMetaGroupInfo> list = new ArrayList<GiftMetaGroupInfo>(count);
        
        // An empty cursor skips the loop and returns an empty list without touching the identity
        // scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole read and each row is loaded with
            // lock false; the finally unlocks it even if a row fails.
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
    
    protected List<GiftMetaGroupInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GiftMetaGroupInfo> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the join, so it must start with WHERE or
        // another clause and name columns through the T and T0 aliases; selectionArg fills its ?
        // placeholders. The cursor is closed after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
