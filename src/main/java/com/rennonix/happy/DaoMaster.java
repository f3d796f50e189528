/*
 * Schema class for greenDAO at version 64. The static methods create or drop every table through
 * its DAO, the constructor registers the same DAO classes so new sessions receive their
 * configurations, and the nested helpers tie table creation to the SQLite open lifecycle.
 * OpenHelper creates the tables when the database file is first made, and DevOpenHelper rebuilds
 * them on upgrade. The three DAO lists must change together when a table is added or removed.
 */
package com.rennonix.happy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 64): knows all DAOs. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both AbstractDaoMaster and SQLiteOpenHelper. Raising it makes SQLiteOpenHelper
     * call onUpgrade on devices holding an older database, for example going from 63 to 64.
     */
    public static final int SCHEMA_VERSION = 64;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists goes to every table, so true lets a rerun on an existing database skip
        // tables that already exist.
        GiftListInfoDao.createTable(db, ifNotExists);
        GiftEffectInfoDao.createTable(db, ifNotExists);
        GiftEffectUnitPriceMetaInfoDao.createTable(db, ifNotExists);
        GiftEffectAmountMetaInfoDao.createTable(db, ifNotExists);
        GiftMetaGroupInfoDao.createTable(db, ifNotExists);
        ComboMsgListDao.createTable(db, ifNotExists);
        GiftMetaInfoDao.createTable(db, ifNotExists);
        UserRankInfoDao.createTable(db, ifNotExists);
        CompereRankInfoDao.createTable(db, ifNotExists);
        RankVersionDao.createTable(db, ifNotExists);
        TTFaceInfoDao.createTable(db, ifNotExists);
        ReportDataDao.createTable(db, ifNotExists);
        LottieFileInfoDao.createTable(db, ifNotExists);
        PromotionInfoDao.createTable(db, ifNotExists);
        ResourceDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, missing tables are skipped instead of raising an error.
        GiftListInfoDao.dropTable(db, ifExists);
        GiftEffectInfoDao.dropTable(db, ifExists);
        GiftEffectUnitPriceMetaInfoDao.dropTable(db, ifExists);
        GiftEffectAmountMetaInfoDao.dropTable(db, ifExists);
        GiftMetaGroupInfoDao.dropTable(db, ifExists);
        ComboMsgListDao.dropTable(db, ifExists);
        GiftMetaInfoDao.dropTable(db, ifExists);
        UserRankInfoDao.dropTable(db, ifExists);
        CompereRankInfoDao.dropTable(db, ifExists);
        RankVersionDao.dropTable(db, ifExists);
        TTFaceInfoDao.dropTable(db, ifExists);
        ReportDataDao.dropTable(db, ifExists);
        LottieFileInfoDao.dropTable(db, ifExists);
        PromotionInfoDao.dropTable(db, ifExists);
        ResourceDataDao.dropTable(db, ifExists);
    }
    
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration stores a DAO configuration in daoConfigMap, which both newSession
        // overloads hand to DaoSession.
        registerDaoClass(GiftListInfoDao.class);
        registerDaoClass(GiftEffectInfoDao.class);
        registerDaoClass(GiftEffectUnitPriceMetaInfoDao.class);
        registerDaoClass(GiftEffectAmountMetaInfoDao.class);
        registerDaoClass(GiftMetaGroupInfoDao.class);
        registerDaoClass(ComboMsgListDao.class);
        registerDaoClass(GiftMetaInfoDao.class);
        registerDaoClass(UserRankInfoDao.class);
        registerDaoClass(CompereRankInfoDao.class);
        registerDaoClass(RankVersionDao.class);
        registerDaoClass(TTFaceInfoDao.class);
        registerDaoClass(ReportDataDao.class);
        registerDaoClass(LottieFileInfoDao.class);
        registerDaoClass(PromotionInfoDao.class);
        registerDaoClass(ResourceDataDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses the Session identity scope, which caches keyed entities per
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        /**
         * OpenHelper stays abstract because onUpgrade is left to subclasses such as DevOpenHelper.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false makes CREATE TABLE fail if the table exists; onCreate runs only for a new
            // database, where no tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a table missing from the old schema from aborting the upgrade.
            // onCreate then recreates every table empty, so all stored rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
