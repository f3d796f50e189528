/*
 * Maps RankVersion objects to the RANK_VERSION table for the greenDAO base class. Each row holds a
 * row id key plus twelve nullable integer version counters, one for each pairing of the user,
 * compere, new-star and contribution groups with a daily, weekly and monthly period. bindValues
 * writes an object into statement parameters, the two readEntity methods read a cursor row back,
 * and readKey reads the key alone. All of them, together with Properties and createTable, rely on
 * one column order, from 0 for the key through 12, so a new counter has to be added at the same
 * position in every one.
 */
package com.rennonix.happy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RANK_VERSION".
 */
public class RankVersionDao extends AbstractDao<RankVersion, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "RANK_VERSION";

    /**
     * Properties of entity RankVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, which is also its cursor index relative to
         * offset; its parameter index in bindValues is one more. For example,
         * CompereWeeklyRankVersion is 5, bound at parameter 6 and read from offset + 5. Only Id is
         * flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserDailyRankVersion = new Property(1, Integer.class, "userDailyRankVersion", false, "USER_DAILY_RANK_VERSION");
        public final static Property UserWeeklyRankVersion = new Property(2, Integer.class, "userWeeklyRankVersion", false, "USER_WEEKLY_RANK_VERSION");
        public final static Property UserMonthlyRankVersion = new Property(3, Integer.class, "userMonthlyRankVersion", false, "USER_MONTHLY_RANK_VERSION");
        public final static Property CompereDailyRankVersion = new Property(4, Integer.class, "compereDailyRankVersion", false, "COMPERE_DAILY_RANK_VERSION");
        public final static Property CompereWeeklyRankVersion = new Property(5, Integer.class, "compereWeeklyRankVersion", false, "COMPERE_WEEKLY_RANK_VERSION");
        public final static Property CompereMonthlyRankVersion = new Property(6, Integer.class, "compereMonthlyRankVersion", false, "COMPERE_MONTHLY_RANK_VERSION");
        public final static Property NewStarDailyRankVersion = new Property(7, Integer.class, "newStarDailyRankVersion", false, "NEW_STAR_DAILY_RANK_VERSION");
        public final static Property NewStarWeeklyRankVersion = new Property(8, Integer.class, "newStarWeeklyRankVersion", false, "NEW_STAR_WEEKLY_RANK_VERSION");
        public final static Property NewStarMonthlyRankVersion = new Property(9, Integer.class, "newStarMonthlyRankVersion", false, "NEW_STAR_MONTHLY_RANK_VERSION");
        public final static Property ContributionDailyRankVersion = new Property(10, Integer.class, "contributionDailyRankVersion", false, "CONTRIBUTION_DAILY_RANK_VERSION");
        public final static Property ContributionWeeklyRankVersion = new Property(11, Integer.class, "contributionWeeklyRankVersion", false, "CONTRIBUTION_WEEKLY_RANK_VERSION");
        public final static Property ContributionMonthlyRankVersion = new Property(12, Integer.class, "contributionMonthlyRankVersion", false, "CONTRIBUTION_MONTHLY_RANK_VERSION");
    }

    public RankVersionDao(DaoConfig config) {
        super(config);
    }

    public RankVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table untouched; with false, an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias of the SQLite row id, so a row
        // inserted without a key gets a fresh one.
        db.execSQL("CREATE TABLE " + constraint + "\"RANK_VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_DAILY_RANK_VERSION\" INTEGER," + // 1: userDailyRankVersion
                "\"USER_WEEKLY_RANK_VERSION\" INTEGER," + // 2: userWeeklyRankVersion
                "\"USER_MONTHLY_RANK_VERSION\" INTEGER," + // 3: userMonthlyRankVersion
                "\"COMPERE_DAILY_RANK_VERSION\" INTEGER," + // 4: compereDailyRankVersion
                "\"COMPERE_WEEKLY_RANK_VERSION\" INTEGER," + // 5: compereWeeklyRankVersion
                "\"COMPERE_MONTHLY_RANK_VERSION\" INTEGER," + // 6: compereMonthlyRankVersion
                "\"NEW_STAR_DAILY_RANK_VERSION\" INTEGER," + // 7: newStarDailyRankVersion
                "\"NEW_STAR_WEEKLY_RANK_VERSION\" INTEGER," + // 8: newStarWeeklyRankVersion
                "\"NEW_STAR_MONTHLY_RANK_VERSION\" INTEGER," + // 9: newStarMonthlyRankVersion
                "\"CONTRIBUTION_DAILY_RANK_VERSION\" INTEGER," + // 10: contributionDailyRankVersion
                "\"CONTRIBUTION_WEEKLY_RANK_VERSION\" INTEGER," + // 11: contributionWeeklyRankVersion
                "\"CONTRIBUTION_MONTHLY_RANK_VERSION\" INTEGER);"); // 12: contributionMonthlyRankVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANK_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RankVersion entity) {
        // The statement may be reused for many objects. Clearing first sets every parameter to
        // NULL, so a counter that is null, and therefore skipped below, is stored as NULL rather
        // than as the previous object's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An absent key stays NULL, letting SQLite pick the row id that updateKeyAfterInsert then
        // writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer userDailyRankVersion = entity.getUserDailyRankVersion();
        // Each Integer counter is widened to long for bindLong; parameter indexes run from 2 to
        // 13, one above the column position.
        if (userDailyRankVersion != null) {
            stmt.bindLong(2, userDailyRankVersion);
        }

        Integer userWeeklyRankVersion = entity.getUserWeeklyRankVersion();
        if (userWeeklyRankVersion != null) {
            stmt.bindLong(3, userWeeklyRankVersion);
        }

        Integer userMonthlyRankVersion = entity.getUserMonthlyRankVersion();
        if (userMonthlyRankVersion != null) {
            stmt.bindLong(4, userMonthlyRankVersion);
        }

        Integer compereDailyRankVersion = entity.getCompereDailyRankVersion();
        // The compere group starts at parameter 5: daily at 5, weekly at 6 and monthly at 7.
        if (compereDailyRankVersion != null) {
            stmt.bindLong(5, compereDailyRankVersion);
        }

        Integer compereWeeklyRankVersion = entity.getCompereWeeklyRankVersion();
        if (compereWeeklyRankVersion != null) {
            stmt.bindLong(6, compereWeeklyRankVersion);
        }

        Integer compereMonthlyRankVersion = entity.getCompereMonthlyRankVersion();
        if (compereMonthlyRankVersion != null) {
            stmt.bindLong(7, compereMonthlyRankVersion);
        }

        Integer newStarDailyRankVersion = entity.getNewStarDailyRankVersion();
        if (newStarDailyRankVersion != null) {
            stmt.bindLong(8, newStarDailyRankVersion);
        }

        Integer newStarWeeklyRankVersion = entity.getNewStarWeeklyRankVersion();
        if (newStarWeeklyRankVersion != null) {
            stmt.bindLong(9, newStarWeeklyRankVersion);
        }

        Integer newStarMonthlyRankVersion = entity.getNewStarMonthlyRankVersion();
        if (newStarMonthlyRankVersion != null) {
            stmt.bindLong(10, newStarMonthlyRankVersion);
        }

        Integer contributionDailyRankVersion = entity.getContributionDailyRankVersion();
        // The contribution group closes the list at parameters 11 to 13, the last one matching
        // column 12.
        if (contributionDailyRankVersion != null) {
            stmt.bindLong(11, contributionDailyRankVersion);
        }

        Integer contributionWeeklyRankVersion = entity.getContributionWeeklyRankVersion();
        if (contributionWeeklyRankVersion != null) {
            stmt.bindLong(12, contributionWeeklyRankVersion);
        }

        Integer contributionMonthlyRankVersion = entity.getContributionMonthlyRankVersion();
        if (contributionMonthlyRankVersion != null) {
            stmt.bindLong(13, contributionMonthlyRankVersion);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset + 0, returning null if that column is NULL, without
        // building a RankVersion.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RankVersion readEntity(Cursor cursor, int offset) {
        // Builds a new RankVersion by passing the thirteen column values positionally, so its
        // constructor's parameter order has to follow this column order. Two swapped counters
        // would load into each other's fields without any error. isNull is checked first so NULL
        // becomes null instead of 0.
        RankVersion entity = new RankVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userDailyRankVersion
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userWeeklyRankVersion
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // userMonthlyRankVersion
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // compereDailyRankVersion
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // compereWeeklyRankVersion
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // compereMonthlyRankVersion
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // newStarDailyRankVersion
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // newStarWeeklyRankVersion
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // newStarMonthlyRankVersion
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // contributionDailyRankVersion
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // contributionWeeklyRankVersion
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // contributionMonthlyRankVersion
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RankVersion entity, int offset) {
        // Writes all thirteen fields of an existing object, nulls included, so after a refresh
        // none of its earlier values remain.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserDailyRankVersion(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserWeeklyRankVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUserMonthlyRankVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCompereDailyRankVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCompereWeeklyRankVersion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCompereMonthlyRankVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setNewStarDailyRankVersion(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setNewStarWeeklyRankVersion(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setNewStarMonthlyRankVersion(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setContributionDailyRankVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setContributionWeeklyRankVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setContributionMonthlyRankVersion(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(RankVersion entity, long rowId) {
        // The row id SQLite gave the inserted row, say 3, becomes the object's id and is returned
        // as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RankVersion entity) {
        // A null object gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class fill existing objects in place through the
        // three-argument readEntity.
        return true;
    }
}
