/*
 * Gathers local files, prepares them and uploads them through OssUploader while showing progress.
 * newInstance stores the mp3 paths, image paths and video path in the arguments and shows the
 * dialog itself. initView then fills uploadedUrls in order: mp3 paths as given, image paths after
 * asynchronous compression, and finally the video path or a copy of it. startUpload hands that
 * single list to the uploader. Its callbacks are moved to the UI thread to update the bar and
 * text, and on finish they pass the results to the listener and close the dialog.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.oss.OssUploader;
import com.evrovo.yyb.framework.utils.oss.UploadCallback;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpLoadProgressDialog extends BaseDialogFragment {

    //View--------
    private ProgressBar uploadProgressBar;
    private TextView uploadNumText;

    //Data--------
    private ArrayList<String> mp3Urls;
    private ArrayList<String> imageUrls;
    private String videoPath;
    /**
     * Kept in a field rather than the Bundle; when null, upload results are dropped and the dialog
     * still closes.
     */
    public UploadListener uploadListener;
    /**
     * Shared list filled by initView, the compression callback and addVideoAndUpload, then read by
     * startUpload.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();

    /**
     * Returns nothing: it shows the dialog on the given activity immediately.
     */
    public static final void newInstance(
            Activity activity,
            ArrayList<String> mp3Urls,
            String videoPath,
            ArrayList<String> imgUrls,
            UploadListener uploadListener) {

        UpLoadProgressDialog dialog = new UpLoadProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("mp3Urls", mp3Urls);
        bundle.putStringArrayList("imgUrls", imgUrls);
        bundle.putString("videoPath", videoPath);
        dialog.uploadListener = uploadListener;
        dialog.setArguments(bundle);
        dialog.showFragment(activity, dialog);
    }


    public interface UploadListener {
        void onUploadFinished(Map<String, String> uploadedPaths, List<String> failedPaths);
    }

    @Override
    protected void release() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upload;
    }

    @Override
    protected void initView(View view) {
        mp3Urls = getArguments().getStringArrayList("mp3Urls");
        imageUrls = getArguments().getStringArrayList("imgUrls");
        videoPath = getArguments().getString("videoPath");

        uploadProgressBar = (ProgressBar) findView(R.id.upload_num);
        uploadNumText = findTextView(R.id.tv_upload_num);

        findButton(R.id.btn_cancel).setOnClickListener(this);

        // mp3 paths go into the upload list unchanged, ahead of any images.
        if (mp3Urls != null && mp3Urls.size() > 0)
            uploadedUrls.addAll(mp3Urls);
        //处理图片
        if (imageUrls != null && imageUrls.size() > 0) {
            //压缩图片
            String[] imagePaths = imageUrls.toArray(new String[imageUrls.size()]);
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            uploadNumText.setText("正在压缩图片...");
            // Compression runs before addVideoAndUpload, so the upload starts only once it is
            // done; if it fails, the dialog closes without calling the listener.
            Tiny.getInstance().source(imagePaths).batchAsFile().withOptions(options).batch(new FileBatchCallback() {
                @Override
                public void callback(boolean isSuccess, String[] outfile) {
                    if (isSuccess) {
                        // Adds the compressed output paths, not the original image paths.
                        for (String url : outfile) {
                            uploadedUrls.add(url);
                        }
                        addVideoAndUpload();
                    } else {
                        showToast("图片压缩失败！请重试或者重新拍照！");
                        removeFragment();
                    }
                }
            });
        } else {
            addVideoAndUpload();

        }
    }

    /**
     * Called at most once per initView run, so the upload starts once; a blank video path uploads
     * only what is already listed.
     */
    private void addVideoAndUpload() {
        if (!TextUtils.isEmpty(videoPath)) {
            // Paths that CommonUtils.isVideo accepts are copied first; any other non-empty path is
            // uploaded as is.
            if (CommonUtils.isVideo(videoPath)) {
                copyVideo();
            } else uploadedUrls.add(videoPath);
        }
        startUpload();

    }

    private void copyVideo() {
        uploadNumText.setText("正在处理视频资源...");

        // Every copy goes to the same myvideo.mp4 in the tempvideo directory, and the copy runs on
        // the calling thread before the upload starts.
        String destinationPath = FileUtils.getDirectory("tempvideo") + "myvideo.mp4";
        File destinationFile = new File(destinationPath);
        File sourceFile = new File(videoPath);
        CommonUtils.copyFile(sourceFile, destinationFile, true);

        uploadedUrls.add(destinationFile.getPath());
    }

    private void startUpload() {
        OssUploader.getInstance()
                .init(activity.getApplicationContext())
                .uploadByType(uploadedUrls, new UploadCallback() {
                    @Override
                    public void onUploadFinished(final Map<String, String> urls, final List<String> errors) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (uploadListener != null) {
                                    uploadListener.onUploadFinished(urls, errors);
                                }
                                removeFragment();
                            }
                        });

                    }

                    @Override
                    public void onUploadProgress(final long progress, final long maxProgress, final boolean tagType) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The long values are cast to int for the ProgressBar.
                                uploadProgressBar.setMax((int) maxProgress);
                                uploadProgressBar.setProgress((int) progress);
                                // When tagType is true, the text shows kilobytes using integer
                                // division, e.g. 2048 of 10240 bytes reads 2/10KB; otherwise the
                                // numbers are shown as file counts.
                                if (tagType) {
                                    uploadNumText.setText("已上传" + progress / 1024 + "/" + maxProgress / 1024 + "KB");
                                } else
                                    uploadNumText.setText("已上传" + progress + "/" + maxProgress + "个");
                            }
                        });
                    }
                });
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancels through the shared uploader and closes; the listener is not called from
                // here.
                OssUploader.getInstance().cancelAll();
                removeFragment();
                break;
        }
    }
}
