/*
 * Shows one holiday homework task and, for users who are not paid users and have not completed it,
 * lets them attach a recording, up to six photos and a video, then upload and submit them.
 * initData reads the intent extras and prepares the list, and initListeners calls loadDetail,
 * which asks the presenter for data. The presenter answers through showCustomHomework or
 * showCompleteDetail, which rebuild the adapter rows. Row actions open a recorder dialog, an image
 * selector or the system video picker, and their results return through onActivityResult, where
 * videos are transcoded before the row is replaced. The bottom button then gathers the rows'
 * paths, uploads them and submits the returned URLs.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.ffmpeg.FfmpegListener;
import com.evrovo.yyb.framework.utils.ffmpeg.FfmpegLoadCallback;
import com.evrovo.yyb.framework.utils.ffmpeg.FfmpegRunner;
import com.evrovo.yyb.framework.utils.videoPlayer.VideoTimeUtils;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.HolidayHomeworkDetailCompleteItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.adapter.PublicHomeworkDetailAdapter;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkActionListener;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkPresenter;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkView;
import com.evrovo.yyb.main.holidayhomework.publichomework.bean.PublicHomeworkDetailItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.ZzySubmitHelper;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.AudioRecorderDialog;
import com.evrovo.yyb.message.ProgressDialog;
import com.evrovo.yyb.message.UpLoadProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.photopicker.intent.PhotoPreviewIntent;

/**
 * Activity that acts as the view for PublicHomeworkPresenter. Its fields carry state between the
 * adapter callbacks, onActivityResult and onClick, so that a result coming back from another
 * screen can update the row that started it.
 */
public class PublicHomeworkDetailsActivity extends BaseActivity<PublicHomeworkPresenter> implements PublicHomeworkView {
    private MRecyclerView recyclerView;
    /**
     * Read from the "isComplete" extra, which only createCompleteIntent sets. When true, the
     * bottom button is never shown, row taps are ignored, and submission rows that have no server
     * content are left out.
     */
    private boolean isComplete;
    /**
     * Read from the "isCheck" extra. For paid users it decides whether empty submission rows are
     * hidden.
     */
    private boolean isCheck;
    /**
     * A non-empty value sends loadDetail down the custom-homework path. It is also the homework id
     * put into the submission.
     */
    private String homeworkId;
    private PublicHomeworkDetailAdapter adapter;
    /**
     * Comes from the "item" extra, or is replaced in showCustomHomework. Its isCanSubmit flags
     * decide which submission rows exist.
     */
    private ZybKfItem homeworkItem;
    /**
     * Set only by showCustomHomework and added to the submitted item.
     */
    private String detailId;

    //底部按钮
    private LinearLayout bottomBox;
    /**
     * Looked up only when the user is not a paid user and isComplete is false, so it stays null
     * otherwise. The click listener is set in the same branch.
     */
    private Button bottomButton;

    //是否有填写的内容
    private boolean hasContent;

    //照片选择相关
    private final int photoRequestCode = 88;
    /**
     * Shared by showCompleteDetail, the picker launch and the photo result. The photo result
     * replaces it with the list the selector returns.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Adapter position remembered when the photo row is tapped, so the picker result updates that
     * same row.
     */
    private int photoItemPosition;
    /**
     * Filled from the adapter in onClick and passed to the upload dialog.
     */
    private ArrayList<String> photoPaths;

    //视频选择相关
    private final int videoRequestCode = 77;
    /**
     * Position of the video row, remembered before the system picker is opened.
     */
    private int videoItemPosition;
    /**
     * Path of the picked video. It becomes tempVideoPath after a transcode finishes, is cleared
     * when the video is deleted, and is overwritten from the video row in onClick.
     */
    private String videoPath;

    //录音相关
    private int audioItemPosition;

    //视频转码相关
    private ProgressDialog progressDialog;
    /**
     * Recreated on every loadDetail call, including retries from the error tip.
     */
    private FfmpegRunner videoTranscoder;
    /**
     * Written by the asynchronous load callback. If it is still false when a video is picked,
     * transcoding is skipped and the original file is used.
     */
    private boolean transcoderReady;

    /**
     * 转码后的缓存文件
     */
    private String tempVideoPath = FileUtils.buildPath(new String[]{
            "tempvideo",
    }) + "";

    /**
     * Leaves "homeworkId" unset, so loadDetail takes the branch that uses the passed item.
     */
    public static Intent createCheckIntent(Context context, boolean isCheck, ZybKfItem item) {
        Intent intent = new Intent(context, PublicHomeworkDetailsActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("isCheck", isCheck);
        return intent;
    }

    /**
     * Passes no item. homeworkItem is filled later by showCustomHomework once the presenter
     * returns.
     */
    public static Intent createCompleteIntent(Context context, String homeworkId, boolean isComplete) {
        Intent intent = new Intent(context, PublicHomeworkDetailsActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("isComplete", isComplete);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_homework_details;
    }

    @Override
    protected int getTitleResId() {
        return R.string.public_homework_details;
    }

    @Override
    protected void initData() {
        // The presenter needs this activity both as the context and as the view it calls back.
        presenter = new PublicHomeworkPresenter(this, this);
        isComplete = getIntent().getBooleanExtra("isComplete", false);
        isCheck = getIntent().getBooleanExtra("isCheck", false);
        homeworkItem = getIntent().getParcelableExtra("item");
        homeworkId = getIntent().getStringExtra("homeworkId");
        // The submit bar exists only for users who are not paid users working on homework that is
        // not complete. Every other code path checks bottomBox or bottomButton against this.
        if (!UserSession.isPaidUser() && !isComplete) {
            bottomBox = findLinearLayout(R.id.bottom_box);
            bottomBox.setVisibility(View.VISIBLE);
            bottomButton = findButton(R.id.bottom_btn);
            bottomButton.setOnClickListener(this);
        }
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The loading tip stays until showCompleteDetail sets the adapter or showError swaps in
        // the error tip.
        recyclerView.showLoadingTip();
        // Only the tip action does anything here: tapping the error or loading tip calls
        // loadDetail again. Refresh and load-more are no-ops.
        recyclerView.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem items) {
                loadDetail();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void initListeners() {
        // The first load runs here, after initData has set up the views and read the extras.
        loadDetail();
    }

    /**
     * Chooses the data source from the extras and reloads the transcoder binary. With no
     * homeworkId, the passed item must carry both a homework id and a student id to fetch the
     * checked detail. Otherwise the screen renders from the item alone with an empty completion
     * record.
     */
    private void loadDetail() {
        if (TextUtils.isEmpty(homeworkId)) {
            if (homeworkItem.getStudentId() != null && homeworkItem.getHomeworkId() != null) {
                presenter.loadCheckDetail(homeworkItem.getHomeworkId(), homeworkItem.getStudentId());
            } else {
                // No network call is made here. The rows come straight from homeworkItem's flags
                // and title.
                showCompleteDetail(new HolidayHomeworkDetailCompleteItem());
            }
        } else {
            // This result arrives in showCustomHomework, which may trigger a second request for
            // the completion record.
            presenter.loadSysCustomHomework(homeworkId, UserSession.getUid());
        }

        //视频转码工具加载
        videoTranscoder = new FfmpegRunner(this);
        // The load is asynchronous, so a video picked before onSuccess fires is used without
        // transcoding.
        videoTranscoder.loadBinary(new FfmpegLoadCallback() {
            @Override
            public void onSuccess() {
                transcoderReady = true;
            }

            @Override
            public void onFailure(String msg) {
                transcoderReady = false;
                showToast(msg + "");
            }
        });
    }

    /**
     * Left empty. Submission finishes through ZzySubmitHelper inside onClick instead.
     */
    @Override
    public void onHomeworkSubmitted(String homeworkId) {

    }

    @Override
    public void showHomeworkList(List<ZybKfItem> list) {

    }

    /**
     * Builds the rows in a fixed order: type 2 title, type 3 content, then type 4 audio, type 5
     * photos and type 6 video. Each submission row is added only when homeworkItem allows that
     * kind. The adapter is recreated each time.
     */
    @Override
    public void showCompleteDetail(HolidayHomeworkDetailCompleteItem item) {
        // A missing record is treated as one with no audio, images or video, so every getter below
        // returns empty values.
        if (item == null) {
            item = new HolidayHomeworkDetailCompleteItem();
        }
        ArrayList<PublicHomeworkDetailItem> list = new ArrayList<>();
        list.add(new PublicHomeworkDetailItem().setItemType(2).setTitle(homeworkItem.getTitle()));
        list.add(new PublicHomeworkDetailItem().setItemType(3).setContent(homeworkItem.getContent()));
        // If the homework accepts none of the three kinds, there is nothing to submit, so the
        // bottom bar is hidden again.
        if (bottomBox != null && !UserSession.isPaidUser()
                && !homeworkItem.isCanSubmitAudioS()
                && !homeworkItem.isCanSubmitPicC()
                && !homeworkItem.isCanSubmitVedioS())
            bottomBox.setVisibility(View.GONE);
        //录音子项
        if (homeworkItem.isCanSubmitAudioS()) {
            PublicHomeworkDetailItem audioItem = new PublicHomeworkDetailItem();
            // For users who are not paid users, checks whether a recording file exists under the
            // homework "record" folder for this user, named by the item id, and sets that path on
            // the row.
            if (!UserSession.isPaidUser()) {
                String localAudioPath = DownLoadFileDefine
                        .buildPath("",
                                DownLoadFileDefine.eDownLoadFileName.eHomework,
                                "record", UserSession.getUid())
                        + homeworkItem.getId() + "";
                if (FileUtils.fileExists(localAudioPath)) {
                    audioItem.setAudioPath(localAudioPath);
                }
            }
            if (UserSession.isPaidUser()) {
                // Rule for paid users: show the row if the server has audio or the screen is not
                // in check mode. For other users the test at the next branch uses isComplete
                // instead. Example: not a paid user, isComplete true, no audio gives no audio row.
                if (!TextUtils.isEmpty(item.getAudios()) || !isCheck) {
                    list.add(audioItem.setItemType(4)
                            .setImage(R.drawable.public_homework_detail_btn_voice_bg)
                            .setMethodName(getString(R.string.commit_mode_record))
                            .setAudioPath(item.getAudios()));
                }
            } else {
                if (!TextUtils.isEmpty(item.getAudios()) || !isComplete) {
                    list.add(audioItem.setItemType(4)
                            .setImage(R.drawable.public_homework_detail_btn_voice_bg)
                            .setMethodName(getString(R.string.commit_mode_record))
                            .setAudioPath(item.getAudios()));
                }
            }
        }

        //图片子项
        if (homeworkItem.isCanSubmitPicC()) {
            // Cleared first so that a reload does not append the same images twice.
            selectedImages.clear();
            // Fills selectedImages from the record's six image fields, skipping empty ones.
            addImagesFrom(item);
            if (UserSession.isPaidUser()) {
                if (selectedImages.size() > 0 || !isCheck) {
                    list.add(new PublicHomeworkDetailItem().setItemType(5)
                            .setImage(R.drawable.public_homework_detail_btn_photo_bg)
                            .setMethodName(getString(R.string.commit_mode_photos))
                            .setImageList(selectedImages));
                }
            } else {
                if (selectedImages.size() > 0 || !isComplete) {
                    list.add(new PublicHomeworkDetailItem().setItemType(5)
                            .setImage(R.drawable.public_homework_detail_btn_photo_bg)
                            .setMethodName(getString(R.string.commit_mode_photos))
                            .setImageList(selectedImages));
                }
            }
        }

        //视频子项
        if (homeworkItem.isCanSubmitVedioS()) {
            // Same show-or-hide rule as audio and photos, applied to the record's video value.
            if (UserSession.isPaidUser()) {
                if (!TextUtils.isEmpty(item.getVedios()) || !isCheck) {
                    list.add(new PublicHomeworkDetailItem().setItemType(6)
                            .setImage(R.drawable.public_homework_detail_btn_video_bg)
                            .setMethodName(getString(R.string.commit_mode_video))
                            .setVideoPath(item.getVedios()));
                }
            } else {
                if (!TextUtils.isEmpty(item.getVedios()) || !isComplete) {
                    list.add(new PublicHomeworkDetailItem().setItemType(6)
                            .setImage(R.drawable.public_homework_detail_btn_video_bg)
                            .setMethodName(getString(R.string.commit_mode_video))
                            .setVideoPath(item.getVedios()));
                }
            }
        }

        // The listener methods below are the only way the rows report user actions back to this
        // activity.
        adapter = new PublicHomeworkDetailAdapter(this, list, isComplete, new PublicHomeworkActionListener() {
            @Override
            public void onItemAction(int position) {
                // Paid users and completed homework get a read-only list, so every row tap stops
                // here.
                if (UserSession.isPaidUser() || isComplete) {
                    return;
                }
                // The view type matches the item type set when building the rows: 4 is audio, 5 is
                // photos, 6 is video.
                switch (adapter.getItemViewType(position)) {
                    case 4:
                        //语音
                        audioItemPosition = position;
                        AudioRecorderDialog.show(PublicHomeworkDetailsActivity.this, homeworkItem, null, new AudioRecorderDialog.RecordConfirmListener() {
                            @Override
                            public void onRecordConfirmed(String audioPath) {
                                // Only a recording that exists on disk replaces the row at the
                                // remembered position.
                                if (FileUtils.fileExists(audioPath)) {
                                    adapter.updateItem(audioItemPosition, new PublicHomeworkDetailItem()
                                            .setItemType(4)
                                            .setAudioPath(audioPath)
                                    );
                                }
                            }
                        });
                        break;
                    case 5:
                        //图片
                        photoItemPosition = position;
                        // The selector starts with no preselected images and allows at most six,
                        // which matches the six image fields read back in addImagesFrom.
                        selectedImages.clear();
                        MultiImageSelector.create()
                                .count(6)
                                .origin(selectedImages)
                                .start(PublicHomeworkDetailsActivity.this, photoRequestCode);
                        break;
                    case 6:
                        //视频
                        videoItemPosition = position;
                        // Opens any app that can return openable video content. The choice comes
                        // back to onActivityResult under videoRequestCode.
                        Intent intent = new Intent();
                        intent.setType("video/*"); //选择视频
                        intent.setAction(Intent.ACTION_GET_CONTENT); //Pick an item from the data
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, videoRequestCode);
                        break;
                }
            }

            @Override
            public void onPhotoClick(int position) {
                // Audio playback is paused before the preview screen opens.
                if (adapter != null) adapter.pauseAudio();
                PhotoPreviewIntent previewIntent = new PhotoPreviewIntent(PublicHomeworkDetailsActivity.this);
                previewIntent.setTypes(2);
                previewIntent.setPhotoPaths(adapter.getImagePaths());
                previewIntent.setCurrentItem(position);
                startActivity(previewIntent);
            }

            @Override
            public void onAddPhoto() {
                //图片编辑
                MultiImageSelector.create()
                        .count(6)
                        .origin(adapter.getImagePaths() != null ? adapter.getImagePaths() : selectedImages)
                        .start(PublicHomeworkDetailsActivity.this, photoRequestCode);
            }

            @Override
            public void onPlayVideo(String path) {
                //视频回放
                if (adapter != null)
                    adapter.pauseAudio();
                Intent intent = VideoPlayActivity.createIntent(PublicHomeworkDetailsActivity.this, "", path);
                startActivity(intent);
            }

            @Override
            public void onAudioDeleted() {
            }

            @Override
            public void onVideoDeleted() {
                // Clears only the remembered path. onClick reads the path from the video row
                // itself again.
                videoPath = null;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the homework and detail id for the submission. Completed homework needs a second
     * request for the submitted content, while open homework renders at once with an empty record.
     */
    @Override
    public void showCustomHomework(ZybKfItem data, String detailId) {
        this.homeworkItem = data;
        this.detailId = detailId;
        if (isComplete) {
            presenter.loadCompleteItem(homeworkId, UserSession.getUid());
        } else {
            showCompleteDetail(new HolidayHomeworkDetailCompleteItem());
        }
    }

    @Override
    public void showError(String msg) {
        // The error tip's action calls loadDetail through the TipsCallback set in initData.
        recyclerView.showErrorTip();
    }

    @Override
    public void appendHomeworkList(List<ZybKfItem> list) {

    }

    /**
     * Collects the non-empty values of img1 to img6, in that order. Example: only img1 and img3
     * set gives a two-item list.
     */
    private void addImagesFrom(HolidayHomeworkDetailCompleteItem item) {
        addIfNotEmpty(item.getImg1(), selectedImages);
        addIfNotEmpty(item.getImg2(), selectedImages);
        addIfNotEmpty(item.getImg3(), selectedImages);
        addIfNotEmpty(item.getImg4(), selectedImages);
        addIfNotEmpty(item.getImg5(), selectedImages);
        addIfNotEmpty(item.getImg6(), selectedImages);
    }

    private void addIfNotEmpty(String src, List<String> list) {
        if (!TextUtils.isEmpty(src)) {
            list.add(src);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves every row unchanged.
        if (resultCode != RESULT_OK) {
            return;
        } else {
            switch (requestCode) {
                case videoRequestCode:
                    try {
                        // If data is null, videoPath keeps its previous value, and that value is
                        // what gets transcoded.
                        if (data != null) videoPath = CommonUtils.getPathFromUri(this, data.getData());
                        if (videoPath != null) {
                            // Argument string for FfmpegRunner: the input path, then H.264 video
                            // with the ultrafast preset at CRF 24 and AAC stereo audio at 44100 Hz
                            // and 96k, written to tempVideoPath.
                            String toMp4 = videoPath
                                    + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k "
                                    + tempVideoPath;
                            // Cancelling the dialog refreshes the video row with whatever
                            // videoPath holds at that moment.
                            progressDialog = ProgressDialog.newInstance("", "",
                                    new ProgressDialog.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                            showToast("");
                                            videoTranscoder.isSupported();
                                            updateVideoItem();
                                        }
                                    });
                            // The duration is converted from milliseconds to whole seconds so it
                            // can be compared with the seconds reported in onProgress. Example:
                            // 95,400 ms becomes 95.
                            int totalDuration = (int) (VideoTimeUtils.getDuration(videoPath) / 1000L);
                            progressDialog.showFragment(this, progressDialog);
                            if (transcoderReady) {
                                videoTranscoder.execute(toMp4, new FfmpegListener() {
                                    @Override
                                    public void onMessage(String message) {
                                        Log.d("onExecSuccess", message);
                                        progressDialog.removeFragment();
                                        videoPath = tempVideoPath;
                                        Log.d("thread", Thread.currentThread().getName());
                                        updateVideoItem();
                                    }

                                    @Override
                                    public void onError(String error) {
                                        showToast("");
                                        progressDialog.removeFragment();
                                        updateVideoItem();
                                    }

                                    @Override
                                    public void onProgress(int durationSec) {
                                        // Percent is the ratio of processed seconds to total
                                        // seconds from CommonUtils.divide, times 100, cut to an
                                        // int. Example: 38 of 95 gives about 0.4, so 40.
                                        int progress = (int) (CommonUtils.divide(durationSec, totalDuration, 2) * 100);
                                        progressDialog.setProgress(progress);
                                    }
                                });
                            } else {
                                // Without the binary loaded, the untranscoded file goes straight
                                // to the row check.
                                showToast("");
                                updateVideoItem();
                            }
                        } else {
                            showToast("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case photoRequestCode:
                    //相片编辑
                    selectedImages = data.getStringArrayListExtra(
                            "select_result");
                    adapter.updateItem(photoItemPosition, new PublicHomeworkDetailItem()
                            .setItemType(5)
                            .setImage(R.drawable.public_homework_detail_btn_photo_bg)
                            .setMethodName(getString(R.string.commit_mode_photos))
                            .setImageList(selectedImages)
                    );
                    break;
            }
        }
    }

    /**
     * Replaces the video row only when the check on the last three characters of videoPath passes;
     * otherwise it shows the MP4-only toast. Callers reach it after videoPath has been set to a
     * non-null value.
     */
    private void updateVideoItem() {
        if ("".equals(videoPath.substring(videoPath.length() - 3))) {
            adapter.updateItem(videoItemPosition, new PublicHomeworkDetailItem()
                    .setItemType(6)
                    .setImage(R.drawable.public_homework_detail_btn_video_bg)
                    .setMethodName(getString(R.string.commit_mode_video))
                    .setVideoPath(videoPath)
            );
        } else {
            showToast("只支持MP4格式视频上传！");
        }
    }

    @Override
    public void onClick(View view) {
        // The only click handled is the submit button, which is wired up only in initData's branch
        // for users who are not paid users.
        switch (view.getId()) {
            case R.id.bottom_btn:
                ArrayList<String> uploadQueue = new ArrayList<>();
                //动态子项填写检测
                if (adapter != null) {
                    // Walks every row and picks up what can be uploaded: audio paths go into
                    // uploadQueue, the adapter's image list into photoPaths, and the video row's
                    // path into videoPath. hasContent is set when any of them is present.
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        PublicHomeworkDetailItem adapterItem = adapter.getItem(i);
                        switch (adapterItem.getItemType()) {
                            case 4:
                                //语音检测
                                if (homeworkItem.isCanSubmitAudioS()) {
                                    if (adapterItem.getAudioPath() != null) {
                                        uploadQueue.add(adapterItem.getAudioPath());
                                        hasContent = true;
                                    }
                                }
                                break;
                            case 5:
                                //图片检测
                                if (homeworkItem.isCanSubmitPicC()) {
                                    photoPaths = adapter.getImagePaths();
                                    if (photoPaths != null && photoPaths.size() > 0) {
                                        hasContent = true;
                                    }
                                }
                                break;
                            case 6:
                                //视频检测
                                if (homeworkItem.isCanSubmitVedioS()) {
                                    videoPath = adapterItem.getVideoPath();
                                    if (videoPath != null) {
                                        File file = new File(videoPath);
                                        if (file != null && file.exists()) {
                                            // Integer division truncates to whole megabytes before
                                            // the comparison. Example: 53,000,000 bytes gives 50
                                            // and passes, while 53,477,376 bytes gives 51 and
                                            // stops the submit with an alert.
                                            if (file.length() / 1024 / 1024 > 50) {
                                                AlertDialog.show(this, "", "只能上传50M以内的视频哦!");
                                                return;
                                            }
                                            hasContent = true;
                                        } else {
                                            // A video row whose file is gone aborts the whole
                                            // submission, even if audio or photos were attached.
                                            showToast("视频文件不存在！");
                                            return;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }

                if (hasContent) {
                    // The button stays disabled until the upload or the submission fails.
                    bottomButton.setEnabled(false);
                    UpLoadProgressDialog.newInstance(this, uploadQueue, videoPath, photoPaths, new UpLoadProgressDialog.UploadListener() {
                        @Override
                        public void onUploadFinished(Map<String, String> uploadSuccess, List<String> uploadFailure) {
                            // Any failed file cancels the submission. The button is enabled again
                            // and the flag is reset so the user can retry.
                            if (uploadFailure != null && uploadFailure.size() > 0) {
                                hasContent = false;
                                showToast("");
                                bottomButton.setEnabled(true);
                            } else {
                                showLoading();
                                // Each uploaded URL is sorted by its last three characters: "mp3"
                                // is audio, "mp4" is video, and anything else is an image.
                                // Example: a URL ending in ".jpg" gives "jpg" and is added as an
                                // image.
                                Collection<String> values = uploadSuccess.values();
                                ZzySubmitItem post = new ZzySubmitItem();
                                String extendName = "";
                                for (String url : values) {
                                    extendName = url.substring(url.length() - 3);
                                    switch (extendName) {
                                        case "mp3":
                                            post.addAudio(url);
                                            break;
                                        case "mp4":
                                            post.addVedio(url);
                                            break;
                                        default:
                                            post.addImage(url);
                                    }
                                }
                                post.setHomeworkId(homeworkId);
                                post.addDetailId(detailId);
                                post.setModuleId("41");
                                post.setType("1");
                                post.setUserId(UserSession.getUid());
                                // The result reaches the caller only on success, through RESULT_OK
                                // and finish. On error the button is enabled again for another
                                // try.
                                ZzySubmitHelper.submitHomework(post, new ZzySubmitHelper.SubmitCallback() {
                                    @Override
                                    public void onSuccess() {
                                        hideLoading();
                                        showToast("");
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onError(HttpErrorItem item) {
                                        hideLoading();
                                        showToast(item.getMsg());
                                        hasContent = false;
                                        bottomButton.setEnabled(true);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    showToast("请上传作业！");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's audio player when the screen is destroyed.
        if (adapter != null) adapter.releaseAudio();
    }
}
