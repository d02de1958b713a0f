/*
 * Keeps FileUpdateInfo records, each a groupId, fileId and updateTime, in the fileUpdateInfo
 * table, reading and writing the model's fields directly. All methods share DataBaseManager's
 * database: they acquire it at the start and release it in a finally block, so the open count
 * stays balanced. The constructors take nothing from their arguments.
 */
package com.evrovo.yyb.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLFileUpdateInfo {

    public SQLFileUpdateInfo(Context context) {
    }

    public SQLFileUpdateInfo() {
    }

    public final static String TABLE_NAME = "fileUpdateInfo";

    /**
     * 'if not exists' lets DBOpneHelper run this from onCreate and again at upgrade step 2 without
     * failing.
     */
    public static String getCreateTableSQL() {
        String createSQL = "CREATE table if not exists " + TABLE_NAME +
                " ( id Integer primary key autoincrement";
        createSQL += ",groupId text";
        createSQL += ",fileId text";
        createSQL += ",updateTime text";
        createSQL += ")";
        return createSQL;
    }

    public FileUpdateInfo add(FileUpdateInfo model) {
        final SQLiteDatabase sdb = DataBaseManager.getInstance().getWriteDatabase();
        try {
            //使用ContentValues,其内部实现是HashMap，以对象方式存储
            ContentValues values = new ContentValues();
            values.put("groupId", model.groupId);
            values.put("fileId", model.fileId);
            values.put("updateTime", model.updateTime);
            sdb.insert(TABLE_NAME, null, values);


            // Gets the id SQLite assigned to the row just inserted. id stays -1 only if the cursor
            // has no row, which happens when the table is empty.
            String selectSQL = "select last_insert_rowid() from " + TABLE_NAME;
            Cursor c = sdb.rawQuery(selectSQL, null);

            int id = -1;
            if (c.moveToFirst()) {
                id = c.getInt(0);
            }
            c.close();
            model.id = id;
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

    /**
     * Removes every row whose fileId equals the argument, so all duplicate rows for one file go
     * together. Matching no row is not an error.
     */
    public void deleteByFileId(String fileId) {
        final SQLiteDatabase sdb = DataBaseManager.getInstance().getWriteDatabase();
        try {
            sdb.delete(TABLE_NAME, "fileId=?", new String[]{fileId});
        } finally {
            DataBaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Rewrites all three columns of the row whose id matches model.id. If no row has that id,
     * nothing changes and nothing is inserted.
     */
    public void updata(FileUpdateInfo model) {
        final SQLiteDatabase sdb = DataBaseManager.getInstance().getWriteDatabase();
        try {
            //使用ContentValues,其内部实现是HashMap，以对象方式存储
            ContentValues values = new ContentValues();
            values.put("groupId", model.groupId);
            values.put("fileId", model.fileId);
            values.put("updateTime", model.updateTime);
            sdb.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(model.id)});
        } finally {
            DataBaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * selectSQL is a WHERE clause without the keyword, filled from selectionArgs. For example,
     * "fileId=?" with {id} returns that file's rows, and null returns all rows. The result is null
     * only when the query returned no cursor.
     */
    public List<FileUpdateInfo> find(String selectSQL, String[] selectionArgs) {
        List<FileUpdateInfo> models = null;
        final SQLiteDatabase sdb = DataBaseManager.getInstance().getReadDatabase();
        try {
            String[] columns = new String[]{"id", "groupId", "fileId", "updateTime"};
            Cursor cursor = sdb.query(TABLE_NAME, columns, selectSQL, selectionArgs, null, null, null);
            if (cursor != null) {
                models = new ArrayList<FileUpdateInfo>();
                while (cursor.moveToNext()) {
                    FileUpdateInfo model = new FileUpdateInfo();
                    model.id = cursor.getInt(cursor.getColumnIndex("id"));
                    model.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                    model.fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                    model.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                    models.add(model);
                }
                cursor.close();
            }
        } finally {
            DataBaseManager.getInstance().closeDatabase();
        }
        return models;
    }
}
