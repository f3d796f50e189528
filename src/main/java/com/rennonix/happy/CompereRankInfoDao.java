/*
 * Maps CompereRankInfo objects to the COMPERE_RANK_INFO SQLite table for the greenDAO base class,
 * which calls these overrides to turn an object into statement parameters and a cursor row back
 * into an object. Properties, createTable, bindValues and both readEntity methods rely on one
 * column order, from 0 for the key through 12 for isPublishing. SQL parameters use that position
 * plus one, and cursor reads use the position plus an offset. The key is the SQLite row id, filled
 * in after an insert when the object had none.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COMPERE_RANK_INFO".
 */
public class CompereRankInfoDao extends AbstractDao<CompereRankInfo, Long> {

    public static final String TABLENAME = "COMPERE_RANK_INFO";

    /**
     * Properties of entity CompereRankInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name, and the ordinal must match the column's position in createTable and in the
         * readEntity reads. For example, Liked is ordinal 8, bound at parameter 9 and read from
         * offset + 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "UID");
        public final static Property Score = new Property(2, Integer.class, "score", false, "SCORE");
        public final static Property Version = new Property(3, Integer.class, "version", false, "VERSION");
        public final static Property RankType = new Property(4, Integer.class, "rankType", false, "RANK_TYPE");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property ViewCount = new Property(6, Integer.class, "viewCount", false, "VIEW_COUNT");
        public final static Property ChannelId = new Property(7, Integer.class, "channelId", false, "CHANNEL_ID");
        public final static Property Liked = new Property(8, Boolean.class, "liked", false, "LIKED");
        public final static Property TopLeftImageUrl = new Property(9, String.class, "topLeftImageUrl", false, "TOP_LEFT_IMAGE_URL");
        public final static Property ImageUrl = new Property(10, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Level = new Property(11, Integer.class, "level", false, "LEVEL");
        public final static Property IsPublishing = new Property(12, Boolean.class, "isPublishing", false, "IS_PUBLISHING");
    }

    public CompereRankInfoDao(DaoConfig config) {
        super(config);
    }

    public CompereRankInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing; with false, an existing table makes
        // execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMPERE_RANK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER," + // 1: uid
                "\"SCORE\" INTEGER," + // 2: score
                "\"VERSION\" INTEGER," + // 3: version
                "\"RANK_TYPE\" INTEGER," + // 4: rankType
                "\"NAME\" TEXT," + // 5: name
                "\"VIEW_COUNT\" INTEGER," + // 6: viewCount
                "\"CHANNEL_ID\" INTEGER," + // 7: channelId
                "\"LIKED\" INTEGER," + // 8: liked
                "\"TOP_LEFT_IMAGE_URL\" TEXT," + // 9: topLeftImageUrl
                "\"IMAGE_URL\" TEXT," + // 10: imageUrl
                "\"LEVEL\" INTEGER," + // 11: level
                "\"IS_PUBLISHING\" INTEGER);"); // 12: isPublishing
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists likewise turns a missing table from an error into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPERE_RANK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CompereRankInfo entity) {
        // The compiled statement may be reused for many objects. Clearing first makes every
        // parameter NULL, so a null field below, which is simply not bound, is written as NULL
        // instead of keeping the previous object's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the key unbound makes _id NULL. Because the column is declared INTEGER PRIMARY
        // KEY, SQLite then assigns a new row id, which updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }

        Integer score = entity.getScore();
        if (score != null) {
            // Integer values are widened to long for bindLong and stored as SQLite INTEGER.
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

        Integer viewCount = entity.getViewCount();
        if (viewCount != null) {
            stmt.bindLong(7, viewCount);
        }

        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(8, channelId);
        }

        Boolean liked = entity.getLiked();
        if (liked != null) {
            // Booleans become 1 or 0; isPublishing at parameter 13 follows the same rule.
            stmt.bindLong(9, liked ? 1L: 0L);
        }

        String topLeftImageUrl = entity.getTopLeftImageUrl();
        if (topLeftImageUrl != null) {
            stmt.bindString(10, topLeftImageUrl);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(11, imageUrl);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(12, level);
        }

        Boolean isPublishing = entity.getIsPublishing();
        if (isPublishing != null) {
            stmt.bindLong(13, isPublishing ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of this entity's columns. offset is where those
        // columns begin in the cursor row, which lets the same code read rows that carry other
        // columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CompereRankInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh object from the thirteen columns starting at offset, testing isNull first
        // so SQL NULL becomes Java null instead of 0 or false. Booleans are read as getShort != 0,
        // so any nonzero value, say 2, loads as true.
        CompereRankInfo entity = new CompereRankInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // score
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // version
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // rankType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // viewCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // channelId
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // liked
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // topLeftImageUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imageUrl
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // level
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // isPublishing
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CompereRankInfo entity, int offset) {
        // Overwrites every field of an existing object from the row, setting fields to null where
        // the column is NULL, so no value from before the read survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setScore(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRankType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setViewCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setChannelId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLiked(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setTopLeftImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLevel(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsPublishing(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(CompereRankInfo entity, long rowId) {
        // Receives the row id SQLite gave the inserted row, for example 42, stores it as the
        // object's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CompereRankInfo entity) {
        // A null object yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that existing objects may be filled in place, which
        // the three-argument readEntity above provides.
        return true;
    }
}
