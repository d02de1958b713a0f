/*
 * Shows the result of a spoken dialogue challenge. It reads the evaluated sentences from its
 * intent and marks the challenge failed if any recorded score is under 70. It then shows the
 * matching background, animation and sound. From the result view the user can open a list of
 * per-sentence scores, whose recordings play one after another through one AudioPlayer.
 * currentIndex tracks the playing row and is passed to the player as a tag, so the player
 * callbacks update the right row. Sharing uploads the recordings, keeps the returned record id and
 * reuses it for later shares. In homework mode a confirm dialog submits the homework through the
 * presenter, which reports progress and the result back here.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.ShareDialog;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.book.homework.presenter.SpeechShowPresenter;
import com.evrovo.yyb.book.homework.student.HomeworkReportActivity;
import com.evrovo.yyb.book.homework.view.SpeechShowView;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationModel;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.db.entity.SpokenInfo;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.utils.audio.SoundEffects;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.message.ProgressDialog;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 人机对话
 */

public class ManMachineDialogueResultActivity extends BaseActivity<SpeechShowPresenter> implements SpeechShowView {

    /**
     * Starts true and is only cleared by the score scan in initListeners; its value picks the fail
     * or success layout, images and sound.
     */
    private boolean challengeSuccess = true;
    private FrameLayout resultBox;
    private ImageView speechBg;
    private LinearLayout detailBox;
    private ListView resultListView;
    private ImageView playButton;
    private ImageView againButton;
    private ImageView againImage;
    private Button shareButton;
    private Button reportButton;

    /**
     * Public setter, also used by the score scan; changing it after initListeners has run does not
     * redraw the result views.
     */
    public void setChallengeSuccess(boolean challengeSuccess) {
        this.challengeSuccess = challengeSuccess;
    }

    /**
     * Packs everything the screen needs into one intent. bookId (from gradeId) and homeworkId go
     * in as plain extras, the unit as Serializable, the detail list and homework item as
     * Parcelables, and the homework flag through the bundle. initData reads them back under the
     * same keys, so a key renamed here must also be renamed there.
     */
    public static Intent createIntent(Context context, String gradeId, SpeechEvaluationListUnitItem item, ArrayList<SpeechEvaluationDetailItem> list, HomeworkSubmitItem homeworkItem, boolean isDoHomework, String homeworkId) {
        Intent intent = new Intent(context, ManMachineDialogueResultActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("bookId", gradeId);
        bundle.putSerializable("item", item);
        bundle.putParcelableArrayList("list", list);
        bundle.putParcelable("homeworkItem", homeworkItem);
        intent.putExtra("homeworkId", homeworkId);
        bundle.putBoolean("isDoHomework", isDoHomework);
        intent.putExtras(bundle);
        return intent;
    }

    private ImageView failWordImage;
    private ImageView successWordImage;
    private ImageView failImage;
    private ImageView successImage;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_man_machine_dialogue_result;
    }

    private String bookId;
    private SpeechEvaluationListUnitItem speechUnit;
    private ArrayList<SpeechEvaluationDetailItem> detailList;
    private HomeworkSubmitItem homeworkItem;
    private LinearLayout detailBoxHomework;
    private String homeworkId;
    private RelativeLayout commonLayout;
    private boolean isDoHomework;
    /**
     * Created on the first submit that has a homework item, then reused; showSubmitResult,
     * showMessage and handler case 2 check it for null because it may never exist.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void initData() {
        // Reads the extras, binds views and click listeners, and builds the presenter and player;
        // initListeners later reads detailList, resultListView and the two result layouts set
        // here.
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        speechUnit = (SpeechEvaluationListUnitItem) intent.getSerializableExtra("item");
        homeworkItem = intent.getParcelableExtra("homeworkItem");
        detailList = intent.getParcelableArrayListExtra("list");
        // Defaults to false, so an intent without the flag opens the plain practice layout.
        isDoHomework = intent.getBooleanExtra("isDoHomework", false);
        setToolbarTitle("挑战结果");
        commonLayout = findRelativeLayout(R.id.rl_common);
        detailBoxHomework = findLinearLayout(R.id.ll_do_homework);
        findButton(R.id.btn_report).setOnClickListener(this);
        findButton(R.id.btn_save_homework).setOnClickListener(this);
        resultBox = (FrameLayout) findView(R.id.speech_result_box);
        speechBg = findImageView(R.id.speech_bg);
        detailBox = (LinearLayout) findViewById(R.id.speech_result_detail_box);
        resultListView = (ListView) findViewById(R.id.speech_result_listview);
        playButton = (ImageView) findViewById(R.id.speech_result_btn_play);
        againButton = (ImageView) findViewById(R.id.speech_result_btn_again);
        playButton.setOnClickListener(this);
        againButton.setOnClickListener(this);
        againImage = (ImageView) findViewById(R.id.speech_result_again);
        reportButton = (Button) findViewById(R.id.speech_result_report);
        againImage.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.speech_result_share);
        shareButton.setOnClickListener(this);
        failWordImage = (ImageView) findViewById(R.id.iv_fail_word);
        successWordImage = (ImageView) findViewById(R.id.iv_success_word);
        failImage = (ImageView) findViewById(R.id.iv_fail);
        successImage = (ImageView) findViewById(R.id.iv_success);
        // These two result layouts are made visible by initListeners after the score check, one or
        // the other.
        failLayout = (LinearLayout) findViewById(R.id.ll_challenge_fail);
        successLayout = (LinearLayout) findViewById(R.id.ll_challenge_success);

        if (isDoHomework) {  //作业
            // homeworkId is only read in homework mode and stays null otherwise; it is used by the
            // homework submit and by the report screen opened after saving.
            homeworkId = intent.getStringExtra("homeworkId");
            // Homework mode swaps the common action row for the homework row and hides the retry
            // button.
            commonLayout.setVisibility(View.GONE);
            detailBoxHomework.setVisibility(View.VISIBLE);
            againButton.setVisibility(View.GONE);
        }

        // The presenter gets this activity as its SpeechShowView, so its results come back through
        // showSubmitResult, showMessage and showProgress.
        presenter = new SpeechShowPresenter(this);
        // audioListener is a field initializer, so it already exists when the player is built
        // here.
        audioPlayer = new AudioPlayer(this, audioListener);
        audioPlayer.setUpdateInterval(100);
    }

    @Override
    protected void initListeners() {
        // Triggers the finish-challenge point rule each time listeners are set up, before the
        // result is worked out.
        triggerPointRule(PointRuleEnum.eFinishSpeechEvaluationChallenge);
        // The adapter wraps the same detailList the upload and handler use, so row indexes and
        // list positions match.
        evaluationAdapter = new SpeechDetailAdapter(this, resultListView, detailList);
        resultListView.setAdapter(evaluationAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                audioPlayer.stop();
                // Subtracting one because playNextRecording increments before playing, so the
                // tapped row is the one that plays. If the list has a header, the same arithmetic
                // lines the position up with the adapter index.
                currentIndex = position - 1;
                playNextRecording();
            }
        });

        // The challenge fails as soon as any sentence with a SpokenInfo scores below 70; sentences
        // without one are ignored, so a list with no SpokenInfo at all counts as success. Example:
        // scores 85, 69, 90 stop the loop at the second item with challengeSuccess false; a score
        // of exactly 70 passes.
        for(int i = 0;i<detailList.size();i++){
            SpokenInfo spokenInfo = detailList.get(i).getSpokenInfo();
            if(spokenInfo!=null) {
                if (spokenInfo.getScore() < 70) {
                    setChallengeSuccess(false);
                    break;
                }
            }
        }

        if (!challengeSuccess) {
            failLayout.setVisibility(View.VISIBLE);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // inSampleSize 2 decodes the background at half width and half height, a quarter of
            // the pixels.
            opt.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.challenge_fail_bg, opt);
            speechBg.setImageBitmap(bitmap);
            // Glide plays the fail animation as a GIF and caches the source data on disk.
            Glide.with(ManMachineDialogueResultActivity.this).load(R.drawable.challenge_fail).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(failImage);
            failWordImage.setImageDrawable(ContextCompat.getDrawable(ManMachineDialogueResultActivity.this, R.drawable.challenge_fail_word));
            SoundEffects.playChallengeFail();

        } else {
            // Same steps as the fail branch, using the success resources and sound.
            successLayout.setVisibility(View.VISIBLE);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.challenge_success_bg, opt);
            speechBg.setImageBitmap(bitmap);
            Glide.with(ManMachineDialogueResultActivity.this).load(R.drawable.challenge_success).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(successImage);
            successWordImage.setImageDrawable(ContextCompat.getDrawable(ManMachineDialogueResultActivity.this, R.drawable.challenge_success_word));
            SoundEffects.playChallengeSuccess();
        }
    }

    @Override
    public void showSpeechItems(List<HomeworkSpeechShowItem> itemList) {
    }

    @Override
    public void showSubmitResult(boolean isPush) {
        if (progressDialog != null) {
            progressDialog.removeFragment();
        }
        showToast("提交成功");
        if (isPush) { //发布
            sendRefreshBroadcast();
        } else { //保存
            Intent intent = HomeworkReportActivity.newIntent(ManMachineDialogueResultActivity.this, homeworkId, true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void showMessage(String msg) {
        if (progressDialog != null) {
            progressDialog.removeFragment();
        }
    }

    @Override
    public void showProgress(String msg,int current,int total,int progress) {
        Message message = new Message();
        message.what = 2;
        message.obj = progress;
        message.arg1 = current;
        message.arg2 = total;
        handler.sendMessage(message);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speech_result_again:
            case R.id.speech_result_btn_again:
                // Retry rebuilds the dialogue screen from the same book, unit and sentence list,
                // and finishes this screen before starting it.
                Intent intent = ManMachineDialogueActivity.createIntent(this,bookId,speechUnit,detailList);
                finish();
                startActivity(intent);
                break;
            case R.id.speech_result_report: //成绩
                // Both report buttons swap the result box for the sentence list and start playback
                // at currentIndex + 1. From the initial -1, that is the first row with a
                // recording.
                detailBox.setVisibility(View.VISIBLE);
                speechBg.setVisibility(View.GONE);
                resultBox.setVisibility(View.GONE);
                setToolbarTitle("单句得分");
                playNextRecording();
                break;
            case R.id.speech_result_share: //分享
                uploadAndShare();
                break;
            case R.id.btn_report: //作业,成绩
                detailBox.setVisibility(View.VISIBLE);
                speechBg.setVisibility(View.GONE);
                resultBox.setVisibility(View.GONE);
                setToolbarTitle("单句得分");
                playNextRecording();
                break;
            case R.id.btn_save_homework: //作业，提交
                // Only the right-hand button submits; both buttons return true.
                ConfirmDialog.show(this, "提示", "确认提交作业吗？(提交之后不可再次提交)", new ConfirmDialog
                        .ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        // Submits with an empty voice test time and challenge count and status
                        // "1"; submitHomework adds files, detail ids and scores from the intent's
                        // homework item.
                        submitHomework(UserSession.getUid(), homeworkId, speechUnit.getOralunitId(), "", "", "1");
                        return true;
                    }
                });
                break;

            case R.id.speech_result_btn_play: //人机对话播放
                // -1 means nothing has started yet or the list has played to its end, so the
                // button starts again from the first playable row; otherwise it pauses or resumes
                // the current row.
                if (currentIndex == -1) {
                    playNextRecording();
                } else {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isDoHomework) {
            if(detailBox.getVisibility()!=View.VISIBLE){
                super.onBackPressed();
            }else{
                detailBox.setVisibility(View.GONE);
                speechBg.setVisibility(View.VISIBLE);
                resultBox.setVisibility(View.VISIBLE);
                setToolbarTitle("挑战结果");
                if(audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(isDoHomework) {
            if (detailBox.getVisibility() != View.VISIBLE) {
                return super.onOptionsItemSelected(item);
            } else {
                detailBox.setVisibility(View.GONE);
                speechBg.setVisibility(View.VISIBLE);
                resultBox.setVisibility(View.VISIBLE);
                setToolbarTitle("挑战结果");
                if(audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                return true;
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // Plays the next item that has a recording, skipping empty ones
    private void playNextRecording() {
        // Steps forward and recurses past rows whose evaluation path is null or empty; past the
        // last row the index resets to -1 and nothing plays. Example: with paths empty, set, empty
        // and currentIndex -1, row 1 plays; when it completes, row 2 is skipped and the index goes
        // back to -1. onComplete calls this method to chain rows.
        currentIndex++;
        if (currentIndex > evaluationAdapter.getCount() - 1) {
            currentIndex = -1;
        } else {
            if (TextUtils.isEmpty(evaluationAdapter.getDetailItem(currentIndex).getEvaluationPath())) {
                playNextRecording();
            } else {
                audioPlayer.setSource(evaluationAdapter.getDetailItem(currentIndex).getEvaluationPath());
                // The index travels with the player as tags[0]; the callbacks below read object[0]
                // to find the row, so every start must set it.
                audioPlayer.setTags(new Object[]{currentIndex});
                audioPlayer.play();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // audioPlayer is null before initData has run, hence the check before stopping and
        // releasing it.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onDestroy();
    }

    // Uploads the recordings once, then shares the result
    private void uploadAndShare() {
        // Pauses any playing row before the upload popup or share dialog appears.
        if(audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
        // A non-empty recordId means an earlier upload succeeded, so later shares skip the upload;
        // recordId starts as the empty string.
        if (!TextUtils.isEmpty(recordId)) {
            shareToFriends();
        } else {
            if (evaluationModel == null) {
                evaluationModel = new SpeechEvaluationModel(this);
            }
            // Reset for each new upload; onUploadFinished adds one per file and handler case 1
            // reads it.
            uploadedCount = 0;
            uploadView = LayoutInflater.from(ManMachineDialogueResultActivity.this).inflate( R.layout.view_speech_upload, null);
            uploadProgress = (ProgressBar) uploadView.findViewById( R.id.speech_upload_progress);
            uploadText = (TextView) uploadView.findViewById(R.id.speech_upload_tv);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The popup is 90% of the screen width (for example 972 px on a 1080 px display). It
            // is neither focusable nor closed by outside touches, so only the upload callbacks
            // dismiss it.
            uploadPopup = new PopupWindow(uploadView, (int) (dm.widthPixels * 0.90), ViewGroup.LayoutParams.WRAP_CONTENT, false);
            uploadPopup.setBackgroundDrawable(new ColorDrawable());
            uploadPopup.setOutsideTouchable(false);
            uploadPopup.setFocusable(false);
            uploadPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Restores full window alpha when the popup closes, undoing the 0.4 fade set below.
            uploadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            // Window alpha 0.4 plus dim 0.4 fade the screen behind the popup while uploading.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.4f;
            params.dimAmount = 0.4f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
            uploadPopup.showAtLocation(detailBox, Gravity.CENTER, 0, 0);
            // Each finished file posts message 1 so the counter and bar update on the activity's
            // thread. On success the record id is stored and sharing starts. On failure or error
            // the popup is dismissed, unless the activity is finishing, and the message is shown
            // as a toast.
            evaluationModel.uploadEvaluations(speechUnit.getOralunitId(), UserSession.getUid(), detailList, new SpeechEvaluationModel.SpeechUploadCallback() {

                @Override
                public void onUploadFinished() {
                    uploadedCount++;
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onUploadSuccess(String id) {
                    // Kept so later shares reuse this record without uploading again.
                    recordId = id;
                    uploadPopup.dismiss();
                    shareToFriends();
                }

                @Override
                public void onUploadFailed(String message) {
                    if (!isFinishing() && uploadPopup != null) {
                        uploadPopup.dismiss();
                    }
                    CommonUtils.showToast(ManMachineDialogueResultActivity.this, message);
                }

                @Override
                public void onUploadError(String message) {
                    if (!isFinishing() && uploadPopup != null) {
                        uploadPopup.dismiss();
                    }
                    CommonUtils.showToast(ManMachineDialogueResultActivity.this, message);
                }
            });

        }
    }

    private void shareToFriends() {
        // The title is the unit name, the description names the challenger, and the link carries
        // recordId as its query parameter.
        shareDialog = ShareDialog.newInstanceWithListener(speechUnit.getName(), "挑战人：" + UserSession.getUser().getName(), "http://res.example//oralunitRecord.html?recordId=" + recordId, "", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // Only a completed share triggers the share point rule; errors and cancels do
                // nothing.
                triggerPointRule(PointRuleEnum.eFinishSpeechEvaluationShare);
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
        shareDialog.showFragment(ManMachineDialogueResultActivity.this, shareDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the share dialog once one has been opened; before that they
        // are dropped.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Always submits an item built from the arguments. Only when the intent carried a homework
     * item are the unit, files, detail ids and scores added and the progress dialog shown. Without
     * one, no dialog appears and showSubmitResult finds none to close.
     */
    public void submitHomework(String stuId, String homeId, String unitId, String voicetestTime, String challengeTimes, String status) {
        HomeworkSubmitItem item = new HomeworkSubmitItem();
        item.setUserId(stuId);
        item.setHomeworkId(homeId);
        item.setResourceId(unitId);
        item.setStatus(status);
        item.setVoicetestTimes(voicetestTime);
        item.setChallengeTimes(challengeTimes);
        if (homeworkItem != null) {
            item.setUnitId(speechUnit.getOralunitId());
            item.setMp3Files(homeworkItem.getMp3Files());
            item.setUnitDetailIds(homeworkItem.getUnitDetailIds());
            item.setScores(homeworkItem.getScores());
            if (progressDialog == null) {
                progressDialog = ProgressDialog.newInstance("上传作业", null);
            }
            progressDialog.showFragment(this, progressDialog);
        }
        presenter.submitHomework(item);
    }


    private void sendRefreshBroadcast() {
        // Sent after a published submit, for any receiver registered for this action.
        Intent intent = new Intent("REFRESH_LIST");
        intent.setAction("REFRESH_LIST");
        sendBroadcast(intent);
    }

    private AudioPlayer audioPlayer;
    private SpeechDetailAdapter evaluationAdapter;
    /**
     * -1 means no row is playing or queued; playNextRecording moves it forward and resets it after
     * the last row.
     */
    private int currentIndex = -1;
    private PopupWindow uploadPopup;
    private View uploadView;
    private ProgressBar uploadProgress;
    private TextView uploadText;
    private SpeechEvaluationModel evaluationModel;
    /**
     * Files reported finished in the current upload; read by handler case 1.
     */
    private int uploadedCount;
    /**
     * Empty until an upload succeeds; uploadAndShare uses that to decide whether to upload.
     */
    private String recordId = "";
    private ShareDialog shareDialog;
    private LinearLayout failLayout;
    private LinearLayout successLayout;

    /**
     * Created on the activity's thread, so upload and presenter updates run there: what 1
     * refreshes the upload popup and what 2 refreshes the homework progress dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: //语音测评上传的数量显示
                    // Example: 3 of 5 uploaded shows 3 uploaded, 2 left and sets the bar to 60;
                    // the double cast avoids integer division giving 0.
                    uploadText.setText("已上传：" + uploadedCount + "; 剩余：" + (detailList.size() - uploadedCount) + " 个文件");
                    if (detailList.size() == uploadedCount) {
                        uploadProgress.setProgress(100);
                    } else {
                        double progress = (double) uploadedCount / detailList.size();
                        uploadProgress.setProgress((int) (progress * 100));
                    }
                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.setLeftText(msg.arg1 +
                                "/" + msg.arg2);
                        // obj holds the int progress boxed in showProgress, so the cast unboxes
                        // it.
                        progressDialog.setProgress((int) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each callback reads its row from object[0], the tag set in playNextRecording, and updates
     * that row in the adapter; onComplete then moves on, so recordings play through the list.
     */
    private PlayerCallback audioListener = new PlayerCallback() {
        @Override
        public void onSeekComplete(Object... object) {

        }

        @Override
        public void onPrepared(Object... object) {

        }

        @Override
        public void onError(int what, int extra, Object... object) {
        }

        @Override
        public void onPlay(Object... object) {
            // Scrolls using currentIndex but updates the row from the tag; they agree because the
            // tag is set from currentIndex just before play.
            resultListView.setSelection(currentIndex);
            playButton.setImageResource(R.drawable.icon_pause4);
            int index = (int) object[0];
            SpeechEvaluationDetailItem item = evaluationAdapter.getDetailItem(index);
            item.setPlayAudio(true);
            evaluationAdapter.setDetailItem(index, item);
            evaluationAdapter.refreshItemRow(index);
        }

        @Override
        public void onPause(Object... object) {
            playButton.setImageResource(R.drawable.icon_play4);
        }

        @Override
        public void onProgress(final int duration, double progress, Object... object) {
            // Skips updates while finishing, without a tag, or before the duration is known;
            // progress is a fraction, so 0.42 becomes 42 on the row's bar.
            if (!isFinishing() && object.length > 0 && audioPlayer.getDuration() > 0) {
                int index = (int) object[0];
                SpeechEvaluationDetailItem item = evaluationAdapter.getDetailItem(index);
                item.setPlayProgress((int) (progress * 100));
                evaluationAdapter.setDetailItem(index, item);
                evaluationAdapter.updateProgress(index);
            }
        }

        @Override
        public void onStop(Object... object) {
            // onStop and onComplete both clear the row's playing flag and restore the play icon;
            // only onComplete moves on to the next row.
            if (!isFinishing() && object.length > 0) {
                int index = (int) object[0];
                playButton.setImageResource(R.drawable.icon_play4);
                SpeechEvaluationDetailItem item = evaluationAdapter.getDetailItem(index);
                item.setPlayAudio(false);
                evaluationAdapter.setDetailItem(index, item);
                evaluationAdapter.refreshItemRow(index);
            }
        }

        @Override
        public void onComplete(Object... object) {
            if (!isFinishing() && object.length > 0) {
                int index = (int) object[0];
                playButton.setImageResource(R.drawable.icon_play4);
                SpeechEvaluationDetailItem item = evaluationAdapter.getDetailItem(index);
                item.setPlayAudio(false);
                evaluationAdapter.setDetailItem(index, item);
                evaluationAdapter.refreshItemRow(index);
                // Moves on to the next row that has a recording, or resets to -1 after the last.
                playNextRecording();

            }
        }

    };

}
