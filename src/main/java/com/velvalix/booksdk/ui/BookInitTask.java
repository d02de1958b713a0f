/*
 * Loads the Book description for a book id on a background thread and hands it to the activity. It
 * tries sources in order: a downloaded book json file, then a cache file keyed by the catalog url,
 * then a network download of a zip whose book.json is moved onto that cache path. When the book
 * has an audio thumbnail url and the device is online, it also downloads that thumbnail archive
 * once and unpacks it into the book's page-thumbnail folder if the folder is empty. The book and
 * item fields are filled in doInBackground and read in onPostExecute, which passes them to the
 * activity's Callback2.
 */
package com.velvalix.booksdk.ui;

import android.os.Build;
import android.text.TextUtils;

import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.bean.Book;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.tool.Logger;
import com.velvalix.booksdk.tool.RJUtils;

import java.io.File;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

public class BookInitTask extends ActivityAsyncTask<String, Void, Void, RJAbsActivity> {
    /**
     * Stays null when no source yields a parsable json; the callback still runs with null.
     */
    private Book book;
    /**
     * Set only when the caller passed an empty catalog url and the book data lookup ran; otherwise
     * it reaches the callback as null.
     */
    private BookList.Item item;

    /**
     * Fails fast because onPostExecute casts the activity to Callback2 without checking.
     */
    BookInitTask(RJAbsActivity activity) {
        super(activity);
        if (!(activity instanceof Callback2)) {
            throw new IllegalArgumentException("Activity must implement BookInitTask.Callback");
        }
    }

    @Override
    protected Void doInBackground(RJAbsActivity activity, String... params) {
        // params must hold at least two entries: the book id, then the catalog url, which may be
        // empty to have it looked up.
        String bookId = params[0];
        String catalogUrl = params[1];

        // Runs before any json file is looked up.
        BookSdkManager.getInstance().checkUnzip(bookId);

        File file = BookSdkManager.getInstance().getBookJsonDownloadFile(bookId);
        // A downloaded json takes priority; the cache and network steps below run only while book
        // is still null.
        if (file != null && file.exists()) {
            Logger.i("BookInitTask", "read download book json file");
            book = RJUtils.parseJsonFile(file, Book.class);
        }
        // Without a caller-supplied url, the url comes from the book's list entry, and that entry
        // also goes to the callback.
        if (TextUtils.isEmpty(catalogUrl)) {
            item = BookSdkManager.getInstance().getBookData(activity, bookId);
            if (item != null) {
                catalogUrl = item.catalogueurl;
            }
        }
        // Skipped when the book is already loaded or no url is known from either source.
        if (book == null && !TextUtils.isEmpty(catalogUrl)) {
            File cacheFile = BookSdkManager.getInstance().getCacheFile(catalogUrl);
            if (cacheFile.exists()) {
                Logger.i("BookInitTask", "read book json cache file:" + cacheFile);
                book = RJUtils.parseJsonFile(cacheFile, Book.class);
            }
            // The network is used only when the cache file is missing or parsed to null, and the
            // device is connected.
            if (book == null && RJUtils.isNetworkConnected(activity)) {
                Logger.i("BookInitTask", "request book json: " + catalogUrl);
                // The request bypasses the HTTP cache (FORCE_NETWORK) for the encoded catalog url.
                Request request = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(RJUtils.encodeString(catalogUrl)).build();
                Response response = null;
                try {
                    response = BookSdkManager.getInstance().getOkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        //book.json zip file
                        File zipFile = new File(cacheFile.getAbsolutePath() + "_zip");
                        InputStream is = response.body().byteStream();
                        RJUtils.inputStreamToFile(is, zipFile);
                        is.close();

                        File zipFolder = new File(cacheFile.getAbsolutePath() + "_tmp");
                        zipFolder.mkdirs();
                        RJUtils.unzip(zipFile, zipFolder, false);
                        File jsonFile = new File(zipFolder, "book.json");
                        RJUtils.renameFile(jsonFile, cacheFile);
                        zipFile.delete();
                        book = RJUtils.parseJsonFile(cacheFile, Book.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the body in finally releases the connection whether or not the
                    // download succeeded.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                }
            }
        }

        // Thumbnail work needs a loaded book with an audio thumb url and a connection; offline,
        // not even the unzip step runs.
        if (book != null && book.bookaudio != null && !TextUtils.isEmpty(book.bookaudio.thumb_url) && RJUtils.isNetworkConnected(activity)) {
            //load thumbnail
            File cacheFile = BookSdkManager.getInstance().getCacheFile(book.bookaudio.thumb_url);
            // The archive is downloaded only once; an existing cache file is reused as the unzip
            // source.
            if (!cacheFile.exists()) {
                Logger.i("BookInitTask", "load thumbnail:" + book.bookaudio.thumb_url);
                Request request = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(RJUtils.encodeString(book.bookaudio.thumb_url)).build();
                Response response = null;
                try {
                    response = BookSdkManager.getInstance().getOkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        InputStream is = response.body().byteStream();
                        RJUtils.inputStreamToFile(is, cacheFile);
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                }
            }
            File thumbDir = BookSdkManager.getInstance().getBookPageThumbDir(bookId);
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }
            // Unzips only into an empty folder, or one File.list could not read, so thumbnails
            // already extracted are kept; a failed unzip is only printed.
            String[] files = thumbDir.list();
            if (files == null || files.length == 0) {
                //unzip thumbnail
                try {
                    Logger.i("BookInitTask", "unzip thumbnail:" + thumbDir);
                    RJUtils.unzip(cacheFile, thumbDir, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(RJAbsActivity activity, Void aVoid) {
        // The result is delivered only to an activity that is not finishing.
        if (activity != null && !activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
                ((Callback2) activity).initTaskDone(book, item);
            } else {
                ((Callback2) activity).initTaskDone(book, item);
            }
        }
    }

    public interface Callback2 {
        void initTaskDone(Book book, BookList.Item item);
    }
}
