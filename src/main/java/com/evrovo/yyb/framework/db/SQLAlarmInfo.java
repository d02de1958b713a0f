/*
 * Stores AlarmItem objects in the alarmInfo table, one row per alarm, and reads them back. Every
 * method opens the database through this instance's own DBOpneHelper, does one operation and
 * closes it, without touching DataBaseManager's shared counter. Booleans are saved as 1 or 0, and
 * the weeks array is saved as a single text value that find splits on commas. add and updata write
 * the same columns in the same way, so find reads back a row written by either one identically.
 */
package com.evrovo.yyb.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evrovo.yyb.book.listentext.alarm.AlarmItem;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SQLAlarmInfo {
	public final static String TABLE_NAME = "alarmInfo";
	private DBOpneHelper dbOpenHelper;

	/**
	 * Uses 'if not exists' so DBOpneHelper can run it from both onCreate and upgrade step 3
	 * without failing on a table that is already there.
	 */
	public static String getCreateTableSQL() {
		String createSQL = "CREATE table if not exists " + TABLE_NAME +
				" ( id Integer primary key autoincrement";
		createSQL += ",hour Integer";
		createSQL += ",minutes Integer";
		createSQL += ",isEnable Integer";
		createSQL += ",isVibration Integer";
		createSQL += ",isRing Integer";
		createSQL += ",repeatType Integer";
		createSQL += ",weeks text";
		createSQL += ")";
		return createSQL;
	}

	/**
	 * 构造函数
	 *
	 * @param context 上下文，调用者界面或活动
	 */
	public SQLAlarmInfo(Context context) {
		// This helper is separate from DataBaseManager's, so closing sdb here does not affect
		// callers of the shared database.
		this.dbOpenHelper = new DBOpneHelper(context);
	}

	/**
	 * 添加闹钟数据
	 */
	public AlarmItem add(AlarmItem model) {
		SQLiteDatabase sdb = this.dbOpenHelper.getWritableDatabase();
		//使用ContentValues,其内部实现是HashMap，以对象方式存储
		ContentValues values = new ContentValues();
		values.put("hour", model.getHour());
		values.put("minutes", model.getMinutes());
		values.put("isEnable", model.isEnable() ? 1 : 0);
		values.put("isVibration", model.isVibration() ? 1 : 0);
		values.put("isRing", model.isRing() ? 1 : 0);
		values.put("repeatType", model.getRepeatType());
		// A null or empty weeks array is stored as an empty string, which find turns back into
		// null.
		if (model.getWeeks() != null && model.getWeeks().length != 0) {
			values.put("weeks", CommonUtils.intArrayToString(model.getWeeks()));
		} else {
			values.put("weeks", "");
		}
		sdb.insert(TABLE_NAME, null, values);

		// last_insert_rowid() gives the rowid of this connection's latest insert. With FROM it is
		// repeated once per table row, so reading the first row is enough, and id stays -1 only if
		// the table has no rows.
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
	 * 删除闹钟数据
	 */
	public void delete(int modelId) {
		SQLiteDatabase sdb = this.dbOpenHelper.getWritableDatabase();
		sdb.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(modelId)});
		sdb.close();
	}

	/**
	 * 对某个闹钟进行数据修改
	 */
	public void updata(AlarmItem model) {
		SQLiteDatabase sdb = this.dbOpenHelper.getWritableDatabase();
		//使用ContentValues,其内部实现是HashMap，以对象方式存储
		ContentValues values = new ContentValues();
		values.put("hour", model.getHour());
		values.put("minutes", model.getMinutes());
		values.put("isEnable", model.isEnable() ? 1 : 0);
		values.put("isVibration", model.isVibration() ? 1 : 0);
		values.put("isRing", model.isRing() ? 1 : 0);
		values.put("repeatType", model.getRepeatType());
		if (model.getWeeks() != null && model.getWeeks().length != 0) {
			values.put("weeks", CommonUtils.intArrayToString(model.getWeeks()));
		} else {
			values.put("weeks", "");
		}
		sdb.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(model.getId())});
		sdb.close();
	}

	/**
	 * selectSQL is a WHERE clause without the keyword, with each ? bound from selectionArgs; null
	 * returns every row. The list is empty when nothing matches and null only if the query
	 * returned no cursor.
	 */
	public List<AlarmItem> find(String selectSQL, String[] selectionArgs) {
		SQLiteDatabase sdb = this.dbOpenHelper.getReadableDatabase();
		String[] columns = new String[]{"id", "hour", "minutes", "isEnable", "isVibration", "isRing", "repeatType", "weeks"};
		Cursor cursor = sdb.query(TABLE_NAME, columns, selectSQL, selectionArgs, null, null, null);
		List<AlarmItem> models = null;
		if (cursor != null) {
			models = new ArrayList<AlarmItem>();
			while (cursor.moveToNext()) {
				AlarmItem model = new AlarmItem();
				model.setId(cursor.getInt(cursor.getColumnIndex("id")));
				model.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
				model.setMinutes(cursor.getInt(cursor.getColumnIndex("minutes")));
				model.setEnable(cursor.getInt(cursor.getColumnIndex("isEnable")) != 0);
				model.setVibration(cursor.getInt(cursor.getColumnIndex("isVibration")) != 0);
				model.setRing(cursor.getInt(cursor.getColumnIndex("isRing")) != 0);
				model.setRepeatType(cursor.getInt(cursor.getColumnIndex("repeatType")));

				String weeksStr = cursor.getString(cursor.getColumnIndex("weeks"));
				int[] weeks = null;
				if (!TextUtils.isEmpty(weeksStr)) {
					// Example: "1,3,5" gives {1,3,5}, while "1,,3" gives {1,0,3} because the empty
					// piece is skipped and keeps the default 0. A non-numeric piece throws
					// NumberFormatException.
					String[] weeksStrs = weeksStr.split(",");
					weeks = new int[weeksStrs.length];
					for (int i = 0; i < weeks.length; i++) {
						if (!TextUtils.isEmpty(weeksStrs[i])) {
							weeks[i] = Integer.parseInt(weeksStrs[i]);
						}
					}
				}
				model.setWeeks(weeks);
				models.add(model);
			}
			cursor.close();
		}
		sdb.close();
		return models;
	}
}
