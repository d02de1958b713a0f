/*
 * Stores DataCacheInfo records, each a key, url and date, in the cacheInfo table through
 * DataBaseManager's shared database. Each method takes the database from DataBaseManager and
 * releases it in a finally block, so the open count drops back even when a statement throws. Both
 * constructors ignore their arguments, and instances hold no fields.
 */
package com.evrovo.yyb.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovo.yyb.framework.db.entity.DataCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLDataCacheInfo {

    public SQLDataCacheInfo(Context context) {
    }

    public SQLDataCacheInfo() {
    }

    public final static String TABLE_NAME = "cacheInfo";

    /**
     * Includes url directly, so fresh installs and DBOpneHelper step 6 need no ALTER. 'if not
     * exists' lets step 6 run on a database that already has the table.
     */
    public static String getCreateTableSQL() {
        String createSQL = "CREATE table if not exists " + TABLE_NAME +
                " ( id Integer primary key autoincrement";
        createSQL += ",key text";
        createSQL += ",url text";
        createSQL += ",date text";
        createSQL += ")";
        return createSQL;
    }

    /**
     * Adds the url column to a cacheInfo table created without it. DBOpneHelper runs this at step
     * 7 only when upgrading from version 6 or later, because an older database gets the table with
     * url already at step 6. Running it twice fails because the column already exists.
     */
    public static String UpdateTableSql() {
        return "ALTER TABLE " + "'" + TABLE_NAME + "'" + " ADD  " + "'url'" + " text";
    }

    public DataCacheInfo add(DataCacheInfo model) {
        final SQLiteDatabase sdb = DataBaseManager.getInstance().getWriteDatabase();
        try {
            //使用ContentValues,其内部实现是HashMap，以对象方式存储
            ContentValues values = new ContentValues();
            values.put("key", model.getKey());
            values.put("url", model.getUrl());
            values.put("date", model.getDate());
            sdb.insert(TABLE_NAME, null, values);


            // Reads back the new row's id on the same shared connection. c is closed in its own
            // finally before the database is released.
            String selectSQL = "select last_insert_rowid() from " + TABLE_NAME;
            Cursor c = sdb.rawQuery(selectSQL, null);

            int id = -1;
            try {
                if (c.moveToFirst()) {
                    id = c.getInt(0);
                }
            } finally {
                c.close();
            }
            model.setId(id);
        } finally {
            DataBaseManager.getInstance().closeDatabase();
        }
        return model;
    }

    public void delete(int modelId) {
        final SQLiteDatabase sdb = DataBaseManager.getInstance().getWriteDatabase();
        try {
            sdb.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(modelId)});
        } finally {
            DataBaseManager.getInstance().closeDatabase();
        }
    }

    public void deleteAll() {
        final SQLiteDatabase sdb = DataBaseManager.getInstance().getWriteDatabase();
        try {
            // An empty where clause adds no WHERE, so every row in cacheInfo is removed.
            sdb.delete(TABLE_NAME, "", new String[]{});
        } finally {
            DataBaseManager.getInstance().closeDatabase();
        }
    }

    public void updata(DataCacheInfo model) {
        final SQLiteDatabase sdb = DataBaseManager.getInstance().getWriteDatabase();
        try {
            //使用ContentValues,其内部实现是HashMap，以对象方式存储
            ContentValues values = new ContentValues();
            values.put("key", model.getKey());
            values.put("url", model.getUrl());
            values.put("date", model.getDate());
            sdb.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(model.getId())});
        } finally {
            DataBaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * selectSQL is a WHERE clause without the keyword, bound with selectionArgs; null returns all
     * rows. The result is an empty list when nothing matches and null only if no cursor came back.
     */
    public List<DataCacheInfo> find(String selectSQL, String[] selectionArgs) {
        List<DataCacheInfo> models = null;
        final SQLiteDatabase sdb = DataBaseManager.getInstance().getReadDatabase();
        try {
            String[] columns = new String[]{"id", "key", "url", "date"};
            Cursor cursor = sdb.query(TABLE_NAME, columns, selectSQL, selectionArgs, null, null, null);
            if (cursor != null) {
                models = new ArrayList<DataCacheInfo>();
                try {
                    while (cursor.moveToNext()) {
                        DataCacheInfo model = new DataCacheInfo();
                        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setKey(cursor.getString(cursor.getColumnIndex("key")));
                        model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        model.setDate(cursor.getString(cursor.getColumnIndex("date")));
                        models.add(model);
                    }
                } finally {
                    cursor.close();
                }
            }
        } finally {
            DataBaseManager.getInstance().closeDatabase();
        }
        return models;
    }
}
