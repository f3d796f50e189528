/*
 * Maps UserRankInfo objects to the sixteen-column USER_RANK_INFO table for greenDAO's AbstractDao,
 * keyed by the Long _id column. bindValues turns an entity into parameters 1 to 16 for writes.
 * readEntity and readKey build or refill entities from a cursor row at a given offset, and
 * updateKeyAfterInsert writes the assigned row id back. Booleans are stored as INTEGER 1 or 0 and
 * read back by comparing with zero. Properties, the CREATE TABLE text, the bind indexes, the
 * cursor offsets and the constructor arguments all share one field order.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_RANK_INFO".
 */
public class UserRankInfoDao extends AbstractDao<UserRankInfo, Long> {

    public static final String TABLENAME = "USER_RANK_INFO";

    /**
     * Properties of entity UserRankInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 15 in table order; each is the offset from the entity's first cursor
         * column and one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "UID");
        public final static Property Score = new Property(2, Integer.class, "score", false, "SCORE");
        public final static Property Version = new Property(3, Integer.class, "version", false, "VERSION");
        public final static Property RankType = new Property(4, Integer.class, "rankType", false, "RANK_TYPE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Level = new Property(6, Integer.class, "level", false, "LEVEL");
        public final static Property ImageUrl = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Gid = new Property(8, Long.class, "gid", false, "GID");
        public final static Property GimageUrl = new Property(9, String.class, "gimageUrl", false, "GIMAGE_URL");
        /**
         * The four Boolean properties map to INTEGER columns holding 1 or 0.
         */
        public final static Property IsCompere = new Property(10, Boolean.class, "isCompere", false, "IS_COMPERE");
        public final static Property IsVip = new Property(11, Boolean.class, "isVip", false, "IS_VIP");
        public final static Property IsMember = new Property(12, Boolean.class, "isMember", false, "IS_MEMBER");
        public final static Property NobilityLevel = new Property(13, Integer.class, "nobilityLevel", false, "NOBILITY_LEVEL");
        public final static Property TailLight = new Property(14, String.class, "tailLight", false, "TAIL_LIGHT");
        public final static Property BlackCard = new Property(15, Boolean.class, "blackCard", false, "BLACK_CARD");
    }

    public UserRankInfoDao(DaoConfig config) {
        super(config);
    }

    public UserRankInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's row id and an insert with a null id gets a
        // fresh one; all other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_RANK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER," + // 1: uid
                "\"SCORE\" INTEGER," + // 2: score
                "\"VERSION\" INTEGER," + // 3: version
                "\"RANK_TYPE\" INTEGER," + // 4: rankType
                "\"NAME\" TEXT," + // 5: name
                "\"LEVEL\" INTEGER," + // 6: level
                "\"IMAGE_URL\" TEXT," + // 7: imageUrl
                "\"GID\" INTEGER," + // 8: gid
                "\"GIMAGE_URL\" TEXT," + // 9: gimageUrl
                "\"IS_COMPERE\" INTEGER," + // 10: isCompere
                "\"IS_VIP\" INTEGER," + // 11: isVip
                "\"IS_MEMBER\" INTEGER," + // 12: isMember
                "\"NOBILITY_LEVEL\" INTEGER," + // 13: nobilityLevel
                "\"TAIL_LIGHT\" TEXT," + // 14: tailLight
                "\"BLACK_CARD\" INTEGER);"); // 15: blackCard
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_RANK_INFO\"";
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserRankInfo entity) {
        // Clears every parameter first, so each field left unbound because it is null goes in as
        // NULL instead of a value from an earlier call.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so the property with ordinal n binds at n + 1.
            stmt.bindLong(1, id);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }

        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(3, score);
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(4, version);
        }

        Integer rankType = entity.getRankType();
        if (rankType != null) {
            stmt.bindLong(5, rankType);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(7, level);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }

        Long gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(9, gid);
        }

        String gimageUrl = entity.getGimageUrl();
        if (gimageUrl != null) {
            stmt.bindString(10, gimageUrl);
        }

        Boolean isCompere = entity.getIsCompere();
        if (isCompere != null) {
            // Booleans become 1 for true and 0 for false; a null Boolean is not bound and stays
            // NULL.
            stmt.bindLong(11, isCompere ? 1L: 0L);
        }

        Boolean isVip = entity.getIsVip();
        if (isVip != null) {
            stmt.bindLong(12, isVip ? 1L: 0L);
        }

        Boolean isMember = entity.getIsMember();
        if (isMember != null) {
            stmt.bindLong(13, isMember ? 1L: 0L);
        }

        Integer nobilityLevel = entity.getNobilityLevel();
        if (nobilityLevel != null) {
            stmt.bindLong(14, nobilityLevel);
        }

        String tailLight = entity.getTailLight();
        if (tailLight != null) {
            stmt.bindString(15, tailLight);
        }

        Boolean blackCard = entity.getBlackCard();
        if (blackCard != null) {
            stmt.bindLong(16, blackCard ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the long in column offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserRankInfo readEntity(Cursor cursor, int offset) {
        // Arguments must follow the constructor's parameter order exactly, since neighbouring
        // columns share types; swapping uid and gid would still compile but exchange their values.
        // With offset 2, score comes from column 4 and blackCard from column 17. For the Booleans,
        // getShort(...) != 0 gives true for 1, false for 0 and null for NULL.
        UserRankInfo entity = new UserRankInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // score
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // version
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // rankType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // level
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageUrl
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // gid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // gimageUrl
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isCompere
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isVip
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isMember
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // nobilityLevel
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tailLight
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // blackCard
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserRankInfo entity, int offset) {
        // Refills an existing entity in place, overwriting all sixteen fields, so a NULL column
        // clears a value the entity held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setScore(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRankType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLevel(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setGimageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Same Boolean decoding as the constructor path: nonzero is true, zero is false, NULL is
        // null.
        entity.setIsCompere(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsVip(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsMember(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setNobilityLevel(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTailLight(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBlackCard(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(UserRankInfo entity, long rowId) {
        // rowId is the value SQLite stored in _id, so writing it back lets later updates and
        // deletes find the row by key; an entity bound with id 5 gets 5 again.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserRankInfo entity) {
        if (entity != null) {
            // An entity with no id yet returns null here.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
