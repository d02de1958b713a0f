/*
 * Maintains the on-disk video cache and drives the cache screen through CacheView. The scanning
 * code expects theme folders under the video root that each hold an info JSON and per-video
 * folders with info and file, plus a temp folder holding one JSON per pending download, named by
 * video id. Static helpers write these records. Each load starts a new AsyncTask that scans on a
 * worker thread and hands its result to the view in onPostExecute: themes, one theme's finished
 * videos, or the ids of downloads it restarted through DownloadManager. The delete methods remove
 * theme or video folders.
 */
package com.evrovo.yyb.expand.cache.mvp;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CachePresenter extends ModelView<CacheModel, CacheView> {
    /**
     * Video root directory, built once in the constructor; ids are appended to it directly to form
     * child paths.
     */
    private String cacheDir;

    public CachePresenter(CacheView view) {
        setModelAndView(new CacheModel(), view);
        cacheDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo);
    }

    /**
     * 获取视频文件路径
     */
    public static String getVideoFilePath(ExpandVideoItem item) {
        // Appends the name file to the path built from the theme and video ids, the same name the
        // scanning tasks test to decide that a video has finished.
        return DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo,
                item.getThemeId(), item.getId()) + "file";
    }

    /**
     * 加载主题数据
     */
    public void loadThemes() {
        // Each call makes a new task because an AsyncTask instance can be executed only once.
        new CachedThemesTask().execute();
    }

    public void loadThemeVideos(ModelThemeItem theme) {
        new ThemeVideosTask().execute(theme);
    }

    /**
     * 保存主题信息
     */
    public static boolean saveThemeInfo(ModelThemeItem theme) {
        boolean ok = true;
        // The existing info is deleted first so the file always holds the latest theme record; the
        // method returns false only when an IOException is thrown, which is logged.
        String path = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo, theme.getId()) + "info";
        try {
            if (FileUtils.exists(path)) {
                FileUtils.deleteFile(path);
            }
            CommonUtils.writeFile(JSON.toJSONString(theme), path);
        } catch (IOException e) {
            ok = false;
            LogUtils.log(e.getMessage());
        }
        return ok;
    }

    /**
     * 保存视频信息
     */
    public static boolean saveVideoInfo(ExpandVideoItem video) {
        boolean ok = true;
        String path = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo, video.getThemeId(), video.getId()) + "info";
        try {
            // Marks the video as pending first; saveTempVideoInfo handles its own IOException and
            // its result is ignored here, so ok reflects only the info write.
            saveTempVideoInfo(video);
            // The video info is written only once, so an existing record is never replaced, unlike
            // the theme info.
            if (!FileUtils.exists(path)) {
                CommonUtils.writeFile(JSON.toJSONString(video), path);
            }
        } catch (IOException e) {
            ok = false;
            LogUtils.log(e.getMessage());
        }
        return ok;
    }

    /**
     * 添加下载缓存及保存视频信息缓存（当前下载缓存标示）
     */
    public static boolean saveTempVideoInfo(ExpandVideoItem video) {
        boolean ok = true;
        // One record per video id in the temp folder; PendingDownloadTask parses every file there
        // as an ExpandVideoItem.
        String path = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo, "temp") + video.getId();
        try {
            if (!FileUtils.exists(path)) {
                CommonUtils.writeFile(JSON.toJSONString(video), path);
            }
        } catch (IOException e) {
            ok = false;
            LogUtils.log(e.getMessage());
        }
        return ok;
    }

    /**
     * 删除缓存
     */
    public synchronized static boolean deleteTempFile(String fileName) {
        boolean ok = true;
        String path = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo, "temp") + fileName;
        try {
            if (FileUtils.exists(path)) {
                FileUtils.deleteFile(path);
            }
        } catch (Exception e) {
            ok = false;
            LogUtils.log(e.getMessage());
        }
        return ok;
    }

    /**
     * 删除主题
     */
    public void deleteTheme(ModelThemeItem theme) {
        // 删除缓存文件
        deleteThemeDir(theme.getId());
    }

    public void deleteThemeDir(String id) {
        String dir = cacheDir + id;
        // Removes the theme folder, including its info and every video folder under it.
        if (FileUtils.isDirectory(dir)) {
           FileUtils.deleteDir(dir);
        }
    }

    /**
     * 删除视频
     */
    public void deleteVideoDir(ExpandVideoItem video) {
        String dir = cacheDir + video.getThemeId() + "/" + video.getId();
        // Removes one video's info and file folder inside its theme folder.
        if (FileUtils.exists(dir)) {
            FileUtils.deleteDir(dir);
        }
    }

    /**
     * 加载未完成的下载视频，遍历temp文件夹，没有下载文件
     */
    public synchronized void loadPendingVideos() {
        new PendingDownloadTask().execute();
    }

    /**
     * 收集并恢复下载任务
     */
    class PendingDownloadTask extends AsyncTask<String, List<ExpandVideoItem>, List<ExpandVideoItem>> {

        protected List<ExpandVideoItem> doInBackground(String... params) {
            List<ExpandVideoItem> list = new ArrayList<>();
            String tempDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo, "temp"); // 到temp下去找暂存文件
            String cacheDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo);
            try {
                File file = new File(tempDir);
                if (file.exists() && file.isDirectory()) {
                    File[] temps = file.listFiles();
                    if (temps != null) {
                        // Walks the temp files from last to first and skips anything that is not a
                        // regular file.
                        for (int i = temps.length - 1; i >= 0; i--) {
                            if (!temps[i].isFile()) {
                                continue;
                            }
                            // Each record is parsed inside its own try, so a bad file is logged
                            // and skipped without ending the scan.
                            try {
                                // 读取暂存的视频信息
                                ExpandVideoItem video = JSON.parseObject(CommonUtils.readFile(temps[i].getAbsolutePath()), ExpandVideoItem.class);
                                // A video whose file already exists has finished, so its temp
                                // record is dropped instead of being queued.
                                if (FileUtils.exists(cacheDir + video.getThemeId() + "/" + video.getId() + "/file")) {
                                    // 如果检测到文件已下载好，删除暂存
                                    temps[i].delete();
                                } else {
                                    // 将未完成的下载加入到下载对列中
                                    list.add(video);
                                }
                            } catch (Exception e) {
                                LogUtils.log(e.getMessage());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtils.log(ex.getMessage());
            }
            return list;
        }

        protected void onPostExecute(List<ExpandVideoItem> videos) {
            startDownloads(videos);
        }

        /**
         * Runs on the UI thread. It first collects the target paths of type-0 tasks already held
         * by DownloadManager, so a video is skipped when a task for its path exists: with a task
         * writing to cacheDir + "t1/v1/file", video v1 of theme t1 is not started again.
         */
        protected void startDownloads(List<ExpandVideoItem> videos) {
            List<Integer> taskIds = new ArrayList<>();
            // 获取系统中的下载对象
            Map<Integer, BaseDownloadTask> downloads = DownloadManager.getInstance().getTasksByType(0);
            List<String> keys = new ArrayList<>();
            for (Integer key : downloads.keySet()) {
                keys.add(downloads.get(key).getPath());
            }
            String cacheDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eVideo);
            for (int i = 0; i < videos.size(); i++) {
                ExpandVideoItem video = videos.get(i);
                // 如果在当前下载列中已有，则不用添加
                String path = cacheDir + video.getThemeId() + "/" + video.getId() + "/file";
                if (!keys.contains(path)) {
                    // Rewrites the temp record and the video info, if missing, before the task
                    // starts.
                    CachePresenter.saveVideoInfo(video); // 这里又再一次存了info文件
                    // Uses the same type 0 queried above, so a later call finds this task and does
                    // not start it twice.
                    int taskId = DownloadManager.getInstance().startDownload(video.getVideoPath(), path,
                            0, new Object[]{0, video});
                    taskIds.add(taskId);
                }
            }
            // Reported even when empty, so the view is told about every finished scan.
            view.showTaskIds(taskIds);
        }
    }

    /**
     * 收集文件夹中的主题
     */
    class CachedThemesTask extends AsyncTask<String, List<ModelThemeItem>, List<ModelThemeItem>> {

        /**
         * Builds one ModelThemeItem per valid theme folder from its info file, filling in counts
         * and size from the folder contents.
         */
        protected List<ModelThemeItem> doInBackground(String... params) {
            List<ModelThemeItem> list = new ArrayList<>();
            try {
                if (FileUtils.isDirectory(cacheDir)) {
                    File cacheFolder = new File(cacheDir);
                    File[] listFiles = cacheFolder.listFiles();
                    if (listFiles != null && listFiles.length != 0) {
                        for (int i = 0; i < listFiles.length; i++) {
                            if (!listFiles[i].isDirectory()) continue;
                            // 文件夹中必须存在主题的信息文件
                            File info = new File(listFiles[i].getAbsolutePath() + "/info");
                            if (!info.exists()) {
                                listFiles[i].delete();
                                continue;
                            }
                            File[] entries = listFiles[i].listFiles();
                            // Entries include the info file itself, so a folder with at most one
                            // entry holds no videos.
                            if (entries == null || entries.length <= 1) {
                                // 无效的文件夹删除
                                listFiles[i].delete();
                                continue;
                            }
                            ModelThemeItem theme = JSON.parseObject(CommonUtils.readFile(info.getAbsolutePath()), ModelThemeItem.class);
                            // Counts every entry except info: info plus three video folders gives
                            // four entries and a count of 3.
                            theme.setDonwloadNum(entries.length - 1);
                            // The folder size in bytes, cast to int.
                            theme.setDownloadSize((int) FileUtils.getDirSize(listFiles[i]));
                            list.add(theme);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception ends the scan; the themes collected before it are still delivered.
                LogUtils.log(ex.getMessage());
            }
            return list;
        }

        protected void onPostExecute(List<ModelThemeItem> themes) {
            deliverThemes(themes);
        }

        protected void deliverThemes(List<ModelThemeItem> data) {
            view.showThemes(data);
        }
    }

    /**
     * 获取主题下的视频
     */
    class ThemeVideosTask extends AsyncTask<ModelThemeItem, List<ExpandVideoItem>, List<ExpandVideoItem>> {

        protected List<ExpandVideoItem> doInBackground(ModelThemeItem... params) {
            List<ExpandVideoItem> list = new ArrayList<>();
            // Called with no theme, the task delivers an empty list.
            if (params.length == 0) return list;
            ModelThemeItem theme = params[0];
            try {
                File file = new File(cacheDir + theme.getId());
                if (file.exists() && file.isDirectory()) {
                    File[] videoFolders = file.listFiles();
                    if (videoFolders != null) {
                        for (int i = videoFolders.length - 1; i >= 0; i--) {
                            if (!videoFolders[i].isDirectory()) continue;
                            String id = videoFolders[i].getName();
                            File videoFile = new File(videoFolders[i].getAbsolutePath() + "/file");
                            File videoInfo = new File(videoFolders[i].getAbsolutePath() + "/info");
                            // A folder without info is skipped, so the scan goes on with the
                            // remaining videos.
                            if (!videoInfo.exists()) {
                                videoFolders[i].delete();
                                continue;
                            }
                            // Only folders whose file exists are listed, so downloads still in
                            // progress are left out; the size comes from the file itself.
                            if (videoFile.exists()) {
                                ExpandVideoItem video = JSON.parseObject(CommonUtils.readFile(videoInfo.getAbsolutePath()), ExpandVideoItem.class);
                                video.setVideoSize((int) FileUtils.getFileSize(videoFile));
                                list.add(video);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtils.log(ex.getMessage());
            } finally {
                // Returning from finally hands back whatever was collected even if the scan
                // throws.
                return list;
            }
        }

        protected void onPostExecute(List<ExpandVideoItem> videos) {
            deliverVideos(videos);
        }

        protected void deliverVideos(List<ExpandVideoItem> data) {
            view.showVideos(data);
        }

    }

}
