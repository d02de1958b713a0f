package com.velvalix.booksdk.cache;

import com.velvalix.booksdk.tool.FileUtil;
import com.velvalix.booksdk.tool.RJUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Small text store on disk, one file per key in its folder. Writes are held in memory until flush
 * or close.
 */
public class CacheStore {
    private final File dir;
    private final Map<String, String> pending = new HashMap<>();
    private boolean closed;

    public CacheStore(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The value of key, the unwritten one first; null when there is none.
     */
    public synchronized String get(String key) throws IOException {
        if (pending.containsKey(key)) {
            return pending.get(key);
        }
        File file = new File(dir, key);
        return file.exists() ? RJUtils.readFile(file) : null;
    }

    public synchronized void put(String key, String value) {
        if (closed) {
            throw new IllegalStateException("cache store is closed");
        }
        pending.put(key, value);
    }

    /**
     * Writes every held value to its file.
     */
    public synchronized void flush() throws IOException {
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            FileUtil.StringToFile(entry.getValue(), new File(dir, entry.getKey()), "utf-8");
        }
        pending.clear();
    }

    /**
     * Writes what is held; the store takes no more values afterwards.
     */
    public synchronized void close() throws IOException {
        if (!closed) {
            flush();
            closed = true;
        }
    }
}
