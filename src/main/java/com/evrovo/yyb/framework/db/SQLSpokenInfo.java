/*
 * Maps SpokenInfo objects to rows of the spokenInfo table and back. Each instance owns its own
 * DBOpneHelper, and every method opens the database, runs one statement or query and closes it,
 * without using DataBaseManager's counter. Callers select rows with find and change them by id
 * through updata or delete; add fills in the id that SQLite assigned.
 */
package com.evrovo.yyb.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovo.yyb.framework.db.entity.SpokenInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLSpokenInfo {
    public final static String TABLE_NAME = "spokenInfo";
    private DBOpneHelper dbOpenHelper;

    /**
     * Has no 'if not exists', so it must run only where the table cannot exist yet. DBOpneHelper
     * calls it from onCreate alone and from no upgrade step.
     */
    public static String getCreateTableSQL() {
        String createSQL = "CREATE table " + TABLE_NAME +
                " ( id Integer primary key autoincrement";
        createSQL += ",did text";
        createSQL += ",unitId text";
        createSQL += ",listen Integer";
        createSQL += ",speak Integer";
        createSQL += ",score Integer";
        createSQL += ",result text";
        createSQL += ",speakFilePath text";
        createSQL += ")";
        return createSQL;
    }

    /**
     * 构造函数
     *
     * @param context 上下文，调用者界面或活动
     */
    public SQLSpokenInfo(Context context) {
        this.dbOpenHelper = new DBOpneHelper(context);
    }

    /**
     * 添加口语数据
     */
    public SpokenInfo add(SpokenInfo model) {
        SQLiteDatabase sdb = this.dbOpenHelper.getWritableDatabase();
        //使用ContentValues,其内部实现是HashMap，以对象方式存储
        ContentValues values = new ContentValues();
        values.put("did", model.getDid());
        values.put("unitId", model.getUnitId());
        values.put("listen", model.getListen());
        values.put("speak", model.getSpeak());
        values.put("score", model.getScore());
        values.put("result", model.getResult());
        values.put("speakFilePath", model.getSpeakFilePath());
        sdb.insert(TABLE_NAME, null, values);

        // last_insert_rowid() returns the id of this connection's latest insert, repeated once per
        // table row. The first row is taken, and id stays -1 only when the table is empty.
        String selectSQL = "select last_insert_rowid() from " + TABLE_NAME;
        Cursor c = sdb.rawQuery(selectSQL, null);

        int id = -1;
        if (c.moveToFirst()) {
            id = c.getInt(0);
        }

        c.close();
        model.setId(id);

        sdb.close();
        return model;
    }

    /**
     * 删除口语数据
     */
    public void delete(int modelId) {
        SQLiteDatabase sdb = this.dbOpenHelper.getWritableDatabase();
        sdb.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(modelId)});
        sdb.close();
    }

    /**
     * 对某条口语数据进行修改
     */
    public void updata(SpokenInfo model) {
        SQLiteDatabase sdb = this.dbOpenHelper.getWritableDatabase();
        //使用ContentValues,其内部实现是HashMap，以对象方式存储
        ContentValues values = new ContentValues();

        // id is written back with the same value it is matched on, so the row keeps its key.
        values.put("id", model.getId());
        values.put("did", model.getDid());
        values.put("unitId", model.getUnitId());
        values.put("listen", model.getListen());
        values.put("speak", model.getSpeak());
        values.put("score", model.getScore());
        values.put("result", model.getResult());
        values.put("speakFilePath", model.getSpeakFilePath());

        // Only the row whose id equals model.getId() changes; an id with no matching row leaves
        // the table untouched.
        sdb.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(model.getId())});
        sdb.close();
    }

    /**
     * selectSQL is a WHERE clause without the keyword, with each ? bound from selectionArgs; null
     * returns every row. Each row becomes a new SpokenInfo with all eight columns copied, and the
     * list is null only when no cursor is returned.
     */
    public List<SpokenInfo> find(String selectSQL, String[] selectionArgs) {
        SQLiteDatabase sdb = this.dbOpenHelper.getReadableDatabase();
        String[] columns = new String[]{"id", "did", "unitId", "listen", "speak", "score", "result", "speakFilePath"};
        Cursor cursor = sdb.query(TABLE_NAME, columns, selectSQL, selectionArgs, null, null, null);
        List<SpokenInfo> models = null;
        if (cursor != null) {
            models = new ArrayList<SpokenInfo>();
            while (cursor.moveToNext()) {
                SpokenInfo model = new SpokenInfo();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setDid(cursor.getString(cursor.getColumnIndex("did")));
                model.setUnitId(cursor.getString(cursor.getColumnIndex("unitId")));
                model.setListen(cursor.getInt(cursor.getColumnIndex("listen")));
                model.setSpeak(cursor.getInt(cursor.getColumnIndex("speak")));
                model.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                model.setResult(cursor.getString(cursor.getColumnIndex("result")));
                model.setSpeakFilePath(cursor.getString(cursor.getColumnIndex("speakFilePath")));
                models.add(model);
            }
            cursor.close();
        }
        sdb.close();
        return models;
    }
}
