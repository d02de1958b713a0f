package com.velvalix.booksdk.tool;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvalix.booksdk.bean.ListenWorldResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Folders and small file helpers of the SDK. Everything lives under the main folder chosen by
 * setStorageDir: external app storage when mounted, else internal storage.
 */
public class FileUtil {
    private static File storageDir;

    /**
     * Picks the storage root once at start.
     */
    public static void setStorageDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        storageDir = dir;
    }

    /**
     * Root folder of the SDK's books and pages, created when missing.
     */
    public static File getMainDir(Context context) {
        if (storageDir == null) {
            setStorageDir(context);
        }
        return mkdirs(new File(storageDir, "rjbook"));
    }

    /**
     * A file in the SDK cache folder, e.g. saved progress of a dictation unit.
     */
    public static File getCachedFile(Context context, String name) {
        return new File(mkdirs(new File(context.getCacheDir(), "rjbook")), name);
    }

    /**
     * Folder of static web resources (menu icons and pages), laid out as host/path.
     */
    public static File getStaticAppCacheDir(Context context) {
        return mkdirs(new File(getMainDir(context), "staticapp"));
    }

    /**
     * Folder of web pages shipped as static resources.
     */
    public static File getStaticAppPageDir(Context context) {
        return mkdirs(new File(getStaticAppCacheDir(context), "pages"));
    }

    /**
     * Folder of web pages saved locally for offline use.
     */
    public static File getLocalAppPageDir(Context context) {
        return mkdirs(new File(getMainDir(context), "localapp"));
    }

    /**
     * Finds the local copy of a page: the address without scheme and query, as a folder under dir
     * that holds an index.html. Returns that folder's relative name, or null when there is none.
     */
    public static String getPage(File dir, String url) {
        if (dir == null || TextUtils.isEmpty(url)) {
            return null;
        }
        String page = url;
        int schemeEnd = page.indexOf("://");
        if (schemeEnd >= 0) {
            page = page.substring(schemeEnd + 3);
        }
        int queryStart = page.indexOf('?');
        if (queryStart >= 0) {
            page = page.substring(0, queryStart);
        }
        int fragmentStart = page.indexOf('#');
        if (fragmentStart >= 0) {
            page = page.substring(0, fragmentStart);
        }
        while (page.endsWith("/")) {
            page = page.substring(0, page.length() - 1);
        }
        if (TextUtils.isEmpty(page) || page.contains("..")) {
            return null;
        }
        File index = new File(dir, page + "/index.html");
        File indexSsl = new File(dir, page + "/index_ssl.html");
        return index.exists() || indexSsl.exists() ? page : null;
    }

    /**
     * Reads saved dictation answers; null when the file holds none.
     */
    public static List<ListenWorldResult.TestListBean> parseFileList(File file) throws IOException {
        String json = RJUtils.readFile(file);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<ListenWorldResult.TestListBean>>() {
        }.getType());
    }

    /**
     * Writes text to file in the given charset, replacing what was there.
     */
    public static void StringToFile(String text, File file, String charset) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), charset);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    /**
     * Null when the text is not valid JSON for the class.
     */
    public static <T> T parseJsonString(String json, Class<T> clazz) {
        return RJUtils.parseJsonString(json, clazz);
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
