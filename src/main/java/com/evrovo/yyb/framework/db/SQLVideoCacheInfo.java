/*
 * Stores video cache records in one SQLite table, building its create and drop statements and
 * mapping VideoCacheInfo objects to and from rows. Each operation takes a database from the
 * DataBaseManager singleton, runs one statement, and calls closeDatabase in a finally block, so
 * that call runs even when the statement throws. The column names written by add and updata and
 * read by find and videoCacheDirGroup must match those in getCreateTableSQL, so a new column has
 * to be added in all of these places. The per-directory delete and the grouping query act only on
 * rows whose state is 1.
 */
package com.evrovo.yyb.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovo.yyb.framework.db.entity.VideoCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLVideoCacheInfo {
	
	/**
	 * Table name shared by every statement below, including the create and drop SQL.
	 */
	public static final String TABLE_NAME = "videoCacheInfo";

	/**
	 * Builds the create statement with an autoincrement integer id and one column per
	 * VideoCacheInfo field. fileTime and downloadTime are declared Integer but read back with
	 * getLong, which works because SQLite integers hold 64 bits.
	 */
	public static String getCreateTableSQL() {
		String sql = "CREATE table if not exists " + TABLE_NAME + " ( id Integer primary key autoincrement";

		sql += ",type text";
		sql += ",fileId text";
		sql += ",name text";
		sql += ",size Integer";
		sql += ",dPath text";
		sql += ",path text";
		sql += ",thumbnail text";
		sql += ",remark text";
		sql += ",dirId text";
		sql += ",dirName text";
		sql += ",dirRemark text";
		sql += ",dirThumbnail text";
		sql += ",state Integer";
		sql += ",sort Integer";
		sql += ",fileTime Integer";
		sql += ",downloadTime Integer";

		sql += ")";

		return sql;
	}

	public static String getDelTableSQL() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	
	public SQLVideoCacheInfo() {
		super();
	}
	
	/**
	 * Inserts every field except id, then writes the generated row id back onto the same object
	 * and returns it.
	 */
	public VideoCacheInfo add(VideoCacheInfo videoCacheInfo) {
		SQLiteDatabase db = DataBaseManager.getInstance().getWriteDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("type", videoCacheInfo.getType());
			values.put("fileId", videoCacheInfo.getFileId());
			values.put("name", videoCacheInfo.getName());
			values.put("size", videoCacheInfo.getSize());
			values.put("dPath", videoCacheInfo.getdPath());
			values.put("path", videoCacheInfo.getPath());
			values.put("thumbnail", videoCacheInfo.getThumbnail());
			values.put("remark", videoCacheInfo.getRemark());
			values.put("dirId", videoCacheInfo.getDirId());
			values.put("dirName", videoCacheInfo.getDirName());
			values.put("dirRemark", videoCacheInfo.getDirRemark());
			values.put("dirThumbnail", videoCacheInfo.getDirThumbnail());
			values.put("state", videoCacheInfo.getState());
			values.put("sort", videoCacheInfo.getSort());
			values.put("fileTime", videoCacheInfo.getFileTime());
			values.put("downloadTime", videoCacheInfo.getDownloadTime());
			db.insert(TABLE_NAME, null, values);
			// last_insert_rowid() repeats once for each row of the table, so only the first row is
			// read. The id falls back to -1 when no row comes back.
			Cursor c = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);
			videoCacheInfo.setId((c.moveToFirst() ? c.getInt(0) : -1));
			c.close();
			db.close();
		} finally {
			DataBaseManager.getInstance().closeDatabase();
		}
		return videoCacheInfo;
	}
	
	/**
	 * Removes the single row with this id. When no row matches, nothing changes.
	 */
	public void delete(int id) {
		SQLiteDatabase db = DataBaseManager.getInstance().getWriteDatabase();
		try {
			db.delete(TABLE_NAME, "id=?", new String[] { String.valueOf(id) });
			db.close();
		} finally {
			DataBaseManager.getInstance().closeDatabase();
		}
	}
	
	/**
	 * Overwrites every column of the row whose id equals the object's id, so callers should pass a
	 * fully loaded object, such as one returned by find. When no row has that id, nothing is
	 * written.
	 */
	public void updata(VideoCacheInfo videoCacheInfo) {
		SQLiteDatabase wd = DataBaseManager.getInstance().getWriteDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("type", videoCacheInfo.getType());
			values.put("fileId", videoCacheInfo.getFileId());
			values.put("name", videoCacheInfo.getName());
			values.put("size", videoCacheInfo.getSize());
			values.put("dPath", videoCacheInfo.getdPath());
			values.put("path", videoCacheInfo.getPath());
			values.put("thumbnail", videoCacheInfo.getThumbnail());
			values.put("remark", videoCacheInfo.getRemark());
			values.put("dirId", videoCacheInfo.getDirId());
			values.put("dirName", videoCacheInfo.getDirName());
			values.put("dirRemark", videoCacheInfo.getDirRemark());
			values.put("dirThumbnail", videoCacheInfo.getDirThumbnail());
			values.put("state", videoCacheInfo.getState());
			values.put("sort", videoCacheInfo.getSort());
			values.put("fileTime", videoCacheInfo.getFileTime());
			values.put("downloadTime", videoCacheInfo.getDownloadTime());
			wd.update(TABLE_NAME, values, "id=?", new String[] {String.valueOf(videoCacheInfo.getId())});
			wd.close();
		} finally {
			DataBaseManager.getInstance().closeDatabase();
		}
	}
	
	/**
	 * Returns the rows matching a SQL where clause with ? placeholders, ordered by sort ascending.
	 * For example, selection "dirId=?" with args {"7"} returns every entry of directory 7, and a
	 * null selection returns all rows. The list is empty when nothing matches, and stays null only
	 * if the query gives no cursor.
	 */
	public List<VideoCacheInfo> find(String selection, String[] selectionArgs) {
		List<VideoCacheInfo> dataList = null;
		SQLiteDatabase rd = DataBaseManager.getInstance().getReadDatabase();
		try {
			String [] columns = new String[]{"id", "type", "fileId", "name",
					"size", "dPath", "path", "thumbnail", "remark", "dirId",
					"dirName", "dirRemark", "dirThumbnail", "state", "sort","fileTime", "downloadTime"};

			// "sort" here is the orderBy argument, so rows come back by the sort column in
			// ascending order.
			Cursor cursor = rd.query(TABLE_NAME, columns, selection, selectionArgs, null, null, "sort");
			if (cursor != null) {
				dataList = new ArrayList<VideoCacheInfo>();
				while (cursor.moveToNext()) {
					VideoCacheInfo videoCacheInfo = new VideoCacheInfo();
					// Each column is looked up by name, so the order of the columns array does not
					// have to match these reads.
					videoCacheInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
					videoCacheInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
					videoCacheInfo.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
					videoCacheInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
					videoCacheInfo.setSize(cursor.getInt(cursor.getColumnIndex("size")));
					videoCacheInfo.setdPath(cursor.getString(cursor.getColumnIndex("dPath")));
					videoCacheInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
					videoCacheInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
					videoCacheInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
					videoCacheInfo.setDirId(cursor.getString(cursor.getColumnIndex("dirId")));
					videoCacheInfo.setDirName(cursor.getString(cursor.getColumnIndex("dirName")));
					videoCacheInfo.setDirRemark(cursor.getString(cursor.getColumnIndex("dirRemark")));
					videoCacheInfo.setDirThumbnail(cursor.getString(cursor.getColumnIndex("dirThumbnail")));
					videoCacheInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
					videoCacheInfo.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
					videoCacheInfo.setFileTime(cursor.getLong(cursor.getColumnIndex("fileTime")));
					videoCacheInfo.setDownloadTime(cursor.getLong(cursor.getColumnIndex("downloadTime")));
					dataList.add(videoCacheInfo);
				}
				cursor.close();
			}

			rd.close();
		} finally {
			DataBaseManager.getInstance().closeDatabase();
		}
		return dataList;
	}
	
	/**
	 * Deletes only the rows of this directory whose state is 1. Rows of the same directory in any
	 * other state are kept.
	 */
	public void delete(String dirId) {
		SQLiteDatabase db = DataBaseManager.getInstance().getWriteDatabase();
		try {
			db.delete(TABLE_NAME, "dirId=? and state=1", new String[] { String.valueOf(dirId) });
			db.close();
		} finally {
			DataBaseManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Collapses state-1 rows into one entry per distinct combination of type and directory
	 * columns, with num holding the row count. For example, three state-1 rows sharing type and
	 * dir fields give one entry with num 3. Only those six fields are filled in; id and the file
	 * fields stay unset.
	 */
	public List<VideoCacheInfo> videoCacheDirGroup() {
		List<VideoCacheInfo> dataList = null;
		SQLiteDatabase rd = DataBaseManager.getInstance().getReadDatabase();
		try {
			
			String sql = "select type,dirId,dirName,dirRemark,dirThumbnail,count(*) as 'num' from "+ TABLE_NAME+" where state = 1 group by "+
					"type,dirId,dirName,dirRemark,dirThumbnail";	
			
			Cursor cursor = rd.rawQuery(sql, null);
			if (cursor != null) {
				dataList = new ArrayList<VideoCacheInfo>();
				while (!cursor.isClosed() && cursor.moveToNext()) {
					
					VideoCacheInfo videoCacheInfo = new VideoCacheInfo();
					videoCacheInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
					videoCacheInfo.setDirId(cursor.getString(cursor.getColumnIndex("dirId")));
					videoCacheInfo.setDirName(cursor.getString(cursor.getColumnIndex("dirName")));
					videoCacheInfo.setDirRemark(cursor.getString(cursor.getColumnIndex("dirRemark")));
					videoCacheInfo.setDirThumbnail(cursor.getString(cursor.getColumnIndex("dirThumbnail")));
					videoCacheInfo.setNum(cursor.getInt(cursor.getColumnIndex("num")));
				
					dataList.add(videoCacheInfo);
				}
				cursor.close();
			}

			rd.close();
		} finally {
			DataBaseManager.getInstance().closeDatabase();
		}
		return dataList;
	}
}
