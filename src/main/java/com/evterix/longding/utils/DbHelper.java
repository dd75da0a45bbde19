/*
 * Hands out the app's single xUtils DbManager through a lazily created singleton. getDbManger
 * builds the manager on first use and puts the database file in the Application's databases
 * directory. It rebuilds the manager whenever MyApplication.getInstance() returns a different
 * Application from the one it was built for.
 */
package com.evterix.longding.utils;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 应用唯一的数据库（xUtils DbManager，库名 longding.db）
 */
public class DbHelper {

    private static final String DB_NAME = "longding.db";
    private static DbHelper instance;

    private DbManager dbManager;
    // 数据库所属的 Application
    private Application dbApp;

    private DbHelper() {
    }

    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance;
    }

    public synchronized DbManager getDbManger() {
        Application app = MyApplication.getInstance();
        // MyApplication.onCreate must already have run, since app is dereferenced below.
        if (dbManager == null || dbApp != app) {
            // 数据库目录放在当前 Application 下；xUtils 按 DaoConfig（库名+目录）缓存 DbManager
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbDir(app.getDatabasePath(DB_NAME).getParentFile())
                    .setDbVersion(1);
            try {
                // On DbException neither field changes, so the call returns the previous manager
                // (null on the very first call), and the next call tries again.
                dbManager = x.getDb(daoConfig);
                dbApp = app;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return dbManager;
    }
}
