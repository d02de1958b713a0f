/*
 * Builds and keeps the storage path of a book's downloaded word file. prepareWordFile passes the
 * book type, the word-file kind and both book names to DownLoadFileDefine.buildPath, and stores
 * the result in the public filePath field for callers to read.
 */
package com.evrovo.yyb.book.word.model;

import android.content.Context;

import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.model.ServerUrls;

public class WordDownloadModel extends ServerUrls {

    /**
     * Stays null until prepareWordFile has run at least once. Each later call overwrites it.
     */
    public String filePath;
    private Context context;

    public WordDownloadModel(Context context){
        this.context = context;
    }

    public void prepareWordFile(String bookType, String originBookName, String bookName) {
        filePath = DownLoadFileDefine.buildPath(bookType, DownLoadFileDefine.eDownLoadFileName.eDownLoadWord,
                originBookName, bookName);
    }

}
