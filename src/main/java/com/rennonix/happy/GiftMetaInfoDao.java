/*
 * Maps GiftMetaInfo entities to rows of the GIFT_META_INFO SQLite table through the AbstractDao
 * hooks, with GIFT_ID as the long primary key. Each column has a fixed ordinal in Properties.
 * bindValues uses that ordinal plus one as the statement index, and both readEntity variants add
 * it to the cursor offset, so all three and the CREATE TABLE column order must stay in step. Null
 * fields are left unbound and read back as null. Boolean flags are stored as INTEGER 0 or 1.
 * createTable and dropTable are static schema helpers that can run before any DAO instance exists.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GIFT_META_INFO.
*/
public class GiftMetaInfoDao extends AbstractDao<GiftMetaInfo, Long> {

    /**
     * The name is also written out in the SQL of createTable and dropTable, so renaming the table
     * means changing those strings too.
     */
    public static final String TABLENAME = "GIFT_META_INFO";

    /**
     * Properties of entity GiftMetaInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. Only GiftId has the flag set, which makes it the key type Long of this DAO.
         */
        public final static Property GiftId = new Property(0, Long.class, "giftId", true, "GIFT_ID");
        public final static Property GiftName = new Property(1, String.class, "giftName", false, "GIFT_NAME");
        public final static Property GiftPrice = new Property(2, Integer.class, "giftPrice", false, "GIFT_PRICE");
        public final static Property GiftImageUrl = new Property(3, String.class, "giftImageUrl", false, "GIFT_IMAGE_URL");
        public final static Property GiftSortKey = new Property(4, Integer.class, "giftSortKey", false, "GIFT_SORT_KEY");
        /**
         * Booleans have no SQLite type of their own, so this column and GiftHotFlag hold 1 for
         * true and 0 for false.
         */
        public final static Property GiftNewFlag = new Property(5, Boolean.class, "giftNewFlag", false, "GIFT_NEW_FLAG");
        public final static Property GiftHotFlag = new Property(6, Boolean.class, "giftHotFlag", false, "GIFT_HOT_FLAG");
        public final static Property Flaglist = new Property(7, String.class, "flaglist", false, "FLAGLIST");
        public final static Property GiftIntro = new Property(8, String.class, "giftIntro", false, "GIFT_INTRO");
        public final static Property SendExp = new Property(9, Integer.class, "sendExp", false, "SEND_EXP");
        public final static Property RecvExp = new Property(10, Integer.class, "recvExp", false, "RECV_EXP");
        public final static Property PropType = new Property(11, Integer.class, "propType", false, "PROP_TYPE");
        public final static Property GiftGroupId = new Property(12, Long.class, "giftGroupId", false, "GIFT_GROUP_ID");
        public final static Property Gift_meta_version = new Property(13, Long.class, "gift_meta_version", false, "GIFT_META_VERSION");
        public final static Property Boundary = new Property(14, String.class, "boundary", false, "BOUNDARY");
    };


    /**
     * Builds the DAO from the table configuration alone, without a session.
     */
    public GiftMetaInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor, but also gives AbstractDao the owning DaoSession.
     */
    public GiftMetaInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes the statement a no-op when the table is already there, so it can run
        // on every database open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is an alias of SQLite's rowid. Inserting a row with
        // GIFT_ID unbound therefore gets a new id, which updateKeyAfterInsert copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_META_INFO\" (" + //
                "\"GIFT_ID\" INTEGER PRIMARY KEY ," + // 0: giftId
                "\"GIFT_NAME\" TEXT," + // 1: giftName
                "\"GIFT_PRICE\" INTEGER," + // 2: giftPrice
                "\"GIFT_IMAGE_URL\" TEXT," + // 3: giftImageUrl
                "\"GIFT_SORT_KEY\" INTEGER," + // 4: giftSortKey
                "\"GIFT_NEW_FLAG\" INTEGER," + // 5: giftNewFlag
                "\"GIFT_HOT_FLAG\" INTEGER," + // 6: giftHotFlag
                "\"FLAGLIST\" TEXT," + // 7: flaglist
                "\"GIFT_INTRO\" TEXT," + // 8: giftIntro
                "\"SEND_EXP\" INTEGER," + // 9: sendExp
                "\"RECV_EXP\" INTEGER," + // 10: recvExp
                "\"PROP_TYPE\" INTEGER," + // 11: propType
                "\"GIFT_GROUP_ID\" INTEGER," + // 12: giftGroupId
                "\"GIFT_META_VERSION\" INTEGER," + // 13: gift_meta_version
                "\"BOUNDARY\" TEXT);"); // 14: boundary
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_META_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GiftMetaInfo entity) {
        // Clearing first makes each skipped null field bind as SQL NULL, instead of keeping a
        // value left on this statement by an earlier entity.
        stmt.clearBindings();
 
        // Bind index is ordinal plus one, because SQLite statement parameters count from 1 while
        // Properties count from 0.
        Long giftId = entity.getGiftId();
        if (giftId != null) {
            stmt.bindLong(1, giftId);
        }
 
        String giftName = entity.getGiftName();
        if (giftName != null) {
            stmt.bindString(2, giftName);
        }
 
        Integer giftPrice = entity.getGiftPrice();
        if (giftPrice != null) {
            // Integer fields are widened to long because SQLiteStatement has only bindLong for
            // integers.
            stmt.bindLong(3, giftPrice);
        }
 
        String giftImageUrl = entity.getGiftImageUrl();
        if (giftImageUrl != null) {
            stmt.bindString(4, giftImageUrl);
        }
 
        Integer giftSortKey = entity.getGiftSortKey();
        if (giftSortKey != null) {
            stmt.bindLong(5, giftSortKey);
        }
 
        Boolean giftNewFlag = entity.getGiftNewFlag();
        if (giftNewFlag != null) {
            // A null flag stays unbound and so NULL, which keeps three states: true is written as
            // 1, false as 0.
            stmt.bindLong(6, giftNewFlag ? 1l: 0l);
        }
 
        Boolean giftHotFlag = entity.getGiftHotFlag();
        if (giftHotFlag != null) {
            stmt.bindLong(7, giftHotFlag ? 1l: 0l);
        }
 
        String flaglist = entity.getFlaglist();
        if (flaglist != null) {
            stmt.bindString(8, flaglist);
        }
 
        String giftIntro = entity.getGiftIntro();
        if (giftIntro != null) {
            stmt.bindString(9, giftIntro);
        }
 
        Integer sendExp = entity.getSendExp();
        if (sendExp != null) {
            stmt.bindLong(10, sendExp);
        }
 
        Integer recvExp = entity.getRecvExp();
        if (recvExp != null) {
            stmt.bindLong(11, recvExp);
        }
 
        Integer propType = entity.getPropType();
        if (propType != null) {
            stmt.bindLong(12, propType);
        }
 
        Long giftGroupId = entity.getGiftGroupId();
        if (giftGroupId != null) {
            stmt.bindLong(13, giftGroupId);
        }
 
        Long gift_meta_version = entity.getGift_meta_version();
        if (gift_meta_version != null) {
            stmt.bindLong(14, gift_meta_version);
        }
 
        String boundary = entity.getBoundary();
        if (boundary != null) {
            // The last column, ordinal 14, is bound at index 15. A new column would take index 16
            // and ordinal 15.
            stmt.bindString(15, boundary);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is read from
        // the first of them. A NULL id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GiftMetaInfo readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the ordinal order exactly. Every column is checked
        // with isNull first, so SQL NULL becomes a Java null and not 0 or an empty string.
        GiftMetaInfo entity = new GiftMetaInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // giftId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // giftName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // giftPrice
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // giftImageUrl
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // giftSortKey
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // giftNewFlag
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // giftHotFlag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // flaglist
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // giftIntro
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // sendExp
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // recvExp
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // propType
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // giftGroupId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // gift_meta_version
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // boundary
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GiftMetaInfo entity, int offset) {
        // Fills an existing entity with the same column-to-field mapping as the constructor form
        // above. It overwrites every field, including the id, with the row's values.
        entity.setGiftId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGiftName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGiftPrice(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGiftImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGiftSortKey(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGiftNewFlag(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setGiftHotFlag(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setFlaglist(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGiftIntro(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSendExp(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setRecvExp(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPropType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setGiftGroupId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setGift_meta_version(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setBoundary(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GiftMetaInfo entity, long rowId) {
        // After an insert with no id, SQLite's new rowid becomes the entity's key. For example,
        // rowid 42 sets giftId to 42 and returns 42.
        entity.setGiftId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GiftMetaInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getGiftId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update paths run for this entity type.
        return true;
    }
    
}
