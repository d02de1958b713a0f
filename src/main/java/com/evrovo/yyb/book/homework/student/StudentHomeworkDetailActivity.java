/*
 * Shows a student's homework items and routes each tapped item to download, practice or
 * submission. Item lists and download decisions come from HomeworkDownloadPresenter (model), which
 * answers through the HomeworkDetailCallback methods (onListLoaded, showDetail, hideDetail,
 * showResult, startDictation, showError). DownloadManager then reports task status to
 * downloadListener, which drives a progress dialog and, once a task finishes, unpacks or records
 * the file and opens the matching player or reader. Screens started here report back through
 * onActivityResult, which either reloads the list or builds a HomeworkSubmitItem for
 * SpeechShowPresenter, and showSubmitResult then reloads or opens the report. The fields
 * detailItem, downloadItem, savePath and selectedIndex are written before a download starts and
 * read when its events arrive.
 */
package com.evrovo.yyb.book.homework.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovo.yyb.App;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.clickread.ClickYYBReadActivity;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.book.homework.presenter.SpeechShowPresenter;
import com.evrovo.yyb.book.homework.student.adapter.HomeworkDetailAdapter;
import com.evrovo.yyb.book.homework.student.model2.HomeworkDownloadPresenter;
import com.evrovo.yyb.book.homework.student.view.HomeworkDetailCallback;
import com.evrovo.yyb.book.homework.view.SpeechShowView;
import com.evrovo.yyb.book.listenExercise.ListenExercise;
import com.evrovo.yyb.book.listenExercise.ListenExerciseShowActivity;
import com.evrovo.yyb.book.listentext.ListenTextActivity;
import com.evrovo.yyb.book.speechevaluation.SpeechActivity;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.yyb.book.word.WordDictationTestActivity;
import com.evrovo.yyb.book.word.model.WordDictationItem;
import com.evrovo.yyb.book.word.model.WordDictationListItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.ZipUtils;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.message.ProgressDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the adapter call back into onStartHomework. The activity also serves as the view for
 * both presenters, so every result comes back to this instance on its callback methods.
 */
public class StudentHomeworkDetailActivity extends BaseActivity<SpeechShowPresenter> implements
        SpeechShowView, HomeworkDetailAdapter.OnDetailClickListener,HomeworkDetailCallback {
    private MyRecyclerView recyclerView;
    /**
     * Read from the launching intent in initListeners. Its id is used for every list reload and is
     * passed into the video and web view intents.
     */
    private HomeworkListItem homeworkListItem;
    /**
     * Created in initListeners before the first list load. Every later load or download decision
     * goes through it.
     */
    private HomeworkDownloadPresenter model;
    private ArrayList<HomeworkDetailItem> detailList;
    private HomeworkDetailAdapter adapter;
    private BroadcastReceiver refreshReceiver;
    /**
     * The first entry of the current item's resource list, set by showDetail. The listener reads
     * it on completions whose tag is not 2, and retryDownload reads it too.
     */
    private DownLoadItem downloadItem;
    /**
     * Set by both showDetail and hideDetail. Completion handling in the listener reads it, so only
     * the most recently chosen item is acted on when a download finishes.
     */
    private HomeworkDetailItem detailItem;
    /**
     * Created in the status 1 branch of the listener and reused by the progress, error and
     * completion branches that follow.
     */
    private ProgressDialog progressDialog;
    /**
     * Only hideDetail sets it. It is handed to the reading page after a download completes.
     */
    private String savePath;
    /**
     * Stays -1 until a row is tapped. onListLoaded treats -1 as "rebuild the whole adapter", and
     * retryDownload uses the index to pick the row to download again.
     */
    private int selectedIndex = -1;
    /**
     * Taken from the extras of a returning screen, so showSubmitResult can open the report for
     * that homework.
     */
    private String homeworkId = "";

    /**
     * Stores the item under the key "homeworkListItem", the same key initListeners reads.
     * Launching this activity any other way leaves homeworkListItem null.
     */
    public static Intent newIntent(Context context, HomeworkListItem item) {
        Intent intent = new Intent(context, StudentHomeworkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_homework_detail;
    }

    @Override
    protected void initData() {
        // The presenter is used only for submitting results. The loading indicator stays up until
        // onListLoaded or showError hides it.
        presenter = new SpeechShowPresenter(this);
        showLoading();
    }

    @Override
    protected void initListeners() {
        model = new HomeworkDownloadPresenter(this, this);
        // The title, the first load and the refresh receiver all depend on this extra being
        // present.
        homeworkListItem = getIntent().getParcelableExtra("homeworkListItem");

        setToolbarTitle(homeworkListItem.getClazzName());
        // The load is asynchronous, and its result arrives in onListLoaded.
        model.loadDetailList(UserSession.getUid(), homeworkListItem.getId());
        recyclerView = findMyRecyclerView(R.id.recyclerview_click_read);
        // The listener is added here, and removed in onDestroy (where downloads are also paused)
        // so callbacks do not touch a destroyed screen.
        DownloadManager.getInstance().addListener(downloadListener);
        registerRefreshReceiver();

    }

    /**
     * Any broadcast with action "REFRESH_LIST" reloads the list for this homework. The receiver is
     * kept in a field so that onDestroy can unregister it.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("REFRESH_LIST".equals(intent.getAction())) {
                    model.loadDetailList(UserSession.getUid(), homeworkListItem.getId());
                }
            }
        };
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_LIST"));
    }


    /**
     * Remembers the tapped position so that a later reload replaces only that row, then dispatches
     * on the module id string. Some ids go through the model's download checks, while others open
     * a screen directly. For example, tapping row 3 with module "20" sets selectedIndex to 3 and
     * opens SpeechActivity with request code 0.
     */
    @Override
    public void onStartHomework(HomeworkDetailItem item, int position) {
        selectedIndex = position;
        switch (item.getModuleId()) {

            case "8":
            case "32":
                model.checkAndDownload(item);
                break;
            case "13":
            case "25":
                model.downloadResource(item);
                break;
            case "20":
                SpeechEvaluationListUnitItem unitItem = new SpeechEvaluationListUnitItem();
                // Any nonzero value counts as true.
                unitItem.setHasTalk(item.getHasTalk() == 0 ? false : true);
                // Appending "" turns the value into the String that the unit item setter takes.
                unitItem.setLanguage(item.getLanguage() + "");
                unitItem.setQuantity(item.getQuantity());
                unitItem.setName(item.getUnitSubName());
                unitItem.setOralunitId(item.getResourceId());
                startActivityForResult(SpeechActivity.buildHomeworkIntent(this, item.getBookId(), unitItem, false, true, item.getChallengeTimes(), item.getVoicetestTimes(), item.getHomeworkId()), 0);
                break;
            case "23":
                //生字听写
                showLoading();
                model.loadWordDictation(item, this);
                break;
            case "26":
                List<ListenExercise> questions = item.getQuestionList();
                // The intent builder takes an ArrayList, so the list from the item is cast rather
                // than copied.
                ArrayList<ListenExercise> listenExercise = (ArrayList<ListenExercise>) questions;
                startActivityForResult(ListenExerciseShowActivity.makeHomeworkIntent(this, item.getBookId(), item.getModuleId(), item.getResourceId(), item.getUnitName(), listenExercise, true, item.getHomeworkId()), 2);
                break;
            case "38":
                List<ListenExercise> questions2 = item.getQuestionList();
                // Question titles are collected in list order and passed to the photo submission
                // screen, which is started without waiting for a result.
                ArrayList<String> questionIds = new ArrayList<>();
                for (int i = 0; i < questions2.size(); i++) {
                    questionIds.add(questions2.get(i).getTitle());
                }
                startActivity(PhotoSubmitActivity.createIntent(this, questionIds,item.getHomeworkId(), item.getResourceId(), item.getUnitName(), item.getBookName()));
                break;
            // For any other module id the tap only updates selectedIndex.
            default:
                break;
        }
    }

    @Override
    public void onListLoaded(ArrayList<HomeworkDetailItem> list) {
        hideLoading();
        if (list != null) {
            App.getInstance().setBookVersion(list.get(0).getBookVersion());
            detailList = list;
            if (adapter == null || selectedIndex == -1) {
                recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
                adapter = new HomeworkDetailAdapter(this, detailList, 1);
                recyclerView.setAdapter(adapter);
                adapter.setClickListener(this);
            } else {
                adapter.replace(selectedIndex, detailList.get(selectedIndex));
            }
        }
    }

    @Override
    public void startDictation(WordDictationListItem item, HomeworkDetailItem detailItem, List<WordDictationItem> list, String saveDir) {
        hideLoading();
        startActivity(WordDictationTestActivity.newIntent(this, detailItem.getBookId(), saveDir, item, list, true, detailItem.getListenTimes(), detailItem.getHomeworkId()));
    }

    @Override
    public void showResult(final String url, final String backupUrl, final String path, final int type) {
        if (!CommonUtils.isWifi(this)) {
            ConfirmDialog.show(StudentHomeworkDetailActivity.this, "提示", "当前非wifi网络，继续下载将会消耗手机流量。", new ConfirmDialog.ConfirmCallback() {
                @Override
                public boolean onLeftClick() {
                    return true;
                }

                @Override
                public boolean onRightClick() {
                    DownloadManager.getInstance().startDownloadWithBackup(url, backupUrl, path, type);
                    return true;
                }
            });
        } else {
            DownloadManager.getInstance().startDownloadWithBackup(url, backupUrl, path, type);
        }
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        showToast(msg);
    }


    /**
     * Download events are handled in onFailure and keyed by status, while onSuccess does nothing.
     * Events with a null task are ignored.
     */
    DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {

        @Override
        public void onSuccess(BaseDownloadTask task, int totalBytes) {
        }

        @Override
        public void onFailure(BaseDownloadTask task, int status) {
            if (task != null) {
                switch (status) {
                    case 1:
                        // This branch builds and shows a new dialog. Cancelling it pauses and
                        // removes every task the manager lists under types 2 and 3.
                        progressDialog = ProgressDialog.newInstance("下载作业资源", "正在下载", new ProgressDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                Map<Integer, BaseDownloadTask> map = DownloadManager.getInstance().getTasksByType(2);
                                if (map != null) {
                                    for (Integer key : map.keySet()) {
                                        map.get(key).pause();
                                        DownloadManager.getInstance().removeTask(key);
                                    }
                                }
                                Map<Integer, BaseDownloadTask> map2 = DownloadManager.getInstance().getTasksByType(3);
                                if (map2 != null) {
                                    for (Integer key : map2.keySet()) {
                                        map2.get(key).pause();
                                        DownloadManager.getInstance().removeTask(key);
                                    }
                                }
                            }
                        });
                        progressDialog.showFragment(StudentHomeworkDetailActivity.this, progressDialog);
                        break;
                    case 3:
                        if (!isFinishing()) {
                            // The division is done in double so a partial byte count does not
                            // become 0. For example, 1,500 of 4,000 bytes gives 37.5, which is
                            // truncated to 37.
                            double percentDouble = ((double) task.getSoFarBytes() / task.getTotalBytes()) * 100;
                            int percent = (int) percentDouble;
                            progressDialog.setProgress(percent);
                            progressDialog.updateProgressBar(percent);
                        }
                        break;
                    case -1:
                    case -4:
                        // Shows a toast, resets the bar to 0 and closes the dialog, leaving the
                        // item as it was.
                        if (!isFinishing()) {
                            showToast("下载异常");
                            progressDialog.updateProgressBar(0);
                            progressDialog.setProgress(0);
                            progressDialog.removeFragment();
                        }
                        break;
                    case -3:
                        if (!isFinishing()) {
                            // The tag stored under key 101 picks the path. Value 2 works on
                            // detailItem and ends on the reading page, and any other value works
                            // on downloadItem and ends in launchResourceActivity.
                            int resourceType = (int) task.getTag(101);
                            if (resourceType == 2) {
                                String filePath;
                                String finishFilePath;
                                // Zip downloads land under the zip path and are unpacked into a
                                // directory built from book id, download file name and resource
                                // id. Non-zip files stay in the save directory as id plus suffix.
                                if (model.isZipResource()) {
                                    filePath = model.getZipPath() + detailItem.getResourceId() + detailItem.getSuffix();
                                } else {
                                    filePath = model.getSaveDir() + detailItem.getResourceId() + detailItem.getSuffix();
                                }
                                finishFilePath = DownLoadFileDefine.buildPath(detailItem.getBookId(), model.getDownloadFileName(), detailItem.getResourceId());
                                if (model.isZipResource()) {
                                    try {
                                        ZipUtils.unzip(filePath, finishFilePath);
                                        FileUtils.exists(filePath);
                                        //去除多余文件
                                        if (detailItem.getModuleId().equals("8") || detailItem.getModuleId().equals("32")) {
                                            FileUtils.deleteFilesWithSuffix(finishFilePath, ".jpg");
                                            FileUtils.deleteFilesWithSuffix(finishFilePath, ".mp3");
                                        }
                                        // After unpacking, the item points at the unpacked
                                        // directory. The reading page then receives the savePath
                                        // stored earlier by hideDetail.
                                        detailItem.setSaveFilePath(finishFilePath);
                                        progressDialog.updateProgressBar(0);
                                        progressDialog.setProgress(0);
                                        progressDialog.removeFragment();
                                        openReadingPage(detailItem, savePath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        showToast("解压失败");
                                        // If unpacking throws, the reading page is not opened. The
                                        // item's download status is set to -1 and the dialog is
                                        // reset and closed.
                                        if(FileUtils.exists(detailItem.getSaveFilePath())){
                                            detailItem.setSaveFilePath("");
                                            detailItem.setSqlId(-1);
                                            detailItem.setNeedUpdate(false);
                                        }
                                        detailItem.setDownLoadStatus((byte) -1);
                                        progressDialog.updateProgressBar(0);
                                        progressDialog.setProgress(0);
                                        progressDialog.removeFragment();
                                    }
                                } else {
                                    // For a non-zip type-2 download, the file record is stored and
                                    // the path is set, then the dialog is closed and the reading
                                    // page is opened.
                                    FileUpdateInfo info = model.addFileUpdateInfo("http://resource-server.example/" + detailItem.getFilePath(), detailItem.getUpdateDate());
                                    detailItem.setSaveFilePath(filePath);
                                    detailItem.setSqlId(info.id);
                                    progressDialog.updateProgressBar(0);
                                    progressDialog.setProgress(0);
                                    progressDialog.removeFragment();
                                    openReadingPage(detailItem, savePath);
                                }
                            } else {
                                // The file name here uses downloadItem's id and suffix, but the
                                // finish directory still takes its book id from detailItem.
                                String filePath;
                                String finishFilePath;
                                if (model.isZipResource()) {
                                    filePath = model.getZipPath() + downloadItem.getId() + downloadItem.getSuffix();
                                } else {
                                    filePath = model.getSaveDir() + downloadItem.getId() + downloadItem.getSuffix();
                                }
                                finishFilePath = DownLoadFileDefine.buildPath(detailItem.getBookId(), model.getDownloadFileName(), downloadItem.getId());
                                if (model.isZipResource()) {
                                    try {
                                        ZipUtils.unzip(filePath, finishFilePath);
                                        FileUtils.exists(filePath);
                                        downloadItem.setSaveFilePath(finishFilePath);
                                        progressDialog.updateProgressBar(0);
                                        progressDialog.setProgress(0);
                                        progressDialog.removeFragment();
                                        // The file record is added only after unpacking succeeds,
                                        // and its id is kept on downloadItem.
                                        FileUpdateInfo info = model.addFileUpdateInfo(downloadItem.getFilePath(), downloadItem.getUpdateTime());
                                        downloadItem.setSqlId(info.id);
                                        launchResourceActivity(detailItem);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        showToast("解压失败");
                                        // On failure, nothing is opened and no record is added.
                                        // The resource's status becomes -1.
                                        if(FileUtils.exists(downloadItem.getSaveFilePath())){
                                            downloadItem.setSaveFilePath("");
                                            downloadItem.setSqlId(-1);
                                            downloadItem.setNeedUpdate(false);
                                        }
                                        downloadItem.setDownLoadStatus(-1);
                                        progressDialog.updateProgressBar(0);
                                        progressDialog.setProgress(0);
                                        progressDialog.removeFragment();
                                    }
                                } else {
                                    FileUpdateInfo info = model.addFileUpdateInfo(downloadItem.getFilePath(), downloadItem.getUpdateTime());
                                    downloadItem.setSaveFilePath(filePath);
                                    downloadItem.setSqlId(info.id);
                                    progressDialog.updateProgressBar(0);
                                    progressDialog.setProgress(0);
                                    progressDialog.removeFragment();
                                    launchResourceActivity(detailItem);
                                }
                            }
                        }
                        break;
                }
            }
        }

    };



    @Override
    public void showDetail(HomeworkDetailItem detailItem, String savePath) {
        downloadItem = detailItem.getResourceList().get(0);
        this.detailItem = detailItem;
        if (downloadItem.isNeedUpdate()) {
            if (FileUtils.exists(downloadItem.getSaveFilePath())) {
                model.deleteFileUpdateInfoByFileId(downloadItem.getFilePath());
                downloadItem.setSaveFilePath("");
                downloadItem.setSqlId(-1);
                downloadItem.setNeedUpdate(false);
                downloadDetail(detailItem);
            } else {
                showToast("文件删除失败！请重新尝试！");
            }
        } else {
            if (downloadItem.getSaveFilePath().length() > 0) {
                launchResourceActivity(detailItem);
            } else {
                downloadDetail(detailItem);
            }
        }
    }

    /**
     * Module "13" opens the video player with request code 5. Module "25" opens a web view on
     * "index.html" appended directly to the saved path, with request code 4. Other modules open
     * nothing.
     */
    private void launchResourceActivity(HomeworkDetailItem detailItem) {
        switch (detailItem.getModuleId()) {
            case "13":
                startActivityForResult(VideoPlayActivity.createHomeworkIntent(this, downloadItem.getName(), downloadItem.getSaveFilePath(), homeworkListItem.getId(), detailItem.getResourceId(), detailItem.getDetailId()), 5);
                break;
            case "25":
                startActivityForResult(WebViewActivity.createHomeworkIntent(this, downloadItem.getName(), downloadItem.getSaveFilePath() + "index.html", true, false, 0, homeworkListItem.getId(), detailItem.getResourceId(), detailItem.getDetailId(), detailItem.getChapterNo()), 4);
                break;
            default:
                break;

        }
    }


    @Override
    public void hideDetail(HomeworkDetailItem detailItem, String savePath) {
        // savePath and detailItem are kept in fields because the download callback needs them
        // later to open the reading page.
        this.savePath = savePath;
        this.detailItem = detailItem;
        if (detailItem.isNeedUpdate()) {
            if (FileUtils.exists(detailItem.getSaveFilePath())) {
                model.deleteFileUpdateInfoByFileId(detailItem.getFilePath());
                detailItem.setSaveFilePath("");
                detailItem.setSqlId(-1);
                detailItem.setNeedUpdate(false);
                downloadDetail(detailItem);
            } else {
                showToast("文件删除失败！请重新尝试！");
            }
        } else {
            if (detailItem.getSaveFilePath().length() > 0) {
                openReadingPage(detailItem, this.savePath);
            } else {
                downloadDetail(detailItem);
            }
        }
    }

    /**
     * Module "8" splits the chapter page string on commas, for example "3,4" into ["3","4"]. It
     * opens the click-read screen with a BookInfoItem carrying only the book id, and any nonzero
     * isHScreen means true. Every other module splits the chapter number string the same way and
     * opens the listen-text screen. Both use request code 0.
     */
    private void openReadingPage(HomeworkDetailItem detailItem, String savePath) {
        if ("8".equals(detailItem.getModuleId())) {
            String chapter = detailItem.getChapterPage();
            String[] chapters = chapter.split(",");
            BookInfoItem infoItem = new BookInfoItem();
            infoItem.setId(detailItem.getBookId());
            startActivityForResult(ClickYYBReadActivity.createHomeworkIntent(this, infoItem, detailItem, homeworkListItem.getClazzId(), detailItem.getResourceId(), detailItem.getUnitName(), savePath,
                    chapters, detailItem.getListenTimes(), true, detailItem.getIsHScreen() == 0 ? false : true), 0);
        } else {
            String chapter = detailItem.getChapterNo();
            String[] chapters = chapter.split(",");
            startActivityForResult(ListenTextActivity.newIntentWithHomework(this, detailItem.getResourceId(), "",
                    detailItem.getUnitName(), detailItem.getSaveFilePath(), detailItem.getBookImage(), 0, chapters, true, detailItem), 0);
        }
    }


    /**
     * This is the one path from showDetail, hideDetail and retryDownload into the model's download
     * handling.
     */
    private void downloadDetail(HomeworkDetailItem detailItem) {
        model.playResource(detailItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            showLoading();
            model.loadDetailList(UserSession.getUid(), homeworkListItem.getId());
        } else if (resultCode == 400) {
            retryDownload();
        } else if (resultCode == 3) {
            // This loading dialog is dismissed in the false branch of showSubmitResult.
            AppUtils.showLoading(this);
            String resourceId = data.getExtras().getString("resourceId");
            String detailId = data.getExtras().getString("detailId");
            String score = data.getExtras().getString("homeworkFinishString");
            homeworkId = data.getExtras().getString("homeworkId");
            HomeworkSubmitItem item = new HomeworkSubmitItem();
            item.setUserId(UserSession.getUid());
            item.setHomeworkId(homeworkId);
            item.setResourceId(resourceId);
            item.setListenTimes("1");
            item.setStatus("1");
            item.setDetailId(detailId);
            if (!TextUtils.isEmpty(score)) {
                item.setTf(score);
            }
            presenter.submitHomework(item);
        } else if (resultCode == 5) {
            showLoading();
            String resourceId = data.getExtras().getString("exerciseId");
            String listenTimes = data.getExtras().getString("finishCount");
            String tf = data.getExtras().getString("tf");
            homeworkId = data.getExtras().getString("homeworkId");
            HomeworkSubmitItem item = new HomeworkSubmitItem();
            item.setUserId(UserSession.getUid());
            item.setHomeworkId(homeworkId);
            item.setResourceId(resourceId);
            item.setListenTimes(listenTimes);
            item.setTf(tf);
            item.setStatus("1");
            presenter.submitHomework(item);
        }


    }

    @Override
    public void showSubmitResult(boolean success) {
        showToast("提交成功");
        if (success) {
            model.loadDetailList(UserSession.getUid(), homeworkListItem.getId());
        } else {
            AppUtils.dismissLoading();
            startActivity(HomeworkReportActivity.newIntent(this, homeworkId, true));
        }
    }

    /**
     * The remaining view callbacks from SpeechShowView have empty bodies in this activity.
     */
    @Override
    public void showSpeechItems(List<HomeworkSpeechShowItem> items) {

    }

    @Override
    public void showProgress(String fullPath, int uploadCount, int totalCount, int percent) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected void onDestroy() {
        // Active downloads are paused and the listener removed before the receiver is unregistered
        // and the activity is torn down.
        if (DownloadManager.getInstance() != null) {
            DownloadManager.getInstance().pauseAll();
            DownloadManager.getInstance().removeListener(downloadListener);
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }


    /**
     * Used for result code 400, and needs the downloadItem set by showDetail. The resource is
     * downloaded again only when its saved file exists and its file path is non-empty. In that
     * case the record is deleted, the path and id are cleared, and the row at selectedIndex is
     * passed to downloadDetail. Each of the three failure cases shows its own toast, and the
     * toasts differ only in trailing punctuation.
     */
    public void retryDownload() {
        if (downloadItem != null) {
            if (FileUtils.exists(downloadItem.getSaveFilePath())) {
                if (!TextUtils.isEmpty(downloadItem.getFilePath())) {
                    model.deleteFileUpdateInfoByFileId(downloadItem.getFilePath());
                    downloadItem.setSaveFilePath("");
                    downloadItem.setSqlId(-1);
                    downloadItem.setNeedUpdate(false);
                    downloadDetail(detailList.get(selectedIndex));
                } else {
                    showToast("文件删除失败！请重新尝试");
                }
            } else {
                showToast("文件删除失败！请重新尝试！");
            }
        } else {
            showToast("文件删除失败！请重新尝试！！");
        }
    }

}
