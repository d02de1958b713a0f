/*
 * Lets the user pick one image, compresses it, uploads it to object storage and returns its remote
 * URL. newIntent carries an earlier image path for preview and an upload type whose number picks
 * the sample image and hint. Picking goes through MultiImageSelector with request code 10; submit
 * compresses selectedPath with Tiny, uploads the output with OssUploader and, on success, sets
 * result code 10 with photoUrl and outfile extras before finishing. Upload callbacks may arrive
 * off the UI thread, so view changes are posted with runOnUiThread.
 */
package com.evrovo.yyb.me.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.oss.OssUploadItem;
import com.evrovo.yyb.framework.utils.oss.OssUploader;
import com.evrovo.yyb.framework.utils.oss.UploadCallback;
import com.evrovo.yyb.me.vip.model.item.VipUploadItem;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 上传图片页
 */

public class VipUploadPhotoActivity extends BaseActivity {

    private RelativeLayout addLayout;
    private ImageView photoView;
    private ImageView sampleView;
    private TextView hintText;
    private Button submitButton;

    /**
     * Raw selector result; only its first entry is used.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Set only when the selector returns, so a page opened with an earlier preview still needs a
     * new pick before submit is accepted.
     */
    private String selectedPath;
    /**
     * Compressed file path, returned to the caller as outfile so a later visit can preview it.
     */
    private String outfileName;
    /**
     * Preview source read from the intent; the caller passes the compressed path from an earlier
     * upload.
     */
    private String photoUrl;

    /**
     * Static: newIntent sets it and also puts its type into the intent, which initListeners
     * reads, so the page must be started through newIntent.
     */
    private static VipUploadItem uploadType;

    public static Intent newIntent(Context context, String photoUrl, VipUploadItem uploadFlag) {
        Intent intent = new Intent(context, VipUploadPhotoActivity.class);
        // Stored under the key initListeners reads back; null or empty means no preview is shown.
        intent.putExtra("photoUrl", photoUrl);
        uploadType = uploadFlag;
        int type = uploadFlag.getType();
        intent.putExtra("uploadType", type);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_upload_photo;
    }

    @Override
    protected void initData() {
        setToolbarTitle("上传照片");

        addLayout = findRelativeLayout(R.id.rl_add);
        addLayout.setOnClickListener(this);
        photoView = findImageView(R.id.iv_photo);
        sampleView = findImageView(R.id.iv_sample);
        photoView.setVisibility(View.GONE);
        photoView.setOnClickListener(this);
        submitButton = findButton(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        hintText = findTextView(R.id.tv_hint);

        // 设置样图的宽度
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.teacher1);
        // The sample width is the drawable's intrinsic height times 1.448; for example, a height
        // of 500 px gives a width of 724 px, and only the width is changed.
        final int height = drawable.getIntrinsicHeight();

        final ViewGroup.LayoutParams lp = sampleView.getLayoutParams();
        lp.width = (int) (1.448 * height);
        sampleView.setLayoutParams(lp);
    }

    @Override
    protected void initListeners() {
        photoUrl = getIntent().getStringExtra("photoUrl");
        // With an earlier image, the preview replaces the add placeholder and stays clickable for
        // choosing a new one.
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(this).load(photoUrl).placeholder(R.drawable.mis_default_error).error(R.drawable.mis_default_error).into(photoView);
            photoView.setVisibility(View.VISIBLE);
            photoView.setClickable(true);
            addLayout.setVisibility(View.GONE);
        }

        // A missing extra reads as 0, which matches no case, so the layout's own sample and hint
        // remain.
        switch (getIntent().getIntExtra("uploadType", 0)) {
            // 手持照片
            case 1:
                sampleView.setImageResource(R.drawable.teacher2);
                hintText.setText("上传手持内页照片");
                break;
            // 教师资格证外页
            case 2:
                sampleView.setImageResource(R.drawable.teacher3);
                hintText.setText("上传教师资格证书外页照片");
                break;
            // 教师资格证内页
            case 3:
                sampleView.setImageResource(R.drawable.teacher1);
                hintText.setText("上传教师资格证书内页照片");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 更换照片
            case R.id.iv_photo:
                // Single-choice picker with camera; the choice returns under request code 10 to
                // onActivityResult.
                MultiImageSelector.create()
                        .showCamera(true)
                        .single()
                        .start(this, 10);
                break;
            // 提交
            case R.id.btn_submit:
                // A preview from the intent alone does not count; a new image must have been
                // picked.
                if (TextUtils.isEmpty(selectedPath)) {
                    showToast("请选择照片！");
                    return;
                }

                // 压缩后上传
                Tiny.getInstance()
                        .source(selectedPath)
                        .asFile()
                        .compress(new FileCallback() {
                            @Override
                            public void callback(boolean isSuccess, String outfile) {
                                // If compression fails, nothing further happens: no toast and no
                                // loading indicator.
                                if (isSuccess) {
                                    showLoading();
                                    outfileName = outfile;
                                    // The compressed output is uploaded, not the original; the
                                    // callback reports uploaded URLs by key and a list of failed
                                    // files.
                                    OssUploader.getInstance().init(getApplicationContext()).uploadFile(outfileName, OssUploadItem.HOMEWORK_IMG, new UploadCallback() {
                                        @Override
                                        public void onUploadProgress(long currentSize, long totalSize, boolean success) {

                                        }

                                        @Override
                                        public void onUploadFinished(Map<String, String> uploadFiles, List<String> failFiles) {
                                            // Called on the upload thread: the loading dialog is closed on the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                }
                                            });
                                            // Any failed file blocks the result and leaves the
                                            // page open for another try.
                                            if (failFiles != null && failFiles.size() > 0) {
                                                showToast("上传失败！请重新上传！");
                                            } else {
                                                // Each entry replaces the previous result, so the
                                                // caller gets the URL of the last entry iterated; if
                                                // both collections are empty, nothing is returned
                                                // and the page stays open.
                                                if (uploadFiles != null && uploadFiles.size() > 0) {
                                                    for (String key : uploadFiles.keySet()) {
                                                        String photoUrl = uploadFiles.get(key);

                                                        Intent intent = new Intent(VipUploadPhotoActivity.this, ApplyVipActivity.class);
                                                        intent.putExtra("photoUrl", photoUrl);
                                                        intent.putExtra("outfile", outfileName);

                                                        // Result code 10 is not RESULT_OK; ApplyVipActivity
                                                        // reads the extras without checking the code.
                                                        setResult(10, intent);
                                                    }

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The photo and button are disabled so nothing can
                                                            // be resubmitted before finish takes effect.
                                                            photoView.setClickable(false);
                                                            submitButton.setEnabled(false);
                                                            showToast("提交成功！");
                                                            finish();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                break;
            // 添加图片
            case R.id.rl_add:
                MultiImageSelector.create()
                        .showCamera(true)
                        .single()
                        .start(this, 10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks fail the RESULT_OK check and change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    selectedPaths = data.getStringArrayListExtra("select_result");
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        // An empty list leaves selectedPath as it was, and the views below still
                        // switch to the preview.
                        selectedPath = selectedPaths.get(0);
                    }
                    // 显示所选照片
                    photoView.setVisibility(View.VISIBLE);
                    addLayout.setVisibility(View.GONE);
                    photoView.setClickable(true);

                    // Glide shows the newly picked local file in place of any earlier preview.
                    Glide.with(this).load(selectedPath).placeholder(R.drawable.mis_default_error).error(R.drawable.mis_default_error).into(photoView);
                    break;
                case 20:
                    data.getStringArrayListExtra("preview_result");
                    break;
            }
        }
    }
}
