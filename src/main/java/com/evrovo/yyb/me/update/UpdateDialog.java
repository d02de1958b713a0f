/*
 * A dialog that checks for, describes and installs app updates. When opened bare through
 * showDialog, it asks UpdatePresenter to query the server and redraws when onUpdateLoaded arrives;
 * showUpdate instead passes in an item that was already fetched. The ok button's integer tag works
 * as a small state machine: 0 starts a download, 1 pauses it and 2 restarts it to the same path.
 * The FileDownloader listener moves the tag between these states, and a finished download opens
 * the package installer. Cancelling an offered update stores its version number in preferences so
 * that showUpdate can skip it later.
 */
package com.evrovo.yyb.me.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.App;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateDialog extends BaseDialogFragment<UpdatePresenter> implements View.OnClickListener, UpdateView {

    private TextView titleView;
    private TextView contentView;

    private LinearLayout messageLayout;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;

    private TextView progressText;
    private Button okButton;
    private Button cancelButton;

    private boolean showIgnore = false;

    /**
     * Null until an item comes in through the arguments or from the presenter; showUpdateInfo
     * branches on it.
     */
    private UpdateItem updateItem;

    private BaseDownloadTask downloadTask;
    private FileDownloadListener downloadListener;

    /**
     * Set when a download starts from tag 0, then reused by the tag-2 restart and by installApk.
     */
    private String downloadPath;

    /**
     * Opens the dialog with no update item, so showUpdateInfo shows the checking text and starts a
     * network check.
     */
    public static void showDialog(Activity activity, boolean isShowIgnore) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowIgnore", isShowIgnore);
        dialog.setArguments(bundle);
        dialog.showFragment(activity, dialog);
    }

    /**
     * Shows the dialog if isShowIgnore is true, or if the item needs an update whose version
     * number is not the stored ignored one. For example, with "12" stored as ignored and
     * isShowIgnore false, an item for "12" shows nothing, while an item for "13" is shown.
     */
    public static void showUpdate(Activity activity, UpdateItem item, boolean isShowIgnore) {
        UpdateDialog dialog = new UpdateDialog();
        // The new instance is used here only for its preference lookup, before any arguments are
        // set.
        boolean isIgnore = dialog.isVersionIgnored(item);

        if (isShowIgnore || (!isIgnore && item.isneedupdate())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", item);
            bundle.putBoolean("isShowIgnore", isShowIgnore);
            dialog.setArguments(bundle);
            dialog.showFragment(activity, dialog);
        }
    }


    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dialog_update;
    }

    @Override
    protected void initView(View view) {
        presenter = new UpdatePresenter(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            showIgnore = bundle.getBoolean("isShowIgnore", false);

            if (bundle.get("item") != null) {
                updateItem = (UpdateItem) getArguments().getSerializable("item");
            }
        }

        // The listener returns true for every back key press, so back never closes the dialog;
        // other keys return false and pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (updateItem != null && updateItem.ismustupdate()) {
                    }
                    return true;
                }
                return false;
            }
        });

        showUpdateInfo();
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

    /**
     * Looks the views up on each call, so it can run again after onUpdateLoaded. There are three
     * outcomes: no item (checking text, ok hidden, request sent), an update needed, or already up
     * to date.
     */
    private void showUpdateInfo() {
        titleView = findTextView(R.id.update_title);
        contentView = findTextView(R.id.update_content);

        messageLayout = (LinearLayout) findView(R.id.update_msg);
        progressLayout = (LinearLayout) findView(R.id.update_progress);
        progressBar = (ProgressBar) findView(R.id.update_progressbar);
        progressText = findTextView(R.id.update_progress_text);

        okButton = findButton(R.id.update_ok);
        // Tag 0 is the idle state, in which the next ok tap starts a download.
        okButton.setTag(0);
        cancelButton = findButton(R.id.update_cancel);
        cancelButton.setOnClickListener(this);

        titleView.setText("版本更新");
        if (updateItem == null) {
            contentView.setText("检查更新中");

            okButton.setVisibility(View.GONE);
            presenter.loadUpdate();
        } else {
            if (updateItem.isneedupdate()) {
                titleView.setText("发现新版本:" + updateItem.getVersion());
                okButton.setVisibility(View.VISIBLE);
                contentView.setText(updateItem.getDesc());

                // The ok button gets a click listener only in this branch, when an update is
                // offered.
                okButton.setOnClickListener(this);

                // A forced update clears any stored ignored version and hides cancel, so ok is the
                // only way onward.
                if (updateItem.ismustupdate()) {
                    CommonUtils.removeString(getActivity(), "IGNORE_VERSION_CODE");
                    cancelButton.setVisibility(View.GONE);
                } else {
                    // For an optional update, the stored entry is cleared only when it names a
                    // different version, so a skip of this exact version is kept.
                    if (!isVersionIgnored(updateItem)) {
                        CommonUtils.removeString(getActivity(), "IGNORE_VERSION_CODE");
                    }
                }
                // The new version string goes into UserSession and out as a broadcast with this
                // action; the up-to-date branch clears the same field to null.
                UserSession.extraToken = updateItem.getVersion();
                if(activity!=null&&!activity.isFinishing()){
                    Intent intent = new Intent();
                    intent.setAction("com.evrovo.yyb.me.update");
                    intent.putExtra("version", updateItem.getVersion());
                    activity.sendBroadcast(intent);
                }
            } else {
                UserSession.extraToken = null;
                contentView.setText("已经是最新版本");

                // Cancel is only relabelled with the confirm text here; it still dismisses through
                // onClick.
                cancelButton.setText(getResources().getString(R.string.btn_sure));
            }//end if
        }//end if
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_cancel:
                // A running download is paused before the dialog is removed.
                if (downloadTask != null) {
                    downloadTask.pause();
                }

                // Cancelling an offered update records its version number as ignored, which
                // isVersionIgnored later compares against.
                if (updateItem != null && updateItem.isneedupdate()) {
                    CommonUtils.saveString(getActivity(), "IGNORE_VERSION_CODE", updateItem.getVersionNum());
                }
                removeFragment();
                break;
            case R.id.update_ok:
                // The tag holds 0, 1 or 2, set by showUpdateInfo and the listener callbacks.
                int index = (Integer) view.getTag();

                switch (index) {
                    case 0:
                        // Choosing to download drops any stored skip.
                        CommonUtils.removeString(getActivity(), "IGNORE_VERSION_CODE");
                        // The listener must exist before the task below is created, and the tag-2
                        // branch reuses it.
                        initDownloadListener();

                        String dateText = new SimpleDateFormat("yyyyMMdd").format(new Date());
                        downloadPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileZiDongShengJi);
                        // The path is the download directory plus an eight-digit date, an
                        // underscore, the version number and ".apk"; for version number 25 the
                        // name ends in "_25.apk".
                        downloadPath += dateText + "_" + updateItem.getVersionNum() + ".apk";

                        // The identity Accept-Encoding header asks the server not to compress the
                        // file. setCallbackProgressTimes caps the number of progress callbacks at
                        // about 100.
                        downloadTask = FileDownloader.getImpl().create(updateItem.getRemoteurl())
                                .addHeader("Accept-Encoding", "identity")
                                .setCallbackProgressTimes(100)
                                .setListener(downloadListener).setPath(downloadPath);
                        downloadTask.start();
                        break;
                    case 1:
                        downloadTask.pause();
                        break;
                    case 2:
                        // Tag 2 builds a fresh task for the same URL, path and listener, since the
                        // paused or failed task is not restarted.
                        downloadTask = FileDownloader.getImpl().create(updateItem.getRemoteurl())
                                .addHeader("Accept-Encoding", "identity")
                                .setCallbackProgressTimes(100)
                                .setListener(downloadListener).setPath(downloadPath);
                        downloadTask.start();
                        break;
                }
                break;
        }
    }

    @Override
    protected void release() {

    }

    private void initDownloadListener() {
        // Each callback updates the dialog's views. pending swaps the message for the progress
        // area and moves the tag to 1, so the next tap pauses.
        downloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                messageLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                okButton.setTag(1);
                okButton.setText("暂停");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The division is done in double because int division of a partial count would
                // give 0. For example, 512 of 2048 bytes gives 0.25, so 25.
                int progress = (int) ((soFarBytes / (double) totalBytes) * 100);

                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }

            @Override
            protected void started(BaseDownloadTask task) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                progressBar.setProgress(100);
                progressText.setText("100%");

                // The installer is launched as soon as the bar shows 100%.
                installApk();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // paused and error both set tag 2, so the next ok tap restarts the download.
                okButton.setTag(2);
                okButton.setText("继续");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                CommonUtils.showToast(getActivity(), e.getMessage());
                okButton.setTag(2);
                okButton.setText("继续");
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
    }

    private void installApk() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (!TextUtils.isEmpty(downloadPath)) {
            File install = new File(downloadPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                Uri apkUri =
                        FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.fileprovider_authority), install);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(install), "application/vnd.android.package-archive");
            }
            getActivity().startActivity(intent);

            // 终止当前运行的app
            android.os.Process.killProcess(android.os.Process.myPid());

            if (!updateItem.ismustupdate()) {
                removeFragment();
            }
        }
    }

    /**
     * Reads the ignored version number from preferences through the application context, so it
     * works before the dialog is attached. It compares that value exactly with the item's; a null
     * item version number never matches.
     */
    public boolean isVersionIgnored(UpdateItem item) {
        String ignoredVersion = CommonUtils.getString(App.getAppContext(), "IGNORE_VERSION_CODE", "");
        return ignoredVersion.equals(item.getVersionNum());
    }

    @Override
    public void onUpdateLoaded(UpdateItem item) {
        // Stores the result from the presenter and rebuilds the dialog's content from it.
        updateItem = item;
        showUpdateInfo();
    }

}
