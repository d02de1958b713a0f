/*
 * Keeps the SQL video cache table consistent with the files under the expand download root, and
 * reports the results to an ExpandCacheView. Each load and delete method does its work on a new
 * background thread. It then posts a Message to uiHandler, whose what code picks the view
 * callback: 0 video list, 1 cache directories, 2 delete finished, 3 completed videos, 4 unfinished
 * videos. Cache files live at downloadRoot + type + "/" + dirId, and the per-video download target
 * adds "/" + the item id. The constructor sets up the database helper, the paths and the view
 * before any of these methods is called.
 */
package com.evrovo.yyb.expand.expandCache.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.expand.model.ExpandDirectoryItem;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.db.SQLVideoCacheInfo;
import com.evrovo.yyb.framework.db.entity.VideoCacheInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.main.expand.model.ExpandItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpandCachePresenter extends ModelView<CallbackFactory, ExpandCacheView> {

    ExpandItem expandItem;//主目录
    ExpandDirectoryItem directoryItem;//二级目录
    SQLVideoCacheInfo videoCacheDb;
    Context context;
    /**
     * Stays null when no directoryItem was given.
     */
    String dirPath;//下载完成视频文件夹目录
    /**
     * Prefix for every cache path built in this class; the type and dirId are appended to it
     * directly.
     */
    String downloadRoot;

    public String getDirPath() {
        return dirPath;
    }

    public ExpandCachePresenter(Context context, ExpandItem expandItem, ExpandDirectoryItem directoryItem, ExpandCacheView view) {
        this.context = context;
        this.expandItem = expandItem;
        videoCacheDb = new SQLVideoCacheInfo();
        this.directoryItem = directoryItem;
        downloadRoot = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eExpand);
        if (directoryItem != null) {
            if (expandItem != null) {
                // Nests the expandItem id and then the directory id; without an expandItem, only
                // the directory id is appended.
                dirPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eExpand, expandItem.getId(), directoryItem.getId());
            } else {
                dirPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eExpand, directoryItem.getId());
            }
        }
        // uiHandler reads the inherited view field, so it must be set here before any background
        // result arrives.
        setModelAndView(new CallbackFactory(), view);
    }

    /**
     * 加载扩展视频目录下的缓存目录
     */
    public void loadCacheDirectories() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One record per cached directory group. The loop below reconciles each group with
                // the folder on disk.
                List<VideoCacheInfo> videoCacheDirGroups = videoCacheDb.videoCacheDirGroup();
                List<VideoCacheInfo> delCacheDirGroup = new ArrayList<>();

                //检测被删除文件夹
                for (int i = 0; i < videoCacheDirGroups.size(); i++) {
                    VideoCacheInfo videoCacheInfo = videoCacheDirGroups.get(i);
                    try {
                        String path = downloadRoot + videoCacheInfo.getType() + "/" + videoCacheInfo.getDirId();
                        File dir = new File(path);
                        long size = FileUtils.getFolderSize(dir);
                        int num = FileUtils.getFileCount(path);
                        // After remove(i), the i-- makes the next pass visit the element that
                        // moved into slot i. Groups whose folder holds no files are collected for
                        // deletion.
                        if (num == 0) {//如果里面没有正常文件，则删除文件夹
                            videoCacheDirGroups.remove(i);
                            delCacheDirGroup.add(videoCacheInfo);
                            i--;
                        } else {
                            // Clamps the shown count to the recorded count. For example, a record
                            // of 5 with 7 files on disk shows 5, and 3 files on disk shows 3.
                            if (num > videoCacheInfo.getNum()) {
                                num = videoCacheInfo.getNum();
                            }
                            videoCacheInfo.setNum(num);
                            videoCacheInfo.setSize((int) size);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (delCacheDirGroup.size() > 0) {
                    // hasMsg is false, so no delete-finished message is sent. This deletion runs
                    // on its own thread and can still be running after message 1 is delivered.
                    deleteCacheFiles(delCacheDirGroup, false);
                }

                Message msg = uiHandler.obtainMessage();
                if (msg == null) {
                    msg = new Message();
                }
                // Code 1 routes to showCacheDirectories.
                msg.what = 1;
                msg.obj = videoCacheDirGroups;
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 根据sql缓存与缓存文件的对应，给VideoItem赋值
     *
     * @param videoItems
     */
    public void matchVideoItemsWithCache(final ArrayList<ExpandVideoItem> videoItems) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1、取出SQL所有缓存信息，与文件夹下实际存在文件进行对应，删除实际不存在的文件没有完成的在线数据
                List<VideoCacheInfo> cacheList = videoCacheDb.find("dirId = ?", new String[]{directoryItem.getId()});
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < cacheList.size(); i++) {
                    VideoCacheInfo info = cacheList.get(i);
                    // Drops state 1 records whose file is gone, from both the database and this
                    // list. Such videos are then treated as not cached.
                    if ((info.getState() == 1) && !FileUtils.isFileExists(info.getPath())) {
                        deleteCacheInfo(info.getId());
                        // 保持 cacheList 与 ids 的下标一致
                        cacheList.remove(i);
                        i--;
                    } else {
                        // ids[i] holds the fileId of cacheList[i], and the lookup below relies on
                        // that pairing.
                        ids.add(info.getFileId());
                    }
                }

                for (int i = 0; i < videoItems.size(); i++) {
                    ExpandVideoItem item = videoItems.get(i);
                    // Every item is reset to "not downloading" before matching, so earlier
                    // download state never carries over.
                    item.setDownLoadId(-1);
                    item.setDownLoadStatus(0);

                    // Clears a saved path whose file no longer exists on disk.
                    if (!TextUtils.isEmpty(item.getSaveFilePath()) && !FileUtils.isFileExists(item.getSaveFilePath())) {
                        item.setSaveFilePath("");
                        item.setDownLoadId(-1);
                        item.setDownLoadStatus(0);
                    }

                    if (ids.contains(item.getId())) {
                        VideoCacheInfo info = cacheList.get(ids.indexOf(item.getId()));
                        if (info != null) {
                            item.setCoverImage(info.getThumbnail());
                            item.setSqlId(info.getId());
                            // A state 0 record re-enqueues the download to
                            // downloadRoot/type/dirId/itemId. For example, type "a", dir "d1" and
                            // item "v9" give downloadRoot + "a/d1/v9". The returned id is stored
                            // with status 1. Otherwise the record's path becomes the saved path.
                            if (info.getState() == 0) {
                                String savePath = downloadRoot + info.getType() + "/" + info.getDirId() + "/" + item.getId();
                                int downId = DownloadManager.getInstance().enqueueDownload(item.getVideoPath(), savePath, info);
                                item.setDownLoadId(downId);
                                item.setDownLoadStatus(1);
                            } else {
                                item.setSaveFilePath(info.getPath());
                            }
                        }
                    }
                }

                Message msg = uiHandler.obtainMessage();
                if (msg == null) {
                    msg = new Message();
                }
                msg.what = 0;
                msg.obj = videoItems;
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 加载文件夹下已经下载完成的视频.
     */
    public void loadCompletedVideos(final String dirId) {
        //1、取出SQL所有缓存信息，与文件夹下实际存在文件进行对应
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only finished (state 1) records of the given directory are loaded.
                List<VideoCacheInfo> cacheList = videoCacheDb.find("dirId=? and state=1", new String[]{dirId});
                //删除实际不存在的缓存记录
                for (int i = 0; i < cacheList.size(); i++) {
                    VideoCacheInfo info = cacheList.get(i);
                    try {
                        if (FileUtils.isFileExists(info.getPath())) {
                            // Refreshes the size from the actual file. A record without a file is
                            // deleted and removed, with i-- keeping the index aligned.
                            info.setSize((int) FileUtils.getFileSize(new File(info.getPath())));
                        } else {
                            deleteCacheInfo(info.getId());
                            cacheList.remove(i);
                            i--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Message msg = uiHandler.obtainMessage();
                if (msg == null) {
                    msg = new Message();
                }
                msg.what = 3;
                msg.obj = cacheList;
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 加载未完成的视频
     */
    public void loadUnfinishedVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Not filtered by directory, so it returns unfinished records from all
                // directories.
                List<VideoCacheInfo> cacheList = videoCacheDb.find("state=0", new String[]{});

                Message msg = uiHandler.obtainMessage();
                if (msg == null) {
                    msg = new Message();
                }
                msg.what = 4;
                msg.obj = cacheList;
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Returns null and adds nothing when a record with the same fileId already exists; otherwise
     * it returns what add returns. Runs on the caller's thread.
     */
    public VideoCacheInfo addCacheInfo(VideoCacheInfo info) {
        List<VideoCacheInfo> list = videoCacheDb.find("fileId=?", new String[]{info.getFileId()});
        if (list == null || list.size() == 0) {
            return videoCacheDb.add(info);
        } else {
            return null;
        }
    }

    public void updateCacheInfo(VideoCacheInfo cacheInfo) {
        videoCacheDb.updata(cacheInfo);
    }

    public void deleteCacheInfo(int id) {
        videoCacheDb.delete(id);
    }

    /**
     * 删除在该扩展目录下所有视频文件夹列表
     *
     * @param cacheInfos
     * @param hasMsg
     */
    public void deleteCacheFiles(final List<VideoCacheInfo> cacheInfos, final boolean hasMsg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < cacheInfos.size(); i++) {
                    String dirPath = downloadRoot + cacheInfos.get(i).getType() + "/" + cacheInfos.get(i).getDirId();

                    // Adds a trailing separator to the folder path before opening it.
                    if (!dirPath.endsWith(File.separator)) {
                        dirPath = dirPath + File.separator;
                    }

                    File dir = new File(dirPath);
                    // Folders that are missing or are not directories are skipped, and their
                    // database rows are kept.
                    if (!dir.exists() || !dir.isDirectory()) {
                        continue;
                    }

                    File[] files = dir.listFiles();
                    for (int f = 0; f < files.length; f++) {
                        // Deletes only regular files and spares names ending in ".temp".
                        // Subfolders are left in place.
                        if (files[f].isFile() && !files[f].getName().endsWith(".temp")) {
                            files[f].delete();
                        }
                    }
                    //删除SQLite中该目录
                    videoCacheDb.delete(cacheInfos.get(i).getDirId());
                }

                // Only callers passing true get the code 2 delete-finished callback.
                if (hasMsg) {
                    Message msg = uiHandler.obtainMessage();
                    if (msg == null) {
                        msg = new Message();
                    }
                    msg.what = 2;
                    if (uiHandler != null) {
                        uiHandler.sendMessage(msg);
                    }
                }

            }
        }).start();
    }

    /**
     * 删除指定的缓存视频文件及其记录
     *
     * @param cacheInfos
     */
    public void removeCacheItems(final List<VideoCacheInfo> cacheInfos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < cacheInfos.size(); i++) {
                    //删除缓存文件
                    VideoCacheInfo cacheInfo = cacheInfos.get(i);
                    // Deletes each file and its row by row id. Code 2 is then posted whether or
                    // not the list was empty.
                    FileUtils.deleteFile(cacheInfo.getPath());
                    //删除SQLite中该条缓存记录
                    videoCacheDb.delete(cacheInfo.getId());
                }
                Message msg = uiHandler.obtainMessage();
                if (msg == null) {
                    msg = new Message();
                }
                msg.what = 2;
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the presenter. That thread must have a Looper, and every callback runs on it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Loading is hidden for every message code, before the code is examined.
            view.hideLoading();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (view != null) {
                        view.showVideoList((List<ExpandVideoItem>) msg.obj);
                    }
                    break;
                case 1:
                    if (view != null) {
                        view.showCacheDirectories((List<VideoCacheInfo>) msg.obj);
                    }
                    break;
                case 2:
                    if (view != null) {
                        view.onDeleteFinished();
                    }
                    break;
                case 3:
                    if (view != null) {
                        view.showCompletedVideos((List<VideoCacheInfo>) msg.obj);
                    }
                    break;
                case 4:
                    if (view != null) {
                        view.showUnfinishedVideos((List<VideoCacheInfo>) msg.obj);
                    }
                    break;
            }
        }
    };
}
