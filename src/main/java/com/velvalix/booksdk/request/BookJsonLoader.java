/*
 * Loads the JSON description of a book for a list Item and hands its bookaudio.bookitem to the
 * callback through BaseRequest's main-thread delivery. One shared instance is created lazily. When
 * no file on disk parses, a zip is downloaded, its book.json is moved onto the cache path, and
 * that file is parsed. The parsed Book stays in the instance field until the next call resets it.
 */
package com.velvalix.booksdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.bean.Book;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.tool.Logger;
import com.velvalix.booksdk.tool.RJUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BookJsonLoader extends BaseRequest {
    private Book book;
    private static BookJsonLoader instance;

    private BookJsonLoader(Context context) {
        super(context);
    }

    /**
     * Double-checked locking creates the single instance on first use. Later calls ignore their
     * context, so the Handler stays bound to the main looper of the first context passed.
     */
    public static BookJsonLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (BookJsonLoader.class) {
                if (instance == null) {
                    instance = new BookJsonLoader(context);
                }
            }
        }
        return instance;
    }


    /**
     * Tries the downloaded copy, then the cached json, then the network. this.book is cleared at
     * the start of each call; once a source parses a book the later branches are skipped.
     */
    public void loadBook(Context context, final BookList.Item book, final ReqCallBack callback) {
        String bookid = book.bookid;
        String bookPath = book.catalogueurl;
        this.book = null;
        /**************************************************
            1、判断是否是下载的图书，优先本地文件
         *************************************************/
        BookSdkManager.getInstance().checkUnzip(bookid);
        File localBookFile = BookSdkManager.getInstance().getCacheFile(bookPath);
        if (localBookFile != null && localBookFile.exists()) {
            Logger.i("read download book json file");
            this.book = RJUtils.parseJsonFile(localBookFile, Book.class);
            if (this.book != null) {
                // Callers receive bookaudio.bookitem, not the whole Book.
                deliverSuccess(this.book.bookaudio.bookitem, callback);
            }
        }
        /***********************************************************************
         2、非下载图书，则读取缓存文件，如果缓存文件不存在，则请求网络，才返回结果;
         ***********************************************************************/
        if (this.book == null && !TextUtils.isEmpty(bookPath)) {
            final File bookFile = BookSdkManager.getInstance().getCacheFile(bookPath);
            if (bookFile.exists()) {
                Logger.i("read book json cache file:" + bookFile);
                this.book = RJUtils.parseJsonFile(bookFile, Book.class);
                if (this.book != null) {
                    deliverSuccess(this.book.bookaudio.bookitem, callback);
                }
            }

            // If nothing parsed and there is no connection, loadBook returns without calling
            // either callback method.
            if (this.book == null && RJUtils.isNetworkConnected(context)) {
                Logger.i("request book json: " + bookPath);
                // FORCE_NETWORK skips OkHttp's response cache; the file on disk acts as the cache
                // here. The URL is passed through RJUtils.encodeString first.
                Request request = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(RJUtils.encodeString(bookPath)).build();
                OkHttpClient client = BookSdkManager.getInstance().getOkHttpClient();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliverFailure(9999, "网络请求失败", callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body is a zip archive. For a cache path such as dir/b, it is
                            // saved as dir/b_zip and unpacked into the directory dir/b_tmp. Its
                            // book.json is then renamed onto dir/b, so the next call finds it in
                            // step 2.
                            final File zipFile = new File(bookFile.getAbsolutePath() + "_zip");
                            InputStream is = response.body().byteStream();
                            RJUtils.inputStreamToFile(is, zipFile);
                            is.close();
                            File tempFile = new File(bookFile.getAbsolutePath() + "_tmp");
                            // The target directory must exist before unzip writes into it.
                            tempFile.mkdirs();
                            RJUtils.unzip(zipFile, tempFile, false);
                            RJUtils.renameFile(new File(tempFile, "book.json"), bookFile);
                            zipFile.delete();
                            BookJsonLoader.this.book = RJUtils.parseJsonFile(bookFile, Book.class);
                            // A null parse result throws here, and the catch reports it as failure
                            // 9999.
                            deliverSuccess(BookJsonLoader.this.book.bookaudio.bookitem, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            deliverFailure(9999, "网络请求失败", callback);
                        } finally {
                            // Closing the body in finally releases the connection on both the
                            // success and the failure path.
                            response.body().close();
                        }
                    }
                });
            }
        }
    }
}
