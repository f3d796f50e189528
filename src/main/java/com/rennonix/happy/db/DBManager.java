package com.rennonix.happy.db;

import android.content.Context;

import com.rennonix.happy.DaoMaster;
import com.rennonix.happy.DaoSession;

/**
 * Opens the plugin's SQLite database and holds one greenDAO session over it.
 */
public class DBManager {
    private final DaoSession daoSession;

    public DBManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "hc.db", null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
