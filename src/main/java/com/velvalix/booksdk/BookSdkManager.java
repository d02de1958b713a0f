package com.velvalix.booksdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.downloader.DownloadInfo;
import com.velvalix.booksdk.downloader.DownloadManager;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.FileUtil;
import com.velvalix.booksdk.tool.Logger;
import com.velvalix.booksdk.tool.RJUtils;
import com.velvalix.booksdk.ui.Md5Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Where the SDK keeps books and cache files, and the state of each book's download.
 * A downloaded book lives in bookDir/bookid: the archive bookid.zip until it is unpacked, then
 * book.json, cover.jpg, the audio folders and item.json (the list entry it was downloaded from).
 */
public class BookSdkManager {
    /**
     * Values of getBookState.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_UPDATE = 3;

    private static volatile BookSdkManager instance;

    private Context context;
    private File bookDir;
    private File cacheDir;
    private OkHttpClient okHttpClient;
    private OkHttpClient downloadClient;
    /**
     * Latest known list entry of every book, by book id; saved in the cache folder.
     */
    private Map<String, BookList.Item> bookData;

    public static BookSdkManager getInstance() {
        if (instance == null) {
            synchronized (BookSdkManager.class) {
                if (instance == null) {
                    instance = new BookSdkManager();
                }
            }
        }
        return instance;
    }

    private BookSdkManager() {
    }

    /**
     * Takes the app's settings; folders left unset fall back to the SDK's own.
     */
    public void init(Context context, BookSdkConfig config) {
        this.context = context.getApplicationContext();
        bookDir = config.getBookDir() != null ? config.getBookDir() : FileUtil.getMainDir(this.context);
        cacheDir = config.getCacheDir() != null ? config.getCacheDir() : this.context.getCacheDir();
        bookDir.mkdirs();
        cacheDir.mkdirs();
        okHttpClient = config.getOkHttpClient();
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * Cache file of an address, named by the MD5 of the address.
     */
    public File getCacheFile(String url) {
        return new File(cacheDir, Md5Util.md5(url == null ? "" : url));
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = NetUtils.getOkHttpClient(context);
        }
        return okHttpClient;
    }

    /**
     * A separate client for book downloads, with a long read timeout, so large archives do not
     * share the limits of ordinary requests.
     */
    public synchronized OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            downloadClient = getOkHttpClient().newBuilder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return downloadClient;
    }

    private File getBookDir(String bookId) {
        return new File(bookDir, bookId);
    }

    private File getBookZipFile(String bookId) {
        return new File(getBookDir(bookId), bookId + ".zip");
    }

    public File getBookJsonDownloadFile(String bookId) {
        return TextUtils.isEmpty(bookId) ? null : new File(getBookDir(bookId), "book.json");
    }

    public File getBookImageDownloadFile(String bookId) {
        return TextUtils.isEmpty(bookId) ? null : new File(getBookDir(bookId), "cover.jpg");
    }

    /**
     * A track of a downloaded book; the high quality copies are in their own folder.
     */
    public File getBookAudioDownloadFile(String bookId, String mp3name, boolean hiq) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(mp3name)) {
            return null;
        }
        return new File(getBookDir(bookId), (hiq ? "mp3_hiq/" : "mp3/") + mp3name);
    }

    /**
     * Folder of the unpacked page thumbnails of a book.
     */
    public File getBookPageThumbDir(String bookId) {
        return new File(cacheDir, "thumb/" + bookId);
    }

    /**
     * Unpacks a downloaded archive that was left packed (e.g. the app was closed while
     * unpacking). Nothing happens while the book is still being downloaded.
     */
    public void checkUnzip(String bookId) {
        if (TextUtils.isEmpty(bookId) || isDownloading(bookId)) {
            return;
        }
        File zipFile = getBookZipFile(bookId);
        if (zipFile.exists()) {
            try {
                Logger.i("BookSdkManager", "unzip " + zipFile);
                RJUtils.unzip(zipFile, zipFile.getParentFile(), true);
            } catch (Exception e) {
                Logger.e("BookSdkManager", "unzip failed: " + e);
            }
        }
    }

    /**
     * 0 not downloaded, 1 waiting or downloading, 2 downloaded, 3 downloaded but the book has
     * changed on the server since.
     */
    public int getBookState(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return STATE_NONE;
        }
        if (isDownloading(bookId)) {
            return STATE_DOWNLOADING;
        }
        File jsonFile = getBookJsonDownloadFile(bookId);
        if (!jsonFile.exists() && !getBookZipFile(bookId).exists()) {
            return STATE_NONE;
        }
        BookList.Item saved = RJUtils.parseJsonFile(new File(getBookDir(bookId), "item.json"), BookList.Item.class);
        BookList.Item latest = getBookData(context, bookId);
        if (saved != null && latest != null && !TextUtils.isEmpty(latest.modifytime)
                && !latest.modifytime.equals(saved.modifytime)) {
            return STATE_UPDATE;
        }
        return STATE_DOWNLOADED;
    }

    private boolean isDownloading(String bookId) {
        DownloadInfo info = DownloadManager.getInstance().findByKey(bookId);
        return info != null && info.task != null;
    }

    /**
     * Queues the book's archive for download; the list entry is kept beside it to tell updates.
     */
    public void startDownload(BookList.Item item) {
        File dir = getBookDir(item.bookid);
        dir.mkdirs();
        try {
            FileUtil.StringToFile(new Gson().toJson(item), new File(dir, "item.json"), "utf-8");
        } catch (Exception e) {
            Logger.e("BookSdkManager", "save item failed: " + e);
        }
        DownloadManager.getInstance().addTask(item, getBookZipFile(item.bookid).getAbsolutePath());
    }

    /**
     * Stops a running download of the book and removes its downloaded copy. A partial archive
     * (bookid.zip.tmp) stays, so the next download resumes from it.
     */
    public void deleteBook(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        DownloadManager.getInstance().removeTask(bookId);
        File[] files = getBookDir(bookId).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().equals(bookId + ".zip.tmp")) {
                    RJUtils.deleteDir(file);
                }
            }
        }
    }

    /**
     * The latest known list entry of a book, or null when no list held it yet.
     */
    public synchronized BookList.Item getBookData(Context context, String bookId) {
        if (bookData == null) {
            bookData = new HashMap<>();
            Context ctx = context != null ? context : this.context;
            File file = new File(cacheDir != null ? cacheDir : ctx.getCacheDir(), "rj_book_data.json");
            try {
                if (file.exists()) {
                    Map<String, BookList.Item> saved = new Gson().fromJson(RJUtils.readFile(file),
                            new TypeToken<Map<String, BookList.Item>>() {
                            }.getType());
                    if (saved != null) {
                        bookData.putAll(saved);
                    }
                }
            } catch (Exception e) {
                Logger.e("BookSdkManager", "read book data failed: " + e);
            }
        }
        return TextUtils.isEmpty(bookId) ? null : bookData.get(bookId);
    }

    /**
     * Remembers every entry of a fetched book list, for getBookData.
     */
    public synchronized void saveBookList(BookList bookList) {
        if (bookList == null) {
            return;
        }
        getBookData(context, null);
        if (bookList.booklist != null) {
            for (BookList.BookGrade grade : bookList.booklist) {
                if (grade.grade == null) {
                    continue;
                }
                for (BookList.BookGradeSection section : grade.grade) {
                    putItems(section.textbook);
                    putItems(section.referencebook);
                    putItems(section.section);
                }
            }
        }
        if (bookList.sections != null) {
            for (BookList.BookSection section : bookList.sections) {
                if (section.section == null) {
                    continue;
                }
                for (BookList.BookSectionItem sectionItem : section.section) {
                    putItems(sectionItem.item);
                }
            }
        }
        try {
            FileUtil.StringToFile(new Gson().toJson(bookData), new File(cacheDir, "rj_book_data.json"), "utf-8");
        } catch (Exception e) {
            Logger.e("BookSdkManager", "save book data failed: " + e);
        }
    }

    private void putItems(List<BookList.Item> items) {
        if (items == null) {
            return;
        }
        for (BookList.Item item : items) {
            if (item != null && !TextUtils.isEmpty(item.bookid)) {
                bookData.put(item.bookid, item);
            }
        }
    }
}
