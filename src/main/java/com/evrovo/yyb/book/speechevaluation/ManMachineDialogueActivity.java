/*
 * Runs a two-pass spoken dialogue drill in which the app voices some lines and the user reads the
 * others aloud for scoring. A three-step countdown starts the first pass. Each line then goes
 * through showNextLine, which either plays or synthesizes machine audio or starts a speech
 * evaluation for the user's line. The completion callback of the player, the synthesizer or the
 * evaluator calls showNextLine again, so each finished line advances to the next. After the last
 * line of the "B" pass, a role-switch animation resets the index and replays every line as role
 * "A". After that second pass the activity opens the result screen with the scored items.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.bean.EvaluationResult;
import com.evrovo.yyb.base.bean.SentenceResult;
import com.evrovo.yyb.base.bean.WordResult;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.yyb.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.db.entity.SpokenInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.utils.audio.SoundEffects;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.utils.label.ResultParser;
import com.evrovo.yyb.framework.widget.CircleProgressView;
import com.evrovo.yyb.message.AlertDialog;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 人机对话
 */
public class ManMachineDialogueActivity extends BaseActivity {

    /**
     * Container that shows the current line plus at most one dimmed previous line, as kept by
     * addItemView.
     */
    private LinearLayout dialogueBox;
    private CircleProgressView progressView;
    private ImageView dialogueImage, dialogueBtn,roleImage1,roleImage2;
    private FrameLayout countdownLayout, countdownBox,roleSwitch;
    private TextView countdownText,roleTime;
    /**
     * Digit shown by the start countdown; each one-second animation cycle lowers it by one until
     * it reaches 1.
     */
    private int countdownValue = 3;
    /**
     * Digit shown during the role switch; each repeat of the role-switch animation lowers it by
     * one, so it goes 3, 2, 1.
     */
    private int roleCountdown = 3;
    private AudioPlayer audioPlayer;
    /**
     * Index into detailItems of the line in progress; -1 means no line yet, because showNextLine
     * increments before reading.
     */
    private int currentIndex = -1;
    private SpeechEvaluationListUnitItem unitItem;
    private ArrayList<SpeechEvaluationDetailItem> detailItems;
    /**
     * Role the user speaks in the current pass; lines whose read-people value equals it are
     * evaluated, and all other lines are voiced by the app.
     */
    private String currentRole = "B";
    private String bookId;
    private boolean doHomework,fromResult;
    private HomeworkSubmitItem homeworkSubmitItem;
    private String homeworkId;
    private SpeechSynthesizer synthesizer;
    private SpeechEvaluator evaluator;
    /**
     * One inflated view per line, in the same order as detailItems, so currentIndex also indexes
     * this list.
     */
    private ArrayList<View> itemViews = new ArrayList<>();

    /**
     * Main-thread handler that only drives the simulated reading progress in startReadTimer and
     * stopReadTimer.
     */
    private Handler handler = new Handler();
    private Runnable progressRunnable;
    private int readElapsed = 0; // 已经过的模拟时间
    private int readDuration = 0; // 总时长
    /**
     * Counts consecutive evaluation errors on the current line; a final result resets it to zero.
     */
    private int retryCount = 0; // 重试次数，超过3次退出挑战


    /**
     * Shared scratch coordinates written by every running fly animation on each frame; the two
     * role images animate at the same time and both write here.
     */
    float flyX = 0,flyY = 0;

    private FileDownloadListener downloadListener;
    /**
     * Drives the dialogue button and the ring for file-based machine audio, and advances the
     * dialogue when a clip ends.
     */
    private PlayerCallback audioListener = new PlayerCallback() {
        @Override
        public void onPrepared(Object... objects) {
        }

        @Override
        public void onPlay(Object... objects) {
            // 播放开始，更新 UI
            dialogueBtn.setImageResource(R.drawable.icon_pause3);
            progressView.setProgress(0);
        }

        @Override
        public void onPause(Object... objects) {
            // 播放暂停，更新 UI
            dialogueBtn.setImageResource(R.drawable.icon_play3);
        }

        @Override
        public void onStop(Object... objects) {
        }

        @Override
        public void onProgress(int duration, double progress, Object... objects) {
            // 播放进度更新，更新 UI
            if (!isFinishing() && audioPlayer.getDuration() > 0) {
                // The progress value is treated as a fraction, so 0.42 becomes 42 on the ring.
                progressView.setProgress((int) (progress * 100));
            }
        }

        @Override
        public void onComplete(Object... objects) {
            // 播放完成，重置 UI
            if (!isFinishing()) {
                dialogueBtn.setImageResource(R.drawable.icon_play3);
                progressView.setProgress(0);
                // Empty tags tell the dialogue button that no clip is loaded, so taps between
                // lines do not restart the finished clip.
                audioPlayer.setTags(new Object[0]);
                showNextLine();
            }
        }

        @Override
        public void onError(int i, int i1, Object... objects) {
        }

        @Override
        public void onSeekComplete(Object... objects) {
        }
    };

    /**
     * Same UI handling as audioListener, but for lines spoken by the synthesizer; its completion
     * also advances the dialogue.
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            // 播放开始
            dialogueBtn.setImageResource(R.drawable.icon_pause3);
            progressView.setProgress(0);
        }

        @Override
        public void onSpeakPaused() {
            // 播放暂停
            dialogueBtn.setImageResource(R.drawable.icon_play3);
        }

        @Override
        public void onSpeakResumed() {
            // 播放恢复
            dialogueBtn.setImageResource(R.drawable.icon_pause3);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度更新
            progressView.setProgress(percent);
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // 播放完成，重置 UI
            dialogueBtn.setImageResource(R.drawable.icon_play3);
            progressView.setProgress(0);
            // The speech error passed to onCompleted is not checked, so the dialogue advances
            // whether or not synthesis succeeded.
            showNextLine();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }
    };

    /**
     * Handles recording and scoring of the user's line; a final result stores the score and
     * advances, and an error schedules a retry or ends the drill.
     */
    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
            // 开始录制时触发
            dialogueBtn.setImageResource(R.drawable.icon_microphone);
            progressView.setProgress(0);
            // The ring now shows elapsed recording time against the line's read time instead of
            // playback progress.
            startReadTimer(); // 开始录制，开始计时，变更进度

        }

        @Override
        public void onEndOfSpeech() {
            // 当评测说话结束时触发
            dialogueBtn.setImageResource(R.drawable.icon_microphone);
            progressView.setProgress(0);
            stopReadTimer(); // 停止计时
        }

        @Override
        public void onResult(EvaluatorResult evaluatorResult, boolean b) {
            // Only the final result, flagged by the boolean, is parsed; any earlier callback is
            // ignored.
            if (b) {
                retryCount = 0;
                stopReadTimer(); // 停止计时
                ResultParser resultParser = new ResultParser();
                EvaluationResult result = resultParser.parse(evaluatorResult.getResultString());
                // currentIndex still points at the evaluated line because showNextLine does not
                // run again until this result arrives.
                SpeechEvaluationDetailItem item = detailItems.get(currentIndex);
                item.setEvaluationProgress(0);
                item.setEvaluation(false);
                // The coloured text and the recorded file path are kept on the item so the result
                // screen can show them.
                item.setContextSpannable(buildHighlightedText(item, result));
                item.setEvaluationPath(getEvaluatedFilePath(item.getId()));
                SpokenInfo spokenInfo = item.getSpokenInfo();
                if (spokenInfo == null) {
                    // A line read for the first time gets a new SpokenInfo record tied to this
                    // line and unit.
                    spokenInfo = new SpokenInfo(item.getId(), unitItem.getOralunitId(), 0, 1, 0, "");
                }
                spokenInfo.setResult(evaluatorResult.getResultString());
                // The parsed score is multiplied by 20 and rounded, so a parsed score of 4.2 is
                // stored as 84.
                spokenInfo.setScore(Math.round(result.score * 20));
                spokenInfo.setSpeakFilePath(getEvaluatedFilePath(item.getId()));
                item.setSpokenInfo(spokenInfo);
                showNextLine();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            String toastText = "评测失败：" + speechError.getPlainDescription(true);
            // Maps the listed evaluator error codes to short messages; any other code keeps the
            // engine's plain description.
            switch (speechError.getErrorCode()) {
                case 11401:
                    toastText = "无语音或音量太小";
                    break;
                case 11402:
                    toastText = "信噪比低或有效语音过短";
                    break;
                case 11403:
                    toastText = "评测失败";
                    break;
                case 11404:
                    toastText = "单词格式错误";
                    break;
                case 11405:
                case 11406:
                case 11407:
                    toastText = "评测失败";
                    break;
                case 11408:
                    toastText = "该内容无法评测";
                    break;
                default:
                    break;
            }
            // Every message ends with the retry notice, including the last failure, which leads to
            // the exit dialog instead.
            toastText += "，5秒后重试~";
            CommonUtils.showToast(ManMachineDialogueActivity.this, toastText);

            // 重试机制
            SpeechEvaluationDetailItem currentItem = detailItems.get(currentIndex);
            // The first three consecutive errors each schedule a retry of the same line after 5000
            // ms; the fourth error shows the exit dialog. A retry is skipped if the activity is
            // finishing by then.
            if (retryCount < 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            startEvaluation(currentItem);
                        }
                    }
                }, 5000);
                retryCount++;
            } else {
                // The counter is reset before the dialog, and confirming the dialog closes the
                // activity.
                retryCount = 0;
                AlertDialog.show(ManMachineDialogueActivity.this, "提示", "评测失败，退出挑战", new AlertDialog.ConfirmClickListener() {
                    @Override
                    public boolean onConfirm() {
                        ManMachineDialogueActivity.this.finish();
                        return true;
                    }
                });
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };


    /**
     * Builds the launch intent for plain practice; homework mode and from-result default to false
     * when this overload is used.
     */
    public static Intent createIntent(Context context, String bookId, SpeechEvaluationListUnitItem item, ArrayList<SpeechEvaluationDetailItem> items) {
        Intent intent = new Intent(context, ManMachineDialogueActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("bookId", bookId);
        bundle.putSerializable("item", item);
        bundle.putParcelableArrayList("list", items);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Homework variant that also passes the homework id and the from-result flag; isDoHomework
     * travels in the bundle, which putExtras merges into the same extras that initData reads.
     */
    public static Intent createIntent(Context context, String bookId, SpeechEvaluationListUnitItem item, ArrayList<SpeechEvaluationDetailItem> items,boolean doHomework,String homeworkId,boolean fromResult) {
        Intent intent = new Intent(context, ManMachineDialogueActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("bookId", bookId);
        intent.putExtra("homeworkId",homeworkId);
        intent.putExtra("isFromResult",fromResult);
        bundle.putSerializable("item", item);
        bundle.putParcelableArrayList("list", items);
        bundle.putBoolean("isDoHomework",doHomework);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_man_machine_dialogue;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void initData() {
        // 让屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The unit item and the line list must be present, because the later setup reads them
        // without null checks.
        Intent intent = getIntent();
        this.bookId = intent.getStringExtra("bookId");
        this.unitItem = (SpeechEvaluationListUnitItem) intent.getSerializableExtra("item");
        this.detailItems = intent.getParcelableArrayListExtra("list");
        this.doHomework = intent.getBooleanExtra("isDoHomework",false);
        this.fromResult = intent.getBooleanExtra("isFromResult",false);
        setToolbarTitle("人机对话");

        // In homework mode, lines that already have a SpokenInfo when the screen opens are
        // gathered into three parallel lists, so position i of each list refers to the same line.
        if(doHomework){
            List<String> unitDetailIds = new ArrayList<>();
            List<String> speakFilePaths = new ArrayList<>();
            List<String> scores = new ArrayList<>();
            for (int i = 0; i < detailItems.size(); i++) {
                SpeechEvaluationDetailItem item = detailItems.get(i);
                SpokenInfo info = item.getSpokenInfo();
                if (info != null) {
                    unitDetailIds.add(item.getId());
                    speakFilePaths.add(info.getSpeakFilePath());
                    scores.add(info.getScore() + "");
                }
            }
            homeworkSubmitItem = new HomeworkSubmitItem();
            // The submit item stays empty when no line has a SpokenInfo yet; otherwise ids and
            // scores are joined into single strings and the file paths are passed as an array.
            if (unitDetailIds.size() > 0) {
                homeworkSubmitItem.setMp3Files(speakFilePaths.toArray(new String[speakFilePaths.size()]));
                homeworkSubmitItem.setUnitDetailIds(CommonUtils.joinArray(unitDetailIds.toArray(new String[unitDetailIds.size()])));
                homeworkSubmitItem.setScores(CommonUtils.joinArray(scores.toArray(new String[scores.size()])));
            }
        }

        countdownLayout = findViewById(R.id.countdown);
        countdownBox = findViewById(R.id.countdown_box);
        countdownText = findViewById(R.id.countdown_text);

        roleSwitch = findViewById(R.id.role_switch);
        roleImage1 = findViewById(R.id.role_image1);
        roleImage2 = findViewById(R.id.role_image2);
        // The second role image shows the user's photo, which the fly animation later swaps with
        // the first.
        ImageUtils.loadUrl(roleImage2,UserSession.getUser().getPhoto());
        roleTime = findViewById(R.id.role_time);
        progressView = findViewById(R.id.dialogue_progress);
        progressView.setProgress(0);
        progressView.setProgressColor(ContextCompat.getColor(this,R.color.green2));
        dialogueImage = findViewById(R.id.dialogue_image);
        dialogueBtn = findViewById(R.id.dialogue_btn);
        dialogueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While recording, a tap ends the evaluation early and the evaluator then returns
                // its result.
                if (evaluator.isEvaluating()) {
                    evaluator.stopEvaluating();
                } else {
                    // Empty tags mean no file-based clip is loaded (between lines, or while the
                    // synthesizer speaks), so the tap does nothing.
                    if (audioPlayer.getTags() == null || audioPlayer.getTags().length == 0) {
                        return;
                    }
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }
                }
            }
        });
        dialogueBox = (LinearLayout) findViewById(R.id.dialogue_box);

        // audioListener is attached here, so its callbacks apply only to clips played through this
        // player.
        audioPlayer = new AudioPlayer(this, audioListener);
        audioPlayer.setUpdateInterval(100);

        // The speech utility is set up before initEvaluator and initSynthesizer create their
        // engines.
        SpeechUtility.createUtility(this, "appid=" + getResources().getString(R.string.iflytek_appid));
        initEvaluator();
        initSynthesizer();
        // Has to follow initEvaluator because it writes to the evaluator; the unit's language
        // value is used as an array index.
        setEvaluatorLanguage(unitItem.getLanguage());
        // Has to follow initSynthesizer, because it sets the voice on that synthesizer.
        initVoice();
        initDownloadListener();
        // All line views are built up front; addItemView then only attaches them one by one.
        buildItemViews();
    }

    @Override
    protected void initListeners() {
        // The countdown starts 500 ms after setup, and its last step calls showNextLine to begin
        // the first pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startCountdown();
            }
        }, 500);
        if(doHomework){
            this.homeworkId = getIntent().getStringExtra("homeworkId");
        }
    }

    /**
     * Advances to the next line, attaches its view, flips the avatar and then starts either the
     * user's evaluation or the machine audio. When the index runs past the last line it switches
     * roles after the "B" pass or opens the results after the "A" pass.
     */
    private void showNextLine() {
        progressView.setProgress(0);
        currentIndex ++;
        SpeechEvaluationDetailItem item = null;
        // The first line and every later line within range are handled the same way; only an index
        // past the end leaves item null.
        if (currentIndex == 0) {
            item = detailItems.get(currentIndex);
            addItemView();
        } else if (currentIndex < detailItems.size()) {
            item = detailItems.get(currentIndex);
            addItemView();
        } else {
            // After the first pass, the overlay is shown and the animations start 500 ms later;
            // the switch itself happens when showRoleSwitchAnimation ends.
            if (currentRole.equals("B")) {
                roleSwitch.setVisibility(View.VISIBLE);
              new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      showRoleSwitchAnimation();
                      animateFlyTo(roleImage1,roleImage2,1);
                      animateFlyTo(roleImage2,roleImage1,-1);
                  }
              },500);

            } else {
                // The current activity is finished and the result screen is started with the
                // scored items and any homework submit data.
                Intent intent = ManMachineDialogueResultActivity.createIntent(this, bookId, unitItem, detailItems,homeworkSubmitItem,doHomework,homeworkId);
                this.finish();
                startActivity(intent);
            }
        }

        if (item != null) {
            // Lines for the current role are recorded, and the read time becomes the length of the
            // simulated progress ring.
            if (currentRole.equals(item.getReadPeople())) {
                playCharacterFlip(true,item); // 播放用户的评测角色动画
                readDuration = item.getReadTime();
                // If an evaluation is still running, it is only stopped here and this line's
                // evaluation is not started.
                if(evaluator.isEvaluating()) {
                    evaluator.stopEvaluating();
                } else {
                    startEvaluation(item);
                }
            } else {
                playCharacterFlip(false,item); // 播放机器的评测角色动画

                // Audio for the machine line is chosen in this order: a saved download, a new
                // download, a cached synthesized file, and then live synthesis.
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    // 如果有保存文件路径，则直接播放
                    if (audioPlayer != null) {
                        audioPlayer.setSource(item.getSaveFilePath());
                        audioPlayer.setTags(currentIndex);
                        audioPlayer.play();
                    }
                } else if (item.getDownLoadStatus() == 3) {
                    // The tag holds the line index, so the download listener can ignore callbacks
                    // for lines that are no longer current.
                    FileDownloader.getImpl().create(item.getMp3File())
                            .setListener(downloadListener)
                            .addHeader("Accept-Encoding", "identity")
                            .setCallbackProgressTimes(100)
                            .setPath(getDownloadedFilePath(item.getId(), item.getMp3File()))
                            .setTag(Integer.valueOf(currentIndex))
                            .start();
                } else if (!TextUtils.isEmpty(item.getMp3File())) {
                    String path = getDownloadedFilePath(item.getId(), item.getMp3File());
                    FileDownloader.getImpl().create(item.getMp3File())
                            .setListener(downloadListener)
                            .addHeader("Accept-Encoding", "identity")
                            .setCallbackProgressTimes(100)
                            .setPath(path)
                            .setTag(Integer.valueOf(currentIndex))
                            .start();
                } else {
                    // A line with no audio URL is synthesized from its text; a file synthesized
                    // earlier at the same path is played instead of calling the synthesizer again.
                    String path = getSynthesizedFilePath(item.getId());
                    if (FileUtils.exists(path)) {
                        item.setFilePath(path);
                        if (audioPlayer != null) {
                            audioPlayer.setSource(item.getFilePath());
                            audioPlayer.setTags(currentIndex);
                            audioPlayer.play();
                        }
                    } else {
                        // The output path is set before speaking, so the synthesizer writes the
                        // file that the exists check finds next time.
                        setSynthesizerAudioPath(item.getId());
                        synthesizer.startSpeaking(item.getText(), synthesizerListener);
                    }
                }
            }
        }


    }

    /**
     * Clears the container and inflates a new view for every line, so the second pass starts with
     * full-size, fresh views.
     */
    private void buildItemViews() {
        dialogueBox.removeAllViews();
        itemViews = new ArrayList<>();
        for (int i = 0; i < detailItems.size(); i++) {
            SpeechEvaluationDetailItem item = detailItems.get(i);
            View itemView = getLayoutInflater().inflate(R.layout.item_speech_dialogue, null);
            TextView textView = itemView.findViewById(R.id.dialogue_text);
            textView.setText(item.getText());
            itemViews.add(itemView);
        }
    }


    /**
     * Keeps at most two lines on screen. With none it adds the current view; with one it adds the
     * new view and shrinks the old one; with two it removes the oldest, shrinks the remaining one
     * and adds the new view. Any other child count adds nothing.
     */
    private void addItemView() {
        LinearLayout.LayoutParams layoutParams;
        switch (dialogueBox.getChildCount()) {
            case 0:
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                View view0 = itemViews.get(currentIndex);
                dialogueBox.addView(view0, layoutParams);
                fadeIn(view0);
                break;
            case 1:
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                View view1 = dialogueBox.getChildAt(0);
                View view2 = itemViews.get(currentIndex);
                dialogueBox.addView(view2, layoutParams);
                shrinkItem(view1);
                fadeIn(view2);
                break;
            case 2:
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // After removing index 0, the former second child moves to index 0, and that view
                // is the one shrunk.
                dialogueBox.removeViewAt(0);
                View view3 = dialogueBox.getChildAt(0);
                View view4 = itemViews.get(currentIndex);
                dialogueBox.addView(view4, layoutParams);
                shrinkItem(view3);
                fadeIn(view4);
                break;
        }
    }

    /**
     * Plain x and y holder for the Bézier points used by animateFlyTo.
     */
    public class Point2 {
        float x = 0,y = 0;
    }

    /**
     * Moves flyImage from its own position to targetImage's position along a quadratic Bézier
     * curve over 1000 ms. The positions are captured at the start, so the two calls made at the
     * same time swap the images.
     */
    private void animateFlyTo(ImageView flyImage,ImageView targetImage,int direction) {

        Point2 startPoint = new Point2();
        startPoint.x = flyImage.getX();
        startPoint.y = flyImage.getY();

        Point2 endPoint = new Point2();
        endPoint.x = targetImage.getX();
        endPoint.y = targetImage.getY();

        Point2 controlPoint = new Point2();
        // The control point lies halfway along x, and two image heights above the start for
        // direction 1 or below it for -1. This makes the two images arc on opposite sides.
        controlPoint.x = flyImage.getX() + (endPoint.x - startPoint.x)/2;
        controlPoint.y = flyImage.getY() - flyImage.getHeight() * 2 * direction;

        ObjectAnimator anim = new ObjectAnimator();
        anim.setFloatValues(0,1);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // At t = 0.5 the weights are 0.25, 0.5 and 0.25. For a start at 0, a control at
                // 100 and an end at 200, x becomes 0 + 50 + 50 = 100.
                float t =  (float)valueAnimator.getAnimatedValue();
                //贝塞尔公式，根据开始点 结束点和控制点以及时间t，计算当前点的位置坐标
                flyX = (1 - t) * (1 - t) * startPoint.x + 2 * t * (1 - t) * controlPoint.x + t * t * endPoint.x;
                flyY = (1 - t) * (1 - t) * startPoint.y + 2 * t * (1 - t) * controlPoint.y + t * t * endPoint.y;

                //设置新坐标
                flyImage.setX(flyX);
                flyImage.setY(flyY);
            }
        });
        anim.setTarget(1);
        anim.start();
    }
    /**
     * Pulses the role digit's text size 100, 60, 100 once per second. With two repeats the
     * animation runs three times, and each repeat lowers the digit, so it shows 3, 2 and then 1.
     */
    private void showRoleSwitchAnimation() {
        ObjectAnimator textSize = new ObjectAnimator();
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(roleTime, "textSize", 100, 60,100);
        scaleAnim.setDuration(1000);
        scaleAnim.setRepeatCount(2);
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                roleCountdown--;
                roleTime.setText(roleCountdown+"");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
               // The switch to role "A" happens only if the screen is still open when the pulsing
               // ends.
               if(!isFinishing()){
                   currentRole = "A";
                   roleSwitch.setVisibility(View.GONE);
                   // Reset to -1 because showNextLine increments before reading, so the second
                   // pass starts at line 0.
                   currentIndex = -1;
                   buildItemViews();
                   showNextLine();
               }
            }
        });
        scaleAnim.start();
    }

    /**
     * Runs one 1000 ms pulse of the countdown box and digit, then calls itself again. With the
     * starting value of 3 it runs three pulses (3, 2, 1) and then starts the dialogue.
     */
    private void startCountdown() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = new ObjectAnimator();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(countdownBox, "scaleX", 1, 0.5f, 1);
        ObjectAnimator animator3 = new ObjectAnimator();
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(countdownBox, "scaleY", 1, 0.5f, 1);
        ObjectAnimator animator5 = new ObjectAnimator();
        ObjectAnimator textSizeAnimator = ObjectAnimator.ofFloat(countdownText, "textSize", 100, 80,100);
        animatorSet.setDuration(1000);
        // Scale X, scale Y and text size run together, all with the duration set on the set.
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(textSizeAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!isFinishing()){
                    // The dialogue only starts once the digit has reached 1, and nothing happens
                    // if the screen is finishing.
                    if (countdownValue > 1) {
                        countdownValue--;
                        countdownText.setText(countdownValue + "");
                        startCountdown();
                    } else {
                        countdownLayout.setVisibility(View.GONE);
                        // 开始评测流程
                        showNextLine();
                    }
                }

            }
        });
        animatorSet.start();
    }

    /**
     * Animates the view's alpha to 1 over 1000 ms, starting from its current alpha.
     */
    private void fadeIn(View itemView) {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, View.ALPHA, 1);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Shrinks the line text from 25 to 15 and fades the view to 0.3 over 500 ms, which marks it as
     * the previous line.
     */
    private void shrinkItem(View itemView) {
        TextView textView = itemView.findViewById(R.id.dialogue_text);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = new ObjectAnimator();
        ObjectAnimator textSizeAnimator = ObjectAnimator.ofFloat(textView, "textSize", 25, 15);
        ObjectAnimator animator3 = new ObjectAnimator();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(itemView, View.ALPHA, 0.3f);
        animatorSet.setDuration(500);
        animatorSet.play(textSizeAnimator).with(alphaAnimator);
        animatorSet.start();
    }

    // 播放角色翻转动画
    private void playCharacterFlip(final boolean isUser,final SpeechEvaluationDetailItem item) {
        ObjectAnimator animator1 = new ObjectAnimator();
        // The avatar turns to 90 degrees for the user or -90 for the machine and back again over
        // 500 ms.
        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(dialogueImage, "rotationY", 0f, isUser ? 90f : -90f, 0f);
        flipAnimator.setDuration(500);
        flipAnimator.start();

        // The picture is swapped at 250 ms, halfway through the flip when the image is edge-on, so
        // the change is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 更新 ImageView 内容
                if (isUser) {
                    // 用户角色的内容
                    ImageUtils.loadUrl(dialogueImage, UserSession.getUser().getPhoto());
                } else {
                    // 机器角色的内容
                    if("A".equals(item.getReadSex())){
                        dialogueImage.setImageResource(R.drawable.icon_boy);
                    } else {
                        dialogueImage.setImageResource(R.drawable.icon_girl);
                    }
                }
            }
        }, 250);
    }

    /**
     * Colours each evaluated word in the line: green when the word's score is at least 3.5 and red
     * below that. Words are searched in the lowercase text from the end of the previous match, so
     * repeated words map in order. Words that are not found are left uncoloured. Any exception
     * shows a toast and returns whatever was built, which may be null.
     */
    private SpannableString buildHighlightedText(SpeechEvaluationDetailItem item, EvaluationResult result) {
        SpannableString spannableString = null;
        try {
            spannableString = new SpannableString(item.getText());
            int startIndex = 0;
            int stopIndex = 0;
            for (int i = 0; i < result.sentences.size(); i++) {
                SentenceResult sentenceResult = result.sentences.get(i);
                for (int n = 0; n < sentenceResult.words.size(); n++) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textPrimary));
                    WordResult wordResult = sentenceResult.words.get(n);
                    // Starting the search at stopIndex keeps matches in reading order; for
                    // example, the second "the" matches after the first.
                    startIndex = item.getLowercaseText().indexOf(wordResult.text, stopIndex);
                    if (startIndex == -1) {
                        // If the plain word is not found, it is searched again with each straight
                        // apostrophe replaced by the character 0x2019, for texts that use that
                        // character.
                        startIndex = item.getLowercaseText().indexOf(wordResult.text.replaceAll("'", Character.toString((char) 0x2019)), stopIndex);
                    }
                    if (startIndex != -1) {
                        foregroundColorSpan = wordResult.score >= 3.5 ? new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green9)) : new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
                        // The span ends after the matched word's length, and the next word's
                        // search starts from there.
                        stopIndex = startIndex + wordResult.text.length();
                        spannableString.setSpan(foregroundColorSpan, startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.showToast(this,e.getMessage());
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * Simulates recording progress with a ticker on the main thread every 100 ms. For a read time
     * of 5000, the ring shows 50 after 25 ticks. It stops once the elapsed time reaches the read
     * time, and a read time of 0 produces no update. The Runnable is created once and reused; each
     * call resets the elapsed time.
     */
    private void startReadTimer() {
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (readElapsed < readDuration) {
                        readElapsed += 100;
                        double progress = (double) readElapsed / readDuration;
                        progressView.setProgress((int) (progress * 100));
                        handler.postDelayed(this, 100);
                    }
                }
            };
        }
        // The elapsed time is reset on every start, so a retried line restarts the ring from zero.
        readElapsed = 0;
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Removes any pending tick; the end-of-speech callback and the final result both call it, and
     * a second call has no effect.
     */
    private void stopReadTimer() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Routes download callbacks for machine lines. The task tag is the line index, and each UI
     * update and the playback are skipped unless that index is still the current line.
     */
    private void initDownloadListener() {
        downloadListener = new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int index = (int) task.getTag();
                if (currentIndex == index) {
                    dialogueBtn.setImageResource(R.drawable.icon_play3);
                    progressView.setProgress(0);
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task != null) {
                    int index = (int) task.getTag();
                    if(currentIndex == index){
                        // Byte counts become a percentage; for example, 300 of 1200 bytes shows
                        // 25.
                        double progress = (double) soFarBytes / (double) totalBytes;
                        if (progressView != null) {
                            progressView.setProgress((int) (progress * 100));
                        }
                    }
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                int index = (int) task.getTag();
                if (currentIndex == index) {
                    dialogueBtn.setImageResource(R.drawable.icon_play3);
                    progressView.setProgress(0);
                    SpeechEvaluationDetailItem item = detailItems.get(index);
                    String path = getDownloadedFilePath(item.getId(), item.getMp3File());
                    // The saved path is stored on the item, so later plays of this line use the
                    // saved file first.
                    item.setSaveFilePath(path);
                    detailItems.set(index, item);
                    if (audioPlayer != null) {
                        audioPlayer.setSource(item.getSaveFilePath());
                        audioPlayer.setTags(currentIndex);
                        audioPlayer.play();
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int index = (int) task.getTag();
                if (currentIndex == index) {
                    dialogueBtn.setImageResource(R.drawable.icon_pause3);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Errors are always logged; the toast appears only for the current line.
                Log.e("DownLoad", String.valueOf(e.getMessage()));
                int index = (int) task.getTag();
                if (currentIndex == index) {
                    CommonUtils.showToast(ManMachineDialogueActivity.this, "音频加载失败");
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
    }

    /**
     * 初始化合成对象
     */
    protected void initSynthesizer() {
        // Cloud synthesis at speed "0" and volume "80"; initVoice chooses the voice afterwards.
        synthesizer = SpeechSynthesizer.createSynthesizer(this, null);
        synthesizer.setParameter("speed", "0");
        synthesizer.setParameter("volume", "80");
        synthesizer.setParameter("engine_type", "cloud");
    }


    private void initEvaluator() {
        evaluator = SpeechEvaluator.createEvaluator(this, null);
        // These timeouts are only the starting values; startEvaluation overwrites speech_timeout,
        // vad_bos and vad_eos with each line's read time.
        evaluator.setParameter("text_encoding", "utf-8");
        //前端点超时时间
        evaluator.setParameter("vad_bos", "5000");
        //后端点超时时间
        evaluator.setParameter("vad_eos", "1800");
        //录音超时时间
        evaluator.setParameter("speech_timeout", "-1");
        //结果等级
        evaluator.setParameter("result_level", "complete");
    }

    /**
     * Sets up and starts scoring one line: it sets the category and the output file, prepares the
     * text and sets the timeouts. The ding sound plays at once, and recording starts 500 ms later.
     */
    private void startEvaluation(SpeechEvaluationDetailItem item) {
        setEvaluatorCategory(item.getType());
        setEvaluatorAudioPath(getEvaluatedFilePath(item.getId()));
        String text = item.getText();
        // The word category needs a "[word]" header line before the text; every other category
        // passes the text unchanged.
        if (evaluator.getParameter("category").equals("read_word")) {
            text = "[word]\n" + text;
        }
        // Hyphens become spaces, so "well-known" is evaluated as "well known".
        text = text.replaceAll("-", " ");
        // The line's read time is used for all three timeouts, so each line gets its own recording
        // limit.
        evaluator.setParameter("speech_timeout", item.getReadTime() + "");
        evaluator.setParameter("vad_bos", item.getReadTime() + "");
        evaluator.setParameter("vad_eos", item.getReadTime() + "");

        final String content = text;
        // The delay lets the ding play before recording starts, and it is skipped if the screen is
        // closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    evaluator.startEvaluating(content, null, evaluatorListener);
                }
            }
        }, 500);
        SoundEffects.playDing();
    }

    /**
     * The synthesizer writes its audio to the same path that getSynthesizedFilePath checks, which
     * makes it reusable on later visits.
     */
    private void setSynthesizerAudioPath(String fileName) {
        synthesizer.setParameter("audio_format", getResources().getString(R.string.saveVoiceType));
        synthesizer.setParameter("tts_audio_path", getSynthesizedFilePath(fileName));
    }

    /**
     * 设置评测语言
     */
    private void setEvaluatorLanguage(String index) {
        // The unit's language value is parsed as an integer and used as an index into the language
        // array; a non-numeric or out-of-range value throws an exception.
        String[] languages = getResources().getStringArray(R.array.ise_language_values);
        String language = languages[Integer.parseInt(index)];
        evaluator.setParameter("language", language);
    }

    /**
     * 设置评测题目类型
     */
    private void setEvaluatorCategory(String index) {
        // The item type is used in the same way as an index into the category array; that category
        // then decides whether startEvaluation adds the word header.
        String[] categories = getResources().getStringArray(R.array.category_values);
        String category = categories[Integer.parseInt(index)];
        evaluator.setParameter("category", category);
    }

    /**
     * 设置评测音频保存文件
     */
    private void setEvaluatorAudioPath(String filePath) {
        evaluator.setParameter("audio_format", getResources().getString(R.string.saveVoiceType));
        evaluator.setParameter("ise_audio_path", filePath);
    }

    /**
     * Cached synthesized audio is stored under the unit's synthesizerShow folder as the line id
     * plus the configured audio extension.
     */
    private String getSynthesizedFilePath(String fileName) {
        return DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "synthesizerShow") +
                fileName + "." + getResources().getString(R.string.saveVoiceType);
    }

    /**
     * The downloaded file is stored under the line id alone, in the same folder as synthesized
     * audio; no extension is appended.
     */
    private String getDownloadedFilePath(String fileName, final String url) {
        return DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "synthesizerShow") + fileName;
    }

    /**
     * The user's recording goes to the evaluatorShow folder, and the same path is stored on the
     * item and on its SpokenInfo.
     */
    private String getEvaluatedFilePath(String fileName) {
        return DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "evaluatorShow") +
                fileName + "." + getResources().getString(R.string.saveVoiceType);
    }

    private void setVoiceName(String voicerCloud) {
        synthesizer.setParameter("voice_name", voicerCloud);
    }

    /**
     * Picks the first voice value from the US array when the unit language is "1" and from the CN
     * array otherwise.
     */
    private void initVoice() {
        String voicerCloud = "";
        String[] voicers, values;
        int index = 0;
        if (unitItem.getLanguage().equals("1")) {
            voicers = getResources().getStringArray(R.array.voicer_us_cloud_entries);
            values = getResources().getStringArray(R.array.voicer_us_cloud_values);
            if (voicerCloud.length() == 0) {
                voicerCloud = values[index];
            }
        } else {
            voicers = getResources().getStringArray(R.array.voicer_cn_cloud_entries);
            values = getResources().getStringArray(R.array.voicer_cn_cloud_values);
            if (voicerCloud.length() == 0) {
                voicerCloud = values[index];
            }
        }
        setVoiceName(voicerCloud);
    }

    @Override
    protected void onDestroy() {
        // The player is released and set to null; the null checks in showNextLine and the download
        // listener depend on that.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
        if (evaluator != null) {
            evaluator.destroy();
            evaluator = null;
        }
        if (synthesizer != null) {
            // Any speech still playing is stopped before the synthesizer is destroyed.
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only file-based playback is paused when the screen leaves the foreground; the
        // synthesizer and the evaluator keep running.
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }
}
