/*
 * Holds the mutable record of one download, shared by the manager, the running task and each
 * posted DownloadEvent. The task writes state, byte counts, progress and speed as it runs.
 * Equality and hashing use key alone, which the item constructor takes from the book id.
 */
package com.velvalix.booksdk.downloader;

import com.velvalix.booksdk.bean.BookList;

public class DownloadInfo {
    public static final int STATE_NONE=0;
    public static final int STATE_WAIT=1;
    public static final int STATE_DOWNLOAD=2;
    public static final int STATE_UNZIP=3;
    public static final int STATE_SUCCESS=4;
    public static final int STATE_ERROR=5;
    public static final int STATE_ADD=6;
    /**
     * Moves through the STATE_ constants: the manager sets STATE_ADD, and the task sets the later
     * states as it runs and ends.
     */
    public int state=STATE_NONE;
    public DownloadTask task;

    public String key;
    public String url;
    public String filePath;

    public String name;

    public long total;
    /**
     * Both counts include bytes resumed from an earlier partial file, so current over total gives
     * the overall fraction done.
     */
    public long current;
    public long startTime;

    public int progress;
    public float speed;
    private BookList.Item item;
    public DownloadInfo(String key,String url){
        this.key=key;
        this.url=url;
    }
    public DownloadInfo(BookList.Item item){
        this.key=item.bookid;
        this.url=item.downloadurl;
        this.item=item;
    }
    public BookList.Item getItem() {
        return item;
    }

    public void setItem(BookList.Item item) {
        this.item = item;
    }

    @Override
    public boolean equals(Object obj) {
        if(this ==obj)
            return true;
        if (obj==null||getClass()!=obj.getClass())
            return false;
        DownloadInfo info = (DownloadInfo)obj;
        return  key.equals(info.key);
    }
    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "["+key+", state="+state+"]";
    }

}
