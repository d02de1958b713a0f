package com.evrovo.yyb.framework.utils.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Keeps reply bodies of GET requests on disk, one file a URL, in the "HttpCache" folder of the
 * app's cache folder. When they go stale is kept apart, in the cacheInfo table.
 */
public class HttpDiskCache {
    private static final String DIR_NAME = "HttpCache";
    private final File dir;
    private boolean closed;

    public HttpDiskCache(Context context) throws IOException {
        dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir.getAbsolutePath());
        }
    }

    private File fileOf(String url) {
        return new File(dir, CacheKeyUtils.hashKey(url));
    }

    /**
     * Whether the cache was deleted; a closed cache is made anew by its user.
     */
    public synchronized boolean isClosed() {
        return closed || !dir.isDirectory();
    }

    /**
     * The cached body of url, or "" when there is none.
     */
    public synchronized String get(String url) {
        File file = fileOf(url);
        if (!file.isFile()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Stores the body of url, replacing an older one.
     */
    public synchronized void put(String url, String body) throws IOException {
        File file = fileOf(url);
        File temp = new File(dir, file.getName() + ".tmp");
        Writer writer = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8");
        try {
            writer.write(body == null ? "" : body);
        } finally {
            writer.close();
        }
        if (file.exists()) {
            file.delete();
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot write " + file.getAbsolutePath());
        }
    }

    /**
     * Drops the body of url; returns whether there was one.
     */
    public synchronized boolean remove(String url) {
        File file = fileOf(url);
        return file.exists() && file.delete();
    }

    /**
     * Bytes the cached bodies take.
     */
    public synchronized long getSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Deletes every cached body and the folder, and closes the cache.
     */
    public synchronized void delete() throws IOException {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete() && file.exists()) {
                    throw new IOException("cannot delete " + file.getAbsolutePath());
                }
            }
        }
        dir.delete();
        closed = true;
    }
}
