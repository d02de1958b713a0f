/*
 * Shows a circular progress dialog while a file downloads and, when an unzip path is given,
 * extracts the file before reporting the result. show and showCancelable pass the save path, unzip
 * path and URL as arguments and hold the DownloadCallback in a field. initView reads these values,
 * registers taskListener with the DownloadManager singleton and starts the download, with a second
 * URL from AppUtils.replaceOssHost as a backup. taskListener then drives the dialog from status
 * codes: it updates size, speed and percentage, and in the end either calls the callback or shows
 * an error alert. release stops the unzip timer, unregisters the listener, and pauses and removes
 * the manager's type 1 tasks.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.ZipUtils;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.widget.CircleProgressView;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.IOException;
import java.util.Map;

public class DownloadDialog extends BaseDialogFragment {

    CircleProgressView progressView;
    TextView sizeText,fileSizeText,speedText,progressText;
    /**
     * Set only by the static show methods and not stored in the arguments; when it is null, a
     * finished download just closes the dialog.
     */
    DownloadCallback callback;
    String savePath, unzipPath, url;
    /**
     * Delays the unzip step; release cancels it so that a pending unzip does not fire after
     * release.
     */
    CountDownTimer unzipTimer;
    /**
     * When false, initView hides the download button, whose click closes the dialog.
     */
    boolean cancelable = true;

    @Override
    protected int getLayoutId() {
        return R.layout.download_dialog;
    }

    @Override
    protected void initView(View view) {
        savePath = getArguments().getString("savefile");
        unzipPath = getArguments().getString("unZipFile");
        url = getArguments().getString("url");
        String title = getArguments().getString("title","");
        // show never stores isCanCancel, so the close button stays visible; only showCancelable
        // can hide it.
        cancelable = getArguments().getBoolean("isCanCancel",true);
        if(!TextUtils.isEmpty(title)) {
            findTextView(R.id.download_title_tv).setText(title);
            findTextView(R.id.download_title_tv).setVisibility(View.VISIBLE);
        }
        findView(R.id.download_btn).setOnClickListener(this);
        progressView = (CircleProgressView)findView(R.id.circleprogress);
        progressView.setProgressColor(ContextCompat.getColor(activity, R.color.green5));
        progressView.setProgress(0);
        // 100 is only a placeholder, because the first start status replaces the maximum with the
        // file's total byte count.
        progressView.setMaxProgress(100);
        sizeText = findTextView(R.id.download_size_tv);
        fileSizeText = findTextView(R.id.download_filesize_tv);
        speedText = findTextView(R.id.download_speed_tv);
        progressText = findTextView(R.id.download_progress_tv);

        if(!cancelable) findView(R.id.download_btn).setVisibility(View.GONE);

        DownloadManager.getInstance().addListener(taskListener);
        // Type 1 is the type that release later looks up in order to pause and remove tasks.
        DownloadManager.getInstance().startDownloadWithBackup(url, AppUtils.replaceOssHost(url),savePath, 1,new Object[]{});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.download_btn:
                removeFragment();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {
        if(unzipTimer!=null) unzipTimer.cancel();
        DownloadManager.getInstance().removeListener(taskListener);
        // Every task the manager lists under type 1 is paused and removed, not only the one this
        // dialog started.
        Map<Integer, BaseDownloadTask> allTasks = DownloadManager.getInstance().getTasksByType(1);
        if(allTasks!=null){
            for (Integer key : allTasks.keySet()) {
                BaseDownloadTask task = allTasks.get(key);
                task.pause();
                DownloadManager.getInstance().removeTask(key);
            }
        }
    }

    /**
     * No title or isCanCancel argument is set here, so the title text stays as the layout defines
     * it and the close button stays shown.
     */
    public static void show(Activity activity, String savePath, String unzipPath, String downloadUrl,DownloadCallback callback){
        DownloadDialog dialog = new DownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("savefile", savePath);
        bundle.putString("unZipFile", unzipPath);
        bundle.putString("url", downloadUrl);
        dialog.setArguments(bundle);
        dialog.callback = callback;
        dialog.showFragment(activity,dialog);
    }

    public static void showCancelable(Activity activity, String savePath, String unzipPath, String downloadUrl,boolean isCanCancel,DownloadCallback callback){
        DownloadDialog dialog = new DownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("savefile", savePath);
        bundle.putString("unZipFile", unzipPath);
        bundle.putString("url", downloadUrl);
        bundle.putBoolean("isCanCancel",isCanCancel);
        dialog.setArguments(bundle);
        dialog.callback = callback;
        dialog.showFragment(activity, dialog);
    }

    private void closeDialog(){
        removeFragment();
    }

    /**
     * Every status this dialog reacts to arrives through onFailure; onSuccess is left empty.
     */
    DownloadManager.DownloadCallback taskListener = new DownloadManager.DownloadCallback() {

        @Override
        public void onSuccess(final BaseDownloadTask task, int taskStatus) {
        }

        @Override
        public void onFailure(BaseDownloadTask task, int taskStatus) {
            // Only tasks whose tag under key 101 equals 1 update this dialog; callbacks for any
            // other task are ignored.
            if(task!=null&&(Integer)task.getTag(101)==1) {
                switch (taskStatus) {
                    // download starting
                    case 1:
                    // Case 1 falls through, so statuses 1, 2 and 6 all reset the shown size to
                    // zero and set the progress maximum to the total byte count.
                    case 2:
                    case 6:
                        sizeText.setText("0B");
                        fileSizeText.setText("/" + Formatter.formatFileSize(activity, task.getSmallFileTotalBytes()));
                        progressView.setMaxProgress(task.getSmallFileTotalBytes());
                        break;
                    // download in progress
                    case 3:
                        speedText.setText(Formatter.formatFileSize(activity, task.getSpeed()) + "/s");
                        sizeText.setText(Formatter.formatFileSize(activity, task.getSmallFileSoFarBytes()));
                        // Progress is given in raw bytes, because the maximum was set to the total
                        // byte count.
                        progressView.setProgress(task.getSmallFileSoFarBytes());
                        // For example, 512,000 of 2,048,000 bytes gives 25.0 and shows 25%; the
                        // int cast truncates, so 99.9 shows 99, and with a zero total 0/0 is NaN,
                        // which the cast turns into 0%.
                        float progress = task.getSmallFileSoFarBytes() / (float) task.getSmallFileTotalBytes() * 100;
                        progressText.setText((int) progress + "%");
                        break;
                    // download finished
                    case -3:
                        // Without an unzip path the downloaded file is reported directly, and the
                        // callback runs before the dialog closes.
                        if(TextUtils.isEmpty(unzipPath)){
                            if(callback!=null){
                                callback.onDownloadFinished(savePath,url);
                            }
                            closeDialog();
                        }else
                        {
                            // A single 200 ms interval, so only onFinish does any work and onTick
                            // stays empty.
                            unzipTimer = new CountDownTimer(200, 200) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    // If the saved file is missing, nothing happens and the dialog
                                    // stays open.
                                    if(FileUtils.isFileExist(savePath)){
                                        try {
                                            ZipUtils.unZip(savePath,unzipPath);
                                            // The archive is deleted once extracted, leaving only
                                            // the unzipped content at unzipPath.
                                            FileUtils.deleteFile(savePath);
                                        } catch (IOException e) {
                                            LogUtils.logError(Log.getStackTraceString(e));
                                            // On a failed unzip the archive is deleted too, and
                                            // the dialog closes only when the alert is confirmed.
                                            FileUtils.deleteFile(savePath);
                                            AlertDialog.show(activity, "", "解压失败，请重试~", new AlertDialog.ConfirmClickListener() {
                                                @Override
                                                public boolean onConfirm() {

                                                    closeDialog();
                                                    return true;
                                                }
                                            });
                                            // Returning here keeps the success path below from
                                            // running after a failure.
                                            return;
                                        }
                                        // In this branch the dialog closes before the callback
                                        // receives unzipPath, the reverse of the order in the
                                        // branch without unzipping.
                                        closeDialog();
                                        if(callback!=null){
                                            callback.onDownloadFinished(unzipPath,url);
                                        }
                                    }
                                }
                            };
                            unzipTimer.start();
                        }
                        break;
                    // download failed
                    case -1:
                        // On failure the error cause is logged, the callback is never called, and
                        // the dialog stays open until the alert is confirmed.
                        LogUtils.logError(Log.getStackTraceString(task.getErrorCause()));
                        AlertDialog.show(activity, "", "下载失败", new AlertDialog.ConfirmClickListener() {
                            @Override
                            public boolean onConfirm() {

                                closeDialog();
                                return true;
                            }
                        });
                        break;
                }
            }
        }
    };

    public interface DownloadCallback{
        void onDownloadFinished(String filePath,String url);
    }
}
