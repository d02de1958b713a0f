package com.evrovo.yyb.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "yyb.db" at schema version 7; onCreate builds every table at once, onUpgrade replays the
 * steps between the stored and current version.
 */
public class DBOpneHelper extends SQLiteOpenHelper {
	private static final int VERSION = 7;
	private static final String DB_NAME = "yyb.db";

	public DBOpneHelper(Context context) {
		super(context, DB_NAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQLSpokenInfo.getCreateTableSQL());
		db.execSQL(SQLFileUpdateInfo.getCreateTableSQL());
		db.execSQL(SQLAlarmInfo.getCreateTableSQL());
		db.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
		db.execSQL(SQLDataCacheInfo.getCreateTableSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The loop starts after oldVersion, so only steps not yet applied run; steps 2, 3 and
		// 6 rely on "if not exists" to be repeatable.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			switch (i) {
			case 2:
				db.execSQL(SQLFileUpdateInfo.getCreateTableSQL());
				break;
			case 3:
				db.execSQL(SQLAlarmInfo.getCreateTableSQL());
				break;
			// Versions 4 and 5 drop and rebuild the video cache table, so cached video rows are
			// lost on those upgrades.
			case 4:
				db.execSQL(SQLVideoCacheInfo.getDelTableSQL());
				db.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
				break;
			case 5:
				db.execSQL(SQLVideoCacheInfo.getDelTableSQL());
				db.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
				break;
			case 6:
				db.execSQL(SQLDataCacheInfo.getCreateTableSQL());
				break;
			// Adds the url column to cacheInfo; fresh installs and step 6 get it from the create
			// SQL, which already includes url.
			case 7:
				if (oldVersion >= 6) {
					db.execSQL(SQLDataCacheInfo.UpdateTableSql());
				}
				break;
			default:
				break;
			}
		}
	}
}
