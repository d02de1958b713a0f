/*
 * Hands out one shared SQLiteDatabase opened through a lazily built DBOpneHelper, and counts the
 * callers using it. The first get opens it. Each closeDatabase lowers the count, and the call that
 * brings the count to zero closes the database. Every get must be matched by exactly one
 * closeDatabase, or the database either stays open or is closed while another caller still holds
 * it.
 */
package com.evrovo.yyb.framework.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovo.yyb.App;

import java.util.concurrent.atomic.AtomicInteger;

public class DataBaseManager {
    /**
     * Number of callers currently holding mDatabase; it only changes inside synchronized methods.
     */
    private AtomicInteger mOperCounter = new AtomicInteger();
    private static DataBaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    public static synchronized void init() {
        if (instance == null) {
            instance = new DataBaseManager();
            mDatabaseHelper = new DBOpneHelper(App.getAppContext());
        }
    }

    public static synchronized DataBaseManager getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWriteDatabase() {
        // Only the call that lifts the count from 0 to 1 opens the database. Later callers get
        // that same object, whichever of the two getters opened it.
        if (mOperCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getReadDatabase() {
        if (mOperCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getReadableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOperCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        }
    }
}
