/*
 * Shows an interactive practice exercise that is packaged as a zip and rendered from local files
 * in a WebView. On start, initListeners checks for an extracted index.html. If it exists, the page
 * is loaded and the stored update time is compared with the item's date, offering a re-download.
 * If it is absent, the zip is downloaded through DownloadManager, and downloadListener tracks
 * progress and, on completion, unzips after a short delay, records the update time, sets the
 * extracted flag and calls initListeners again. The page reports answers through the "yyb"
 * JavaScript bridge; once the user confirms, the answers are submitted with ZzySubmitHelper, and a
 * missing local file or load error offers, once, to delete the package and close with result 400.
 */
package com.evrovo.yyb.book.practise;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.db.SQLFileUpdateInfo;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.ZipUtils;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.widget.CircleProgressView;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKnItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzySubmitHelper;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.ConfirmDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * initData must run before initListeners, because it creates the WebView and fills updateInfo,
 * which initListeners reads.
 */
public class PractiseActivity extends BaseActivity {

    private WebView webView;
    private LinearLayout webViewContainer;
    private LinearLayout downloadBox;
    private CircleProgressView downloadProgress;
    private TextView downloadPercent, downloadSize, downloadFileSize;
    private Button downloadButton;

    private ZybKnItem knowledgeItem;
    private ZzySubmitItem submitItem;

    /**
     * Reapplied in onResume whenever the requested orientation differs from it; nothing in this
     * class assigns it after declaration.
     */
    private int orientation = 0;

    /**
     * Built in initListeners together with unzipDir; the zip is deleted once it has been extracted
     * or has failed.
     */
    private String zipPath; // zip文件路径
    /**
     * Concatenated directly with "index.html", so the built path must already end with a
     * separator.
     */
    private String unzipDir; // 解压路径（文件夹）

    /**
     * Held so onDestroy can cancel a pending unzip before the activity's views are torn down.
     */
    private CountDownTimer unzipTimer;
    private boolean readFlag1 = false;
    private boolean readFlag2 = false;
    private boolean readFlag3 = false;

    /**
     * -1 means no task is tracked; failure paths reset it to -1 so the next button press starts a
     * fresh download instead of resuming.
     */
    private int downloadTaskId = -1;

    /**
     * Table of per-file update times, keyed by fileId.
     */
    SQLFileUpdateInfo updateInfoDb;
    /**
     * The single record for this item, or null when none exists yet; saveUpdateInfo uses this to
     * choose between update and insert.
     */
    FileUpdateInfo updateInfo;

    /**
     * The extra keys "item" and "zzyItem" must match the reads in initData.
     */
    public static Intent createIntent(Context context, ZybKnItem item, ZzySubmitItem submitItem) {
        Intent intent = new Intent(context, PractiseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        bundle.putParcelable("zzyItem", submitItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.practise_activity;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * knowledgeItem is read from the intent extras here before initListeners validates it.
     */
    @Override
    protected void initData() {
        enterFullScreen();
        knowledgeItem = getIntent().getParcelableExtra("item");
        submitItem = getIntent().getParcelableExtra("zzyItem");
        setToolbarTitle(knowledgeItem.getName());
        findView(R.id.img_back).setOnClickListener(this);
        findView(R.id.download_btn).setOnClickListener(this);

        downloadButton = findButton(R.id.download_btn);

        webViewContainer = findLinearLayout(R.id.web_view_main);

        downloadBox = findLinearLayout(R.id.download_box);
        downloadProgress = (CircleProgressView) findView(R.id.download_progressbar);
        downloadProgress.setMaxProgress(0);
        downloadProgress.setProgress(0);
        downloadPercent = findTextView(R.id.download_progress_tv);
        downloadSize = findTextView(R.id.download_size_tv);
        downloadFileSize = findTextView(R.id.download_filesize_tv);

        // Created in code and added to the container; onDestroy detaches it, removes its children
        // and destroys it.
        webView = new WebView(this);
        webViewContainer.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new PractiseWebViewClient());

        try {
            webView.getSettings().setJavaScriptEnabled(true);
            // Exposes this activity to page scripts under the name "yyb"; scripts can reach
            // jsCallAndroid because it carries @JavascriptInterface.
            webView.addJavascriptInterface(this, "yyb");
            // Returning true consumes every long press, so the WebView shows no selection or
            // context menu.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            webView.getSettings().setAllowFileAccess(true);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Caching is turned off and cleared so that a freshly extracted package is read from
            // disk rather than from an older cached copy.
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDatabaseEnabled(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);
            ((LinearLayout) findViewById(R.id.web_view_main)).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
        } catch (Exception e) {
            // A failing setting is only logged; the rest of setup, including the database lookup,
            // still runs.
            LogUtils.log(Log.getStackTraceString(e));
        }

        updateInfoDb = new SQLFileUpdateInfo();
        // Depends on knowledgeItem already being read, since the query uses its id.
        loadUpdateInfo();
    }

    /**
     * Set to true after an unzip attempt; if initListeners still finds no index.html, it shows a
     * resource error instead of downloading again, which prevents a download loop.
     */
    private boolean extracted = false;

    @Override
    protected void initListeners() {

        // Without a book id no paths can be built, so the user is told and the activity closes on
        // confirm.
        if (knowledgeItem == null || TextUtils.isEmpty(knowledgeItem.getBookId())) {
            AlertDialog.show(PractiseActivity.this, "", "系统异常，请重试", new AlertDialog.ConfirmClickListener() {
                @Override
                public boolean onConfirm() {
                    finish();
                    return true;
                }
            });
            return;
        }

        // For an item with id "42", the zip is "42.zip" in the book's zip folder, and the page is
        // expected at unzipDir + "index.html".
        this.zipPath = DownLoadFileDefine.buildPath(knowledgeItem.getBookId(), DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi, "zip") + knowledgeItem.getId() + ".zip";
        this.unzipDir = DownLoadFileDefine.buildPath(knowledgeItem.getBookId(), DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi, knowledgeItem.getId());

        // 已解压过则直接加载index.html
        if (FileUtils.isFileExists(unzipDir + "index.html")) {
            // 直接load url
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webViewContainer.setVisibility(View.VISIBLE);
                    downloadBox.setVisibility(View.GONE);
                    webView.loadUrl("file://" + unzipDir + "index.html");
                }
            });

            // updateInfo was filled by loadUpdateInfo before this point. A stored time that differs
            // from the item's date means the local copy is outdated. A missing record or blank
            // time gives no prompt.
            if (!TextUtils.isEmpty(knowledgeItem.getUpdateDate())) {
                try {
                    if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getUpdateTime()) && !updateInfo.getUpdateTime().equals(knowledgeItem.getUpdateDate())) {
                        // 提示是否重新下载
                        ConfirmDialog.show(PractiseActivity.this, "", "内容有更新，是否重新下载", "取消", "下载更新", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public boolean onLeftClick() {
                                return true;
                            }

                            @Override
                            public boolean onRightClick() {
                                // Deleting the folder makes the following initListeners call take
                                // the branch for a missing index.html.
                                FileUtils.deleteDir(unzipDir);
                                initListeners();
                                return true;
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.log(Log.getStackTraceString(e));
                }
            }
        } else {
            // Reached again after an unzip that produced no index.html.
            if (extracted) {
                AlertDialog.show(PractiseActivity.this, "", "资源异常。请重新下载", new AlertDialog.ConfirmClickListener() {
                    @Override
                    public boolean onConfirm() {
                        finish();
                        return true;
                    }
                });
            } else {
                startDownload();
            }
        }
    }


    /**
     * Keeps the first matching row and deletes the rest; with three rows for one fileId, rows two
     * and three are removed. With no rows, updateInfo stays null.
     */
    private void loadUpdateInfo() {
        // 查询更新时间记录，只保留第一条
        List<FileUpdateInfo> data = updateInfoDb.find("fileId=?", new String[]{knowledgeItem.getId()});
        if (data == null || data.size() == 0) {
            return;
        } else {
            updateInfo = data.get(0);
            for (int i = 1; i < data.size(); i++) {
                updateInfoDb.delete(data.get(i).getId());
            }
        }
    }

    /**
     * Writes the item's current date so a later visit finds the times equal and does not prompt.
     * The group id joins book and module, for example "b1" and "m2" give "b1_m2". Database errors
     * are only logged.
     */
    private void saveUpdateInfo() {
        try {
            if (updateInfo != null) {
                updateInfo.setUpdateTime(knowledgeItem.getUpdateDate());
                updateInfoDb.updata(updateInfo);
            } else {
                updateInfo = new FileUpdateInfo();
                updateInfo.setUpdateTime(knowledgeItem.getUpdateDate());
                updateInfo.setFileId(knowledgeItem.getId());
                updateInfo.setGroupId(knowledgeItem.getBookId() + "_" + knowledgeItem.getModuleId());
                updateInfoDb.add(updateInfo);
            }
        } catch (Exception e) {
            LogUtils.log(Log.getStackTraceString(e));
        }
    }

    /**
     * Swaps the page area for the progress box before the download begins.
     */
    private void startDownload() {
        downloadBox.setVisibility(View.VISIBLE);
        webViewContainer.setVisibility(View.GONE);

        DownloadManager.getInstance().addListener(downloadListener);

        String url = AppUtils.replaceOssHost(knowledgeItem.getOssFilePath());
        // Both the original OSS path and the host-replaced URL are passed. The final 1 is the type
        // that downloadListener, onClick and onDestroy filter on.
        downloadTaskId = DownloadManager.getInstance().startDownloadWithBackup(knowledgeItem.getOssFilePath(), url, zipPath, 1);
    }


    /**
     * The download button acts as a toggle over the tracked task.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.download_btn) {
            // 下载试题
            if (downloadTaskId == -1) {
                startDownload();
            } else {
                Map<Integer, BaseDownloadTask> maps = DownloadManager.getInstance().getTasksByType(1);
                // A task the manager no longer holds cannot be resumed, so a new download starts.
                if (maps.containsKey(downloadTaskId)) {
                    BaseDownloadTask task = maps.get(downloadTaskId);
                    // A paused task (-2) is reused before start, because a FileDownloader task
                    // that has already run must be reused to start again. A task with status 0 is
                    // started directly, and any other status means it is running, so it is paused.
                    if (task.getStatus() == -2) {
                        task.reuse();
                        task.start();
                    } else if (task.getStatus() == 0) {
                        task.start();
                    } else {
                        task.pause();
                    }
                } else {
                    startDownload();
                }
            }
        }
    }

    /**
     * Completion, pause, failure and progress are all handled in onFailure; onSuccess does
     * nothing.
     */
    DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onSuccess(BaseDownloadTask task, int event) {

        }

        @Override
        public void onFailure(BaseDownloadTask task, int event) {
            if (task != null) {
                // Tag 101 holds the type given to startDownload; events from downloads of other
                // types are ignored.
                int type = (int) task.getTag(101);
                if (type == 1) {
                    // event carries a status code here, not a byte count.
                    switch (event) {
                        case -3:
                            // 已完成
                            // 直接解压
                            unzipTimer = new CountDownTimer(500, 500) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    if (!isFinishing()) {
                                        try {
                                            if (FileUtils.isFileExists(zipPath)) {
                                                ZipUtils.unzip(zipPath, unzipDir);
                                                FileUtils.deleteFile(zipPath);
                                            }
                                            // Saved before initListeners so its date comparison
                                            // sees matching times and does not prompt again.
                                            saveUpdateInfo();
                                            extracted = true;
                                            initListeners();
                                        } catch (IOException e) {
                                            // 出错后删除zip包
                                            FileUtils.deleteFile(zipPath);
                                            // Resetting the id makes the next button press start a
                                            // new download rather than resume the finished task.
                                            downloadTaskId = -1;
                                            downloadButton.setText("重新下载");
                                            AlertDialog.show(PractiseActivity.this, "", "解压失败，请重试~");
                                            LogUtils.log(Log.getStackTraceString(e));
                                        }
                                    }
                                }
                            };
                            unzipTimer.start();
                            break;
                        case -2:
                            // 下载暂停
                            downloadButton.setText("下载");
                            break;
                        case -1:
                            // 下载失败
                            FileUtils.deleteFile(zipPath);
                            LogUtils.log(Log.getStackTraceString(task.getEx()));
                            downloadTaskId = -1;
                            downloadButton.setText("重新下载");
                            AlertDialog.show(PractiseActivity.this, "", "下载失败");
                            break;
                        case 1:
                        case 2:
                        case 6:
                            // Start-type events show the pause label and reset the byte count. A
                            // total of 0 means the size is not known yet, so the total stays blank
                            // until a progress event fills it.
                            downloadButton.setText("暂停");
                            downloadSize.setText("0KB");
                            if (task.getTotalBytes() == 0) {
                                downloadFileSize.setText("");
                            } else {
                                downloadFileSize.setText("/" + Formatter.formatFileSize(PractiseActivity.this, task.getTotalBytes()));
                                downloadProgress.setMaxProgress(task.getTotalBytes());
                            }

                            break;
                        case 3:
                            // A blank total label signals that the size was unknown at start; the
                            // first progress event then sets both the label and the bar maximum.
                            if (TextUtils.isEmpty(downloadFileSize.getText().toString())) {
                                downloadProgress.setMaxProgress(task.getTotalBytes());
                                downloadFileSize.setText("/" + Formatter.formatFileSize(PractiseActivity.this, task.getTotalBytes()));
                            }
                            downloadSize.setText(Formatter.formatFileSize(PractiseActivity.this, task.getSoFarBytes()));
                            downloadProgress.setProgress(task.getSoFarBytes());
                            // For 512000 of 2048000 bytes this gives 25.0, shown as "25%". The int
                            // cast truncates, so 99.9 shows as 99%.
                            float percent = (float) task.getSoFarBytes() / task.getTotalBytes() * 100;
                            downloadPercent.setText((int) percent + "%");
                            break;
                    }
                }
            }
        }
    };

    /**
     * The flag limits this prompt to one per activity instance, even though resource checks and
     * load errors can call it many times. Choosing re-download deletes the extracted folder and
     * closes with result 400.
     */
    public void showHomeworkError() {
        if(!homeworkErrorShown) {

            homeworkErrorShown = true;

            ConfirmDialog.show(PractiseActivity.this, "", getResources().getString(R.string.homework_error), "继续使用", "重新下载", new ConfirmDialog.ConfirmCallback() {
                @Override
                public boolean onLeftClick() {
                    return true;
                }

                @Override
                public boolean onRightClick() {
                    FileUtils.deleteDir(unzipDir);
                    setResult(400);
                    finish();
                    return true;
                }
            });
        }
    }

    private boolean homeworkErrorShown = false;

    /**
     * Resuming the WebView is delayed by one second and skipped if the activity is finishing; this
     * pairs with webView.onPause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (getRequestedOrientation() != orientation) {
            setRequestedOrientation(orientation);
        }

        new CountDownTimer(1 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(webView!=null && !isFinishing()) {
                    webView.onResume();
                }
            }
        }.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    /**
     * The unzip timer is cancelled first so a pending extraction cannot run while the activity is
     * being destroyed. The listener is removed before the WebView is destroyed and before the
     * downloads are paused.
     */
    @Override
    protected void onDestroy() {
        if(unzipTimer!=null) {
            unzipTimer.cancel();
        }
        DownloadManager.getInstance().removeListener(downloadListener);
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // Runs pause() on every task of type 1 still held by the manager.
        Map<Integer, BaseDownloadTask> maps = DownloadManager.getInstance().getTasksByType(1);
        if (maps != null) {
            for (Integer key : maps.keySet()) {
                maps.get(key).pause();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Checks local file requests, reports load errors, and injects a viewport that disables
     * zooming.
     */
    private class PractiseWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if(url!=null && url.startsWith("file")) {
                try {
                    // Decoding first maps escaped names to real paths, for example "%20" becomes a
                    // space, so the existence check looks at the actual file.
                    Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));

                    String path = uri.getPath();

                    File f = new File(path);
                    if(!f.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHomeworkError();
                            }
                        });
                        LogUtils.log("文件不存在:"+url);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * This overload is called only on API 23 and above, and it fires for any failed resource,
         * not just the main page.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            showHomeworkError();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Appends a viewport meta tag that fixes the scale at 1 and disables zooming. The same
            // script runs again in onPageFinished, so each page load appends two such tags.
            webView.loadUrl("javascript:" + "var oMeta = document.createElement('meta');oMeta.name = \"viewport\";oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";document.getElementsByTagName('head')[0].appendChild(oMeta);");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Resets the back button icon after every page load.
            findImageView(R.id.img_back).setImageResource(R.drawable.icon_back);
            webView.loadUrl("javascript:" + "var oMeta = document.createElement('meta');oMeta.name = \"viewport\";oMeta.content = \"width=device-width,height=device-height,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\";document.getElementsByTagName('head')[0].appendChild(oMeta);");
            super.onPageFinished(view, url);
        }
    }

    @JavascriptInterface
    public void jsCallAndroid(String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int wrongCnt = 0;
                String[] results = value.split(",");

                int correctCnt = 0;
                for (String result : results) {
                    if ("1".equals(result)) {
                        correctCnt++;
                    } else {
                        wrongCnt++;
                    }
                }

                // Without a submit item the answers are counted but no dialog is shown and nothing
                // is sent.
                if (submitItem != null) {
                    String message = "总共" + results.length + "题，正确" + correctCnt + "题，确认提交吗？";
                    ConfirmDialog.show(PractiseActivity.this, "提交作业", message, "取消", "提交作业", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public boolean onLeftClick() {
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {
                            // Only the confirmed report is handed in.
                            submitItem.setTfs(new ArrayList<>(Arrays.asList(results)));
                            submitHomework();
                            return true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the loading view until the helper answers. On success it reports RESULT_OK and closes.
     * On error it shows the server message, and the retry option calls this method again with the
     * same submitItem, whose answers are already set.
     */
    private void submitHomework() {
        if (submitItem != null) {
            showLoading();
            ZzySubmitHelper.submitHomework(submitItem, new ZzySubmitHelper.SubmitCallback() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    showToast(getResources().getString(R.string.homework_submit_success));
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(HttpErrorItem error) {
                    hideLoading();
                    ConfirmDialog.show(PractiseActivity.this, getResources().getString(R.string.homework_submit_fail_msg), error.getMsg(), "取消", getResources().getString(R.string.homework_submit_fail_agin_btn), new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public boolean onLeftClick() {
                            return true;
                        }

                        @Override
                        public boolean onRightClick() {
                            submitHomework();
                            return true;
                        }
                    });
                }
            });
        }
    }
}
