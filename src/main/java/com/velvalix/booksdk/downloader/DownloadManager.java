/*
 * Keeps one process-wide list of downloads and starts a DownloadTask for each on a shared
 * single-thread executor, so downloads run one at a time in order of submission. Entries are found
 * by key. A successful task removes its own entry, while failed or cancelled entries stay listed
 * with no task so they can be started again.
 */
package com.velvalix.booksdk.downloader;

import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.event.DownloadEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {
    private final List<DownloadInfo> infos=new ArrayList<>();
    private static DownloadManager instance = null;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }
    private DownloadManager(){

    }

    public DownloadInfo findByKey(String key){
        for(DownloadInfo info:infos){
            if(info.key.equals(key))
                return info;
        }
        return null;
    }

    public void addTask(BookList.Item item, String filePath){
        // An entry left from a failed or cancelled run is reused, so its file path and name keep
        // their old values rather than the new arguments.
        DownloadInfo info=findByKey(item.bookid);
        if(info==null){
            info=new DownloadInfo(item);
            info.filePath=filePath;
            info.name=item.bookname;
            infos.add(info);
        }
        // A running task blocks a second start; STATE_ADD is posted here, and the task then posts
        // STATE_WAIT.
        if(info.task==null){
            info.state=DownloadInfo.STATE_ADD;
            EventBus.getDefault().post(new DownloadEvent(info));
            info.task=new DownloadTask(info);
            info.task.executeOnExecutor(executor, new Void[0]);
        }
    }
    /**
     * Stops the task but keeps the entry listed; the task's cancel handler resets the state and
     * clears the task.
     */
    public void cancelTask(String key){
        DownloadInfo info = findByKey(key);
        if(info!=null){
            if(info.task!=null)
                info.task.cancel(true);
        }
    }
    public void removeTask(String key){
        DownloadInfo info = findByKey(key);
        if(info!=null){
            if(info.task!=null)
                info.task.cancelDownload();
            infos.remove(info);
        }
    }
    void removeInfo(DownloadInfo info){
        infos.remove(info);
    }
}
