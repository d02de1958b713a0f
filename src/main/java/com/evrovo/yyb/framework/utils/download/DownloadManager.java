/*
 * Tracks FileDownloader tasks in one shared instance, starting them directly, with a backup URL,
 * or through a serial queue, and relays each taskListener callback to registered DownloadCallback
 * objects as an integer event code. Each start stores the task in the tasks map keyed by its id.
 * Completion, error and warn remove it. Tag 101 carries the type that the per-type pause and
 * byte-count helpers filter on. All events pass through notifyListeners, which also clears the
 * task's path entry in taskIdsByPath. The static helpers read the instance field directly, so
 * getInstance must have run before they are called.
 */
package com.evrovo.yyb.framework.utils.download;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evrovo.yyb.App;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task tags used here: 101 holds the download type, 102 holds a backup URL.
 */
public class DownloadManager implements BaseDownloadTask.FinishListener {

    /**
     * Registered callbacks; addListener skips duplicates.
     */
    private ArrayList<DownloadCallback> listeners = new ArrayList<>();

    /**
     * Live tasks keyed by FileDownloader id; entries are added on start and dropped on completion,
     * error, warn or over().
     */
    private final Map<Integer, BaseDownloadTask> tasks = new HashMap<>();
    /**
     * Ids whose task notifyListeners pauses on its next event, removing the id once it has done
     * so.
     */
    private List<Integer> pendingIds = new ArrayList<>();

    /**
     * Handler() binds to the looper of the thread that builds the manager; the service-connect
     * callback posts here when it runs off the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Maps a file path to the id of the task writing it; only the first id stored for a path is
     * kept.
     */
    private final HashMap<String, Integer> taskIdsByPath = new HashMap<>();


    private ArrayList<FileDownloadListener> downloadListeners = new ArrayList<>();

    /**
     * Every task started here uses this listener, and each callback forwards a fixed code: pending
     * 1, started 6, connected 2, progress 3, blockComplete 4, completed -3, paused -2, error -1,
     * warn -4.
     */
    public FileDownloadListener taskListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.log("pending" + task.getStatus() + "  id" + task.getId());
            notifyListeners(false, task, 1);
        }

        @Override
        protected void started(final BaseDownloadTask task) {
            super.started(task);
            notifyListeners(false, task, 6);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            notifyListeners(false, task, 2);
        }

        @Override
        protected void progress(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyListeners(false, task, 3);

        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            notifyListeners(true, task, 4);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // The task is dropped before notifying, so callbacks already see it gone from
            // getTasks().
            removeTask(task.getId());
            notifyListeners(false, task, -3);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyListeners(false, task, -2);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Retry from the backup URL when one was attached to the task
            if (task.getTag(102) != null) {

                // Analytics failures are only logged, so they cannot stop the retry below.
                try {
                    AnalyticsHelper.getInstance().logMessage(App.getAppContext(), "(" + task.getUrl() + ")下载异常：" + Log.getStackTraceString(task.getEx()));
                } catch (Exception e1) {
                    LogUtils.log(Log.getStackTraceString(e1));
                }
                String backupUrl = task.getTag(102).toString();
                LogUtils.log("备用地址下载:" + backupUrl);
                // The failed task leaves the map; the retry registers a new task under whatever id
                // FileDownloader gives the backup URL and path.
                removeTask(task.getId());
                if (!TextUtils.isEmpty(backupUrl)) {
                    putTaskId(task.getPath(), task.getId());
                    if (task.getTag() instanceof Object[]) {
                        // Passing a stored array as varargs keeps its elements as they were, while
                        // the else branch wraps a single tag into a one-element array.
                        // startDownload sets no tag 102, so a failing backup download ends with
                        // code -1, and the retry happens at most once.
                        startDownload(backupUrl, task.getPath(), (int) task.getTag(101), (Object[]) task.getTag());
                    } else {
                        startDownload(backupUrl, task.getPath(), (int) task.getTag(101), task.getTag());
                    }
                } else {
                    notifyListeners(false, task, -1);
                }
            } else {
                removeTask(task.getId());
                notifyListeners(false, task, -1);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            removeTask(task.getId());
            // Status -3 is the library's completed status, the same code completed() reports, so a
            // finished task produces no -4 event.
            if (task.getStatus() != -3) {
                notifyListeners(false, task, -4);
            }
        }
    };

    /**
     * Later calls with a path already stored are ignored.
     */
    public static void putTaskId(String path, Integer id) {
        if (!instance.taskIdsByPath.containsKey(path)) {
            instance.taskIdsByPath.put(path, id);
        }
    }

    public static void removeTaskId(String path) {
        if (instance.taskIdsByPath.containsKey(path)) {
            instance.taskIdsByPath.remove(path);
        }
    }


    /**
     * Returns -1 for a null task or one without tag 101, which includes tasks from
     * enqueueDownload.
     */
    public static int getTaskType(BaseDownloadTask task) {
        return task == null || task.getTag(101) == null ? -1 : (int) task.getTag(101);
    }

    private DownloadManager() {
        // When the download service connects, each tracked task is re-reported with code 2; off
        // the main thread the event is posted to handler so listeners run on its thread.
        FileDownloader.getImpl().addServiceConnectListener(new FileDownloadConnectListener() {
            @Override
            public void connected() {
                for (final int taskId : tasks.keySet()) {
                    if (CommonUtils.isMainThread()) {
                        notifyListeners(false, tasks.get(taskId), 2);
                    } else {
                        final BaseDownloadTask task = tasks.get(taskId);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyListeners(false, task, 2);
                            }
                        });
                    }
                }
            }

            @Override
            public void disconnected() {
            }
        });
        // bindService starts the connection that fires the connected() callback above.
        FileDownloader.getImpl().bindService();
    }


    /**
     * Returns the live map, not a copy, so changes by the caller alter the manager's state.
     */
    public Map<Integer, BaseDownloadTask> getTasks() {
        return tasks;
    }

    /**
     * Builds a new map holding only tasks whose tag 101 equals type; asking for type -1 also picks
     * up untyped queued tasks.
     */
    public Map<Integer, BaseDownloadTask> getTasksByType(int type) {
        Map<Integer, BaseDownloadTask> map = new HashMap<>();
        for (int id : instance.tasks.keySet()) {
            if (getTaskType(instance.tasks.get(id)) == type) {
                map.put(id, instance.tasks.get(id));
            }
        }
        return map;
    }


    /**
     * Sums the bytes downloaded so far for tasks of the given type, e.g. two type-1 tasks at 100
     * and 250 bytes give 350.
     */
    public static long getCachedBytesByType(int type) {
        long total = 0;
        for (int id : instance.tasks.keySet()) {
            total = getTaskType(instance.tasks.get(id)) == type ? FileDownloader.getImpl().getSoFar(instance.tasks.get(id).getId()) + total : total;
        }
        return total;
    }

    public static long getTotalCachedBytes() {
        long total = 0;
        for (int id : instance.tasks.keySet()) {
            total = FileDownloader.getImpl().getSoFar(instance.tasks.get(id).getId()) + total;
        }
        return total;
    }

    @Override
    public void over(BaseDownloadTask task) {
        // Removes the finished task while holding the tasks monitor.
        synchronized (tasks) {
            tasks.remove(task.getId());
        }
    }


    private static DownloadManager instance;


    /**
     * Creates the instance on first use; its constructor binds the download service.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }


    public void removeTask(int id) {
        if (tasks.containsKey(id)) {
            tasks.remove(id);
        }
    }

    /**
     * A task whose first pause() returns false gets one more pause() call.
     */
    public void pauseAll() {
        for (int id : instance.tasks.keySet()) {
            BaseDownloadTask task = instance.tasks.get(id);
            if (!task.pause()) {
                task.pause();
            }
        }
    }

    public void pauseByType(int type) {
        for (int id : instance.tasks.keySet()) {
            BaseDownloadTask task = instance.tasks.get(id);
            if (getTaskType(task) == type && !task.pause()) {
                task.pause();
            }
        }
    }


    /**
     * Returns the task id. Asks for an uncompressed transfer and 50 progress callbacks, allows one
     * automatic retry, and stores type under tag 101 and the varargs array as the main tag. If the
     * id is already in the map, the stored task object stays, but the new task is still started.
     */
    public int startDownload(String url, String path, int type, Object... objects) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(50)
                .setPath(path)
                .setListener(taskListener).setAutoRetryTimes(1)
                .setTag(101, type)
                .setTag(objects);
        if (!tasks.containsKey(task.getId())) {
            tasks.put(task.getId(), task);
        }
        task.start();
        return task.getId();
    }

    /**
     * Like startDownload, but sends Connection: close, sets no automatic retry, and stores
     * backupUrl under tag 102 for error() to use.
     */
    public int startDownloadWithBackup(String url, String backupUrl, String path, int type, Object... objects) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(50)
                .setPath(path)
                .setListener(taskListener)
                .addHeader("Connection", "close")
                .setTag(102, backupUrl)
                .setTag(101, type)
                .setTag(objects);
        if (!tasks.containsKey(task.getId())) {
            tasks.put(task.getId(), task);
        }
        task.start();
        return task.getId();
    }


    /**
     * Adds an untyped task to the queue for taskListener; start(taskListener, true) then runs that
     * listener's queued tasks one after another.
     */
    public int enqueueDownload(String url, String path, Object object) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(50)
                .setPath(path)
                .setListener(taskListener).setTag(object);
        if (!tasks.containsKey(task.getId())) {
            tasks.put(task.getId(), task);
        }
        task.asInQueueTask().enqueue();
        FileDownloader.getImpl().start(taskListener, true);
        return task.getId();
    }


    public void addListener(DownloadCallback callback) {
        if (!(listeners.contains(callback))) {
            listeners.add(callback);
        }
    }

    public boolean removeListener(DownloadCallback callback) {
        return listeners.remove(callback);
    }

    private void notifyListeners(boolean success, BaseDownloadTask task, int event) {
        if (pendingIds.contains(task.getId())) {
            task.pause();
            pendingIds.remove(pendingIds.indexOf(task.getId()));
        }
        // Every event, not only the final one, removes the mapping for the task's path.
        removeTaskId(task.getPath());
        // Iterating a clone lets callbacks call addListener or removeListener during dispatch
        // without breaking the loop.
        for (DownloadCallback callback : (List<DownloadCallback>) listeners.clone()) {
            // Only the event fired from blockComplete passes success as true, and always
            // with code 4.
            if (success) {
                callback.onSuccess(task, event);
            } else {
                callback.onFailure(task, event);
            }
        }
    }

    public interface DownloadCallback {
        void onSuccess(BaseDownloadTask task, int event);

        void onFailure(BaseDownloadTask task, int event);
    }
}
