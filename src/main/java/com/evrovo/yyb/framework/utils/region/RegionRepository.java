/*
 * Serves province, city and county lists from a bundled SQLite file that is copied out of the app
 * assets into a download directory on first use. Each query opens the database through
 * openDatabase, maps rows to RegionItem objects and closes it again, so no connection is held
 * between calls. When the file is absent and cannot be copied, openDatabase returns null and the
 * queries return an empty list.
 */
package com.evrovo.yyb.framework.utils.region;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovo.yyb.framework.model.DownLoadFileDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RegionRepository {

    String dbFileName = "region.db";
    /**
     * The file name is appended by plain concatenation, so this directory path must already end
     * with a separator.
     */
    String dbPath;
    private Context context;

    public RegionRepository(Context context){
        this.context = context;
        // 数据库文件所在目录
        dbPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDB);
    }

    /**
     * The copy is written to a .tmp name and renamed only after it completes, so an interrupted
     * copy never leaves a partial region.db that a later call would open; the next attempt simply
     * overwrites the temp file.
     */
    public SQLiteDatabase openDatabase(Context context){
        SQLiteDatabase database = null;
        File dbFile = new File(dbPath + dbFileName);
        if (dbFile.exists()){
            database = SQLiteDatabase.openOrCreateDatabase(dbFile,null);
        }else {
            //Copy DB
            File tmpFile = new File(dbPath + dbFileName + ".tmp");
            try {
                InputStream inputStream = context.getAssets().open("db/region.db3");
                FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024];
                int count ;
                // Copies 1024 bytes at a time until read returns -1 at the end of the asset.
                while ((count = inputStream.read(buffer)) > 0){
                    fileOutputStream.write(buffer,0,count);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                // If the rename fails, the temp file is removed and null is returned, the same
                // result as a failed copy.
                if (!tmpFile.renameTo(dbFile)){
                    tmpFile.delete();
                    return database;
                }
            }catch (IOException e){
                e.printStackTrace();
                tmpFile.delete();
                return database;
            }
            // Calls itself once more; the file now exists, so that call takes the open branch
            // instead of copying again.
            database = openDatabase(context);
        }
        return database;
    }

    public List<RegionItem> queryProvinces(){

        // Each query opens and closes its own handle, so every call pays the open cost, and the
        // first one may also trigger the copy.
        SQLiteDatabase database = openDatabase(context);

        List<RegionItem> regions = new ArrayList<>();
        if (database == null){
            return regions;
        }

        // An empty selection with no arguments applies no filter, so every province row is
        // returned, in no specified order since there is no ORDER BY.
        Cursor cursor = database.query("province",new String[]{"id","name"},"",new String[]{},null,null,null);
        if (cursor != null){
            while (cursor.moveToNext()){
                RegionItem region = new RegionItem();
                region.setCode(cursor.getString(cursor.getColumnIndex("id")));
                region.setName(cursor.getString(cursor.getColumnIndex("name")));
                regions.add(region);
            }
            cursor.close();
        }
        database.close();
        return regions;
    }


    public List<RegionItem> queryCities(String provinceCode){
        List<RegionItem> regions = new ArrayList<>();
        SQLiteDatabase database = openDatabase(context);
        if (database == null){
            return regions;
        }
        // Filtered by provinceId, which must match the given code exactly as stored; an unknown
        // code yields an empty list, and each city keeps the province id as its parent id.
        Cursor cursor = database.query("city",new String[]{"provinceId","id","name"},"provinceId = ?",new String[]{provinceCode},null,null,null);
        if (cursor != null){
            while (cursor.moveToNext()){
                RegionItem region = new RegionItem();
                region.setParentId(cursor.getString(cursor.getColumnIndex("provinceId")));
                region.setCode(cursor.getString(cursor.getColumnIndex("id")));
                region.setName(cursor.getString(cursor.getColumnIndex("name")));
                regions.add(region);
            }
            cursor.close();
        }
        database.close();
        return regions;
    }

    public List<RegionItem> queryCounties(String cityCode){
        List<RegionItem> regions = new ArrayList<>();
        SQLiteDatabase database = openDatabase(context);
        if (database == null){
            return regions;
        }
        // Same shape as queryCities, one level down: cityId links each county to its city and
        // becomes its parent id.
        Cursor cursor = database.query("county",new String[]{"cityId","id","name"},"cityId = ?",new String[]{cityCode},null,null,null);
        if (cursor != null){
            while (cursor.moveToNext()){
                RegionItem region = new RegionItem();
                region.setParentId(cursor.getString(cursor.getColumnIndex("cityId")));
                region.setCode(cursor.getString(cursor.getColumnIndex("id")));
                region.setName(cursor.getString(cursor.getColumnIndex("name")));
                regions.add(region);
            }
            cursor.close();
        }
        database.close();
        return regions;
    }
}
