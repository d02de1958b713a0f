/*
 * Runs a speech-evaluation screen for one oral unit. It loads the unit's sentences from the server
 * and lists them in a RecyclerView. For each row the learner can hear reference audio, record and
 * score their own reading with the iFlytek evaluator, and replay that recording. Reference audio
 * comes from a downloaded MP3, a cached file or on-the-fly TTS synthesis, and each result is
 * parsed, coloured word by word, saved through SpeechEvaluationModel and written back into the
 * adapter. The fields currentPosition and evaluatingPosition link asynchronous player, downloader,
 * synthesizer and evaluator callbacks to list rows. In homework mode the screen also submits
 * recordings and scores through SpeechShowPresenter and reacts to its progress and result
 * callbacks.
 */
package com.evrovo.yyb.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.bean.EvaluationResult;
import com.evrovo.yyb.base.bean.SentenceResult;
import com.evrovo.yyb.base.bean.WordResult;
import com.evrovo.yyb.book.book.BookInfoItem;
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
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.utils.audio.SoundEffects;
import com.evrovo.yyb.framework.utils.label.ResultParser;
import com.evrovo.yyb.message.ConfirmDialog;
import com.evrovo.yyb.message.ProgressDialog;
import com.evrovo.yyb.point.model.PointRuleEnum;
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
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

/**
 * 语音评测
 */
public class SpeechActivity extends BaseActivity<SpeechShowPresenter> implements SpeechShowView {

    /**
     * Preference keys under which the translation and recite switches are saved by the settings
     * popup with CommonUtils and read back in initData.
     */
    private static final String SPEECH_IS_SHOW_TRANSLATE = "speech_is_show_translate";
    private static final String SPEECH_IS_RECITE = "speech_is_recite";

    /**
     * Container of the man-machine dialogue entry; initListeners hides it when the unit has no
     * talk section and the screen is not in do-homework mode.
     */
    private LinearLayout talkBox;

    /**
     * Opens the dialogue page in free practice or submits in do-homework mode; its label and
     * visibility are set from isDoHomework and unitItem.isHasTalk().
     */
    private Button confirmButton;

    /**
     * Ids of items evaluated at least once in this session. Duplicates are skipped, so the list's
     * size can be compared with the adapter's item count to tell when every row has been
     * evaluated.
     */
    private List<String> evaluatedIds = new ArrayList<>();

    HashSet<Integer> positionSet = new HashSet<Integer>();

    private int currentPosition = 0; // 当前选择的条目
    /**
     * The value -1 means no evaluation is pending; the evaluator callbacks ignore results and
     * begin/end events while it holds -1.
     */
    private int evaluatingPosition = -1; // 当前触发评测按钮的条目

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SpeechEvaluationAdapter adapter;
    /**
     * Detail items parsed from the server response; this stays null until the detail request
     * succeeds, and the adapter is built from it only then.
     */
    private ArrayList<SpeechEvaluationDetailItem> items;
    private SpeechEvaluationAdapter.SpeechItemListener itemActionListener; // 项操作监听

    /**
     * Main-thread handler on which startProgressTimer schedules its 100 ms evaluation progress
     * ticks.
     */
    private Handler handler = new Handler();

    private AudioPlayer recordPlayer; // 音频播放器
    private AudioPlayer evaluationPlayer; // 评测音频播放器

    private FileDownloadListener downloadListener; // 下载监听

    // 评测相关属性
    private SpeechEvaluator evaluator;
    /**
     * Cloud TTS engine used only when an item has neither a downloaded file, a remote MP3 nor a
     * cached synthesis; its output goes to getSynthesizePath so the next press finds the file.
     */
    private SpeechSynthesizer synthesizer;

    private Runnable progressRunnable; // 当前项的加载进度Runnable
    private int progressElapsed = 0; // 当前项的加载进度
    /**
     * Treated as milliseconds by the progress timer, which adds 100 per 100 ms tick until it
     * reaches this value.
     */
    private int readTime = 0; // 当前项的评测时间

    private boolean showTranslate = true; // 是否显示中文翻译
    private boolean recite = false; // 是否背诵模式

    private BookInfoItem bookItem; // 教材
    private String bookId; // 教材ID
    private boolean isHomework; // 是否为作业
    private boolean isDoHomework; // 是否显示做题界面
    private ArrayList<Integer> positions = new ArrayList<>();
    /**
     * Set only by showPointGain; while it is false, later evaluations can trigger the completion
     * point rule again.
     */
    private boolean pointsAwarded = false; // 是否已获得积分

    private PopupWindow settingPopup; // 设置弹窗

    private SpeechEvaluationModel speechModel; // 数据业务
    /**
     * Unit passed in by the launching intent. Its oral unit id keys the detail request, the local
     * storage folders and the submission, so it must be read before any path helper runs.
     */
    private SpeechEvaluationListUnitItem unitItem;

    /**
     * Read from the intent only in do-homework mode and used for submission, the dialogue
     * challenge and the report page.
     */
    private String homeworkId;
    /**
     * Created lazily on the first submission that has recordings and reused for later ones.
     */
    private ProgressDialog uploadDialog;

    /**
     * 语音评测启动
     */
    public static Intent buildIntent(Context context, String bookId, SpeechEvaluationListUnitItem unitItem, boolean isHomework, boolean isDoHomework, BookInfoItem bookItem, String name) {
        // Extra keys must match those read in initData and initListeners; bookItem is read back
        // only when isHomework is true.
        Intent intent = new Intent(context, SpeechActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("item", unitItem);
        intent.putExtra("isHomework", isHomework);
        intent.putExtra("isDoHomework", isDoHomework);
        intent.putExtra("bookItem", bookItem);
        intent.putExtra("name", name);
        return intent;
    }

    /**
     * 语音评测启动(作业)
     */
    public static Intent buildHomeworkIntent(Context context, String bookId, SpeechEvaluationListUnitItem unitItem, boolean isHomework, boolean isDoHomework, int challengeTimes, int voicetestTimes, String homeworkId) {
        // Unlike buildIntent this puts no bookItem; homeworkId is read back in initData only when
        // isDoHomework is true.
        Intent intent = new Intent(context, SpeechActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("item", unitItem);
        intent.putExtra("isHomework", isHomework);
        intent.putExtra("isDoHomework", isDoHomework);
        intent.putExtra("voicetestTimes", voicetestTimes);
        intent.putExtra("challengeTimes", challengeTimes);
        intent.putExtra("homeworkId", homeworkId);
        return intent;
    }

    /**
     * Getters for the two persisted switches; after either switch changes, its listener calls
     * notifyDataSetChanged so every row rebinds with the new value.
     */
    public boolean isRecite() {
        return recite;
    }

    public boolean isShowTranslate() {
        return showTranslate;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speech;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings menu, and so both switches, exist only outside homework mode.
        if (!isHomework) {
            getMenuInflater().inflate(R.menu.menu_set, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The superclass result is returned in every case, so the selection also reaches the
        // default menu handling.
        if (id == R.id.menu_item_setting) {
            showSettingPopup();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSettingPopup() {
        // A new popup view is inflated on each call. Each switch updates its field, persists it
        // under its key and refreshes the whole list.
        View view = getLayoutInflater().inflate(R.layout.view_speech_setting, null);
        SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.translate_switch);
        switchCompat.setChecked(showTranslate);
        // 中文翻译开关
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showTranslate = b;
                CommonUtils.putBoolean(SpeechActivity.this, SPEECH_IS_SHOW_TRANSLATE, showTranslate);
                adapter.notifyDataSetChanged();
            }
        });
        switchCompat = (SwitchCompat) view.findViewById(R.id.recite_switch);
        switchCompat.setChecked(recite);
        // 背诵开关
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                recite = b;
                CommonUtils.putBoolean(SpeechActivity.this, SPEECH_IS_RECITE, recite);
                adapter.notifyDataSetChanged();
            }
        });
        // 关闭按钮
        view.findViewById(R.id.setting_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingPopup.dismiss();
            }
        });
        // 弹窗
        settingPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setTouchable(true);
        settingPopup.setOutsideTouchable(true);
        settingPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        settingPopup.setAnimationStyle(R.style.popwin_anim_style);
        settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity, undoing the dimming applied just before the popup
                // is shown.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // 弹窗显示时窗口背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clears fullscreen and sets alpha and dim amount to 0.4, so the screen behind the bottom
        // popup stays dimmed until the dismiss listener restores it.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        params.alpha = 0.4f;
        params.dimAmount = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        settingPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void initData() {
        // initData must run before initListeners, which reads isDoHomework set here. Players, list
        // and confirm button are prepared here, while the evaluator and synthesizer are created
        // later in initListeners.
        presenter = new SpeechShowPresenter(this);

        // 声明是否有作业
        isHomework = getIntent().getBooleanExtra("isHomework", false);
        isDoHomework = getIntent().getBooleanExtra("isDoHomework", false);
        if (isHomework) {
            // bookItem is taken from the intent only in homework mode; otherwise it stays null.
            bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        }
        if (isDoHomework) {
            homeworkId = getIntent().getStringExtra("homeworkId");
        }

        // 播放器初始化
        recordPlayer = new AudioPlayer(this, recordAudioListener);
        evaluationPlayer = new AudioPlayer(this, evaluationAudioListener);
        recordPlayer.setUpdateInterval(100);
        evaluationPlayer.setUpdateInterval(100);

        // 列表初始化
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // 人机对话按钮
        talkBox = (LinearLayout) findViewById(R.id.talk_box);
        confirmButton = (Button) findViewById(R.id.speech_btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In do-homework mode a unit with a talk section leads to the dialogue challenge
                // and closes this screen; a unit without one is submitted here with "", "0" and
                // "1" as voice-test times, challenge times and status.
                if (isDoHomework) {
                    if (unitItem.isHasTalk()) {
                        ConfirmDialog.show(SpeechActivity.this, "提示", "进入挑战作业", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public boolean onLeftClick() {
                                return true;
                            }

                            @Override
                            public boolean onRightClick() {
                                // The dialogue page needs the network; without it a toast is shown
                                // and the activity stays open.
                                if (CommonUtils.isNetworkAvailable(SpeechActivity.this)) {
                                    // 发往人机话另页面
                                    Intent intent = ManMachineDialogueActivity.createIntent(SpeechActivity.this, bookId, unitItem, items, true, homeworkId, false);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    CommonUtils.showShortToast(SpeechActivity.this, "此功能需要连接网络~");
                                }
                                return true;
                            }
                        });
                    } else {
                        ConfirmDialog.show(SpeechActivity.this, "提示", "确认提交作业吗？(提交之后不可再次提交)", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public boolean onLeftClick() {
                                return true;
                            }

                            @Override
                            public boolean onRightClick() {
                                submitHomework(UserSession.getUid(), homeworkId, unitItem.getOralunitId(), "", "0", "1");
                                return true;
                            }
                        });
                    }
                } else { // 发往人机话另页面
                    // Before opening the dialogue page, both players and any evaluation are
                    // stopped so nothing keeps playing or recording behind it; this branch does
                    // not finish the activity.
                    if (evaluationPlayer.isPlaying()) {
                        evaluationPlayer.pause();
                    }
                    if (evaluator.isEvaluating()) {
                        evaluator.stopEvaluating();
                    }
                    if (recordPlayer.isPlaying()) {
                        recordPlayer.pause();
                    }
                    if (CommonUtils.isNetworkAvailable(SpeechActivity.this)) {
                        // 发往人机话另页面
                        Intent intent = ManMachineDialogueActivity.createIntent(SpeechActivity.this, bookId, unitItem, items);
                        startActivity(intent);
                    } else {
                        CommonUtils.showShortToast(SpeechActivity.this, "此功能需要连接网络~");
                    }
                }
            }
        });

        // 根据缓存初始化
        showTranslate = CommonUtils.getBoolean(SpeechActivity.this, SPEECH_IS_SHOW_TRANSLATE);
        recite = CommonUtils.getBoolean(SpeechActivity.this, SPEECH_IS_RECITE);

        // The tip dialog appears only in free practice and only when SpeechTipDialog reports that
        // it is due.
        if (SpeechTipDialog.shouldShowTip(this) && !isHomework && !isDoHomework) {
            new SpeechTipDialog().show(getFragmentManager(), "speechTipDialog");
        }

    }

    @Override
    protected void initListeners() {
        // 返回上一页面传递的内容
        Intent intent = super.getIntent();
        // bookId and unitItem must be set before any of the path helpers run, because those
        // helpers join both into the storage folders.
        bookId = intent.getStringExtra("bookId");
        unitItem = (SpeechEvaluationListUnitItem) intent.getSerializableExtra("item");

        // In do-homework mode the button starts hidden. It appears when the last row is selected,
        // or at once in initAdapter when the unit has exactly one item.
        if (isDoHomework) {
            if (unitItem.isHasTalk()) {
                confirmButton.setText("前往挑战作业");
            } else {
                confirmButton.setText("提交作业");
            }
            confirmButton.setVisibility(View.GONE);
        }

        if (!unitItem.isHasTalk() && !isDoHomework) {
            talkBox.setVisibility(View.GONE);
        }

        setToolbarTitle(unitItem.getName());

        // 语音评测初始化
        SpeechUtility.createUtility(this, "appid=" + getResources().getString(R.string.iflytek_appid));

        // 评测初始化
        initEvaluator();
        // initSynthesizer creates and configures the synthesizer.
        initSynthesizer();

        // 语种初始化
        setLanguage(unitItem.getLanguage());

        // TTS初始化
        initVoice();

        // 下载监听初始化
        createDownloadListener();

        // 数据业务初始化
        speechModel = new SpeechEvaluationModel(this);

        // 加载评测数据
        AppUtils.showLoading(this);
        // Fetches the unit details; the loading indicator is dismissed in all three callbacks. On
        // success each parsed item that already has a SpokenInfo gets its stored result
        // re-highlighted. If its local recording still exists, that path is attached too, so
        // earlier attempts can be replayed.
        HttpManager.getInstance().getApiService().getOralUnitDetails(unitItem.getOralunitId())
                .enqueue(new HttpCallback<org.json.JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) {
                        AppUtils.dismissLoading();
                        try {
                            items = speechModel.parseDetailItems(unitItem.getOralunitId(), model.obj.toString(), isHomework, isDoHomework);

                            for (int index = 0; index < items.size(); index++) {
                                SpeechEvaluationDetailItem detailItem = items.get(index);
                                // Items never evaluated keep their plain text and no recording
                                // path.
                                if (detailItem.getSpokenInfo() == null) {
                                    continue;
                                }

                                SpokenInfo spokenInfo = detailItem.getSpokenInfo();
                                EvaluationResult result = new ResultParser().parse(spokenInfo.getResult());

                                detailItem.setContextSpannable(highlightText(detailItem, result));

                                // The recording path is attached only if the file still exists on
                                // disk; otherwise the stored colouring is shown but playback has
                                // no source.
                                String filePath = getEvaluatorFilePath(detailItem.getId());
                                if (FileUtils.exists(filePath)) { // 如果评测文件存在
                                    detailItem.setEvaluationPath(filePath);
                                    spokenInfo.setSpeakFilePath(filePath);
                                }
                                detailItem.setSpokenInfo(spokenInfo);

                                items.set(index, detailItem);
                            }
                            initAdapter();
                        } catch (JSONException e) {
                            CommonUtils.showToastIfNotEmpty(SpeechActivity.this, e.getMessage());
                        }
                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        AppUtils.dismissLoading();
                        CommonUtils.showToastIfNotEmpty(SpeechActivity.this, model.msg);
                    }

                    @Override
                    public void onError(String msg) {
                        AppUtils.dismissLoading();
                        CommonUtils.showToastIfNotEmpty(SpeechActivity.this, msg);
                    }
                });

    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {

        // Row actions from the adapter land here. Internal code also calls into it: the reference
        // player's onComplete calls onEvaluationClick, and onResult calls onPlaybackClick.
        itemActionListener = new SpeechEvaluationAdapter.SpeechItemListener() {
            @Override
            public void onSpeechItemSelected(int position) {
                // 系统播放停止
                recordPlayer.stop();
                evaluationPlayer.stop();
                FileDownloader.getImpl().pauseAll();
                // 停止评测
                if (evaluator.isEvaluating()) {
                    evaluator.stopEvaluating();
                }
                // 朗读播放
                itemActionListener.onSpeechPlayClick(position);
                // 当前朗读的条目
                currentPosition = position;

                // 人机对话按钮是否可见
                if (position == items.size() - 1 && isDoHomework) {
                    confirmButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onScoreClick(int position) {
                // The result dialog opens only for rows that already have a SpokenInfo, showing
                // the parsed result as text.
                SpeechEvaluationDetailItem detailItem = adapter.getItem(position);

                if (detailItem == null || detailItem.getSpokenInfo() == null) {
                    return;
                }

                EvaluationResult result = new ResultParser().parse(detailItem.getSpokenInfo().getResult());
                // 只有评测之后、数据之后，才能点击查看
                MyResultMsgDialog.show(SpeechActivity.this, result.toString());
            }

            @Override
            public void onSpeechPlayClick(int position) {

                // 如果响应在播放评测音频，则先停止
                if (evaluationPlayer.isPlaying()) {
                    evaluationPlayer.pause();
                }

                // 判断是否在评测中
                if (evaluator.isEvaluating()) {
                    evaluator.stopEvaluating();
                }

                // 判断是否在播放中
                if (recordPlayer.isPlaying()) {
                    recordPlayer.pause();
                } else {
                    SpeechEvaluationDetailItem item = adapter.getItem(position);
                    if (item == null) {
                        return;
                    }

                    // 判断是否有原声，如果有则播放原声
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        // 如果播放器已经有播放源，且刚下载完，则直接播放已有的内容
                        if (recordPlayer.getSource() != null && recordPlayer.getSource().equals(item.getSaveFilePath())) {
                            recordPlayer.play();
                        } else {
                            recordPlayer.setSource(item.getSaveFilePath());
                            recordPlayer.setTags(position);
                            recordPlayer.play();
                        }
                    } else {
                        // Status 3 is the value the download progress callback stores while bytes
                        // arrive.
                        if (item.getDownLoadStatus() == 3) { // 如果正在下载中
                            FileDownloader.getImpl().pause(item.getDownLoadId());
                        } else if (!TextUtils.isEmpty(item.getMp3File())) { // 如果MP3存在，则进行下载
                            // 创建下载目标路径
                            String saveFilePath = getSynthesizedFilePath(item.getId(), item.getMp3File());
                            // 获取下载任务
                            BaseDownloadTask downLoadTask = FileDownloader.getImpl().create(item.getMp3File())
                                    .setListener(downloadListener).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(100).setPath(saveFilePath).setTag(position);
                            // 将下载任务开启
                            downLoadTask.start();
                        } else {

                            // A file left by an earlier synthesis for this item is reused instead
                            // of synthesizing again.
                            String filePath = getSynthesizePath(item.getId());
                            if (FileUtils.exists(filePath)) { // 另外判断文件是否存在
                                item.setFilePath(filePath);
                                adapter.setItem(position, item);
                                recordPlayer.setSource(item.getFilePath());
                                recordPlayer.setTags(position);
                                recordPlayer.play();
                            } else {
                                // 否则合成语音
                                configureSynthesizer(item.getId());
                                synthesizer.startSpeaking(item.getText(), ttsListener);
                            }
                        }
                    }
                }
            }

            @Override
            public void onEvaluationClick(int position) {
                // The record button toggles: while evaluating, pressing it stops the evaluator,
                // and a result can still arrive in onResult. Otherwise reference and learner audio
                // are paused and a new evaluation starts.
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item == null) {
                    return;
                }

                if (recordPlayer.isPlaying()) {
                    recordPlayer.pause();
                }

                if (evaluationPlayer.isPlaying()) {
                    evaluationPlayer.pause();
                }

                // evaluatingPosition is set before startEvaluation, because onBeginOfSpeech and
                // onResult use it to find the row.
                if (evaluator.isEvaluating()) { // 停止评测
                    evaluator.stopEvaluating();
                } else {
                    // 记录触发评测的位置
                    evaluatingPosition = position;

                    // 开启评测
                    startEvaluation(item);

                }
            }

            @Override
            public void onPlaybackClick(int position) {

                // Playback of the learner's own recording. It silences reference audio and
                // evaluation, then toggles; the path comes from onResult or from loading, and
                // without one a toast asks the user to evaluate first.
                if (recordPlayer.isPlaying()) {
                    recordPlayer.pause();
                }

                if (evaluator.isEvaluating()) {
                    evaluator.stopEvaluating();
                }

                // 判断是否在播放中
                if (evaluationPlayer.isPlaying()) {
                    evaluationPlayer.pause();
                } else {
                    SpeechEvaluationDetailItem item = adapter.getItem(position);
                    if (item == null) {
                        return;
                    }

                    if (!TextUtils.isEmpty(item.getEvaluationPath())) {
                        evaluationPlayer.setSource(item.getEvaluationPath());
                        evaluationPlayer.setTags(position);
                        evaluationPlayer.play();
                    } else {
                        CommonUtils.showToastIfNotEmpty(SpeechActivity.this, "请先评测");
                    }
                }
            }
        };

        // 只有一条时直接显示按钮
        if (items != null && items.size() == 1 && isDoHomework) {
            confirmButton.setVisibility(View.VISIBLE);
        }

        // From here on, rows are read and written through this adapter's getItem and setItem, and
        // the listener callbacks rely on it being non-null.
        adapter = new SpeechEvaluationAdapter(this, layoutManager, recyclerView, items, isHomework, itemActionListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 高亮字符串
     *
     * @param item
     * @param ifly4BaiduResult
     */
    private SpannableString highlightText(SpeechEvaluationDetailItem item, EvaluationResult ifly4BaiduResult) {
        // Colours each scored word in the item text: scores of at least 3.5 turn green, lower
        // scores red, and words not found keep the default colour. The search runs in the
        // lowercase text from textOffset, so repeated words match in order. Example: in "i see
        // you. i see." the second "i" is searched from offset 9 and found at 11, not 0.
        SpannableString spannableString = null;
        try {
            spannableString = new SpannableString(item.getText());
            int textOffset = 0;
            for (int i = 0; i < ifly4BaiduResult.sentences.size(); i++) {
                SentenceResult sentenceResult = ifly4BaiduResult.sentences.get(i);
                for (int j = 0; j < sentenceResult.words.size(); j++) {
                    // This default span is replaced before any setSpan, so unmatched words get no
                    // span.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textPrimary));
                    WordResult wordResult = sentenceResult.words.get(j);

                    int start = item.getLowercaseText().indexOf(wordResult.text, textOffset);
                    if (start == -1) {
                        // Fallback for texts written with a typographic apostrophe: "don't" is
                        // retried as "don’t".
                        start = item.getLowercaseText().indexOf(wordResult.text.replaceAll("'", "’"), textOffset);
                    }
                    if (start != -1) {
                        if (wordResult.score >= 3.5) {
                            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green9));
                        } else {
                            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
                        }
                        // The offset moves past the matched word, so the next word is searched
                        // only after it.
                        textOffset = start + wordResult.text.length();
                        spannableString.setSpan(colorSpan, start, textOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }
        } catch (Exception e) {
            CommonUtils.showToastIfNotEmpty(this, e.getMessage());
            e.printStackTrace();
        }

        return spannableString;
    }

    /**
     * 打开当前项的进度计算Timer
     */
    private void startProgressTimer() {
        // The Runnable is created once and reused. Each tick adds 100 ms, writes the percentage
        // into the evaluating row and reschedules itself until elapsed time reaches readTime.
        // Example: readTime 3000 gives 3% after the first tick (100/3000) and 100% after 30 ticks;
        // a readTime of 0 changes nothing.
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (progressElapsed < readTime) {
                        progressElapsed += 100;

                        // 计算进度
                        double progress = (double) progressElapsed / (double) readTime;

                        // 设置当前项的播放进度
                        SpeechEvaluationDetailItem detailItem = adapter.getItem(evaluatingPosition);
                        if (detailItem == null) {
                            return;
                        }

                        detailItem.setEvaluationProgress((int) (progress * 100));

                        adapter.updateProgress(evaluatingPosition, R.id.speech_btn_evaluation);

                        handler.postDelayed(this, 100);
                    }
                }
            };
        }

        // Reset on every start, so a new evaluation begins at 0% rather than continuing the
        // previous count.
        progressElapsed = 0;
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * 关闭当前项的进度计算Timer
     */
    private void stopProgressTimer() {
        // Removes pending ticks; called on end of speech, on a final result and on an evaluator
        // error.
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * 创建下载监听器
     */
    private void createDownloadListener() {
        // Each download callback maps the task tag back to a row, updates its status and refreshes
        // it. pending stores the download id that onSpeechPlayClick later uses to pause the task.
        downloadListener = new FileDownloadListener() {
            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int position = (Integer) task.getTag();
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setDownLoadId(task.getId());
                    item.setDownLoadStatus(1);
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int position = (Integer) task.getTag();
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setDownLoadStatus(3);
                    // Percentage of bytes received, e.g. 512 of 2048 bytes gives 25.
                    item.setDownLoadProgress((int) ((double) soFarBytes / totalBytes * 100));
                    adapter.setItem(position, item);
                    adapter.updateProgress(position, R.id.speech_btn_speech);
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int position = (Integer) task.getTag();
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    // Status -2 is stored on pause; saveFilePath stays empty, so the next press
                    // goes back to creating a download task.
                    item.setDownLoadStatus(-2);
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // On completion the row gets its saved file. It plays at once only if it is still
                // the current row, the player exists and no evaluation is running.
                if (task != null) {
                    int position = (Integer) task.getTag();
                    SpeechEvaluationDetailItem item = adapter.getItem(position);
                    if (item != null) {
                        item.setDownLoadStatus(-3);
                        item.setSaveFilePath(getSynthesizedFilePath(item.getId(), item.getMp3File()));
                        adapter.setItem(position, item);
                        adapter.onSpeechItemSelected(position);

                        if (currentPosition == position && recordPlayer != null && !evaluator.isEvaluating()) {
                            recordPlayer.setSource(item.getSaveFilePath());
                            recordPlayer.setTags(position);
                            recordPlayer.play();
                        }
                    }
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Failure is logged, and the row is marked with status -1 and a failure message.
                Log.e("DownLoad", String.valueOf(e.getMessage()));
                int position = (Integer) task.getTag();
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setDownLoadStatus(-1);
                    item.setMsg("下载失败");
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);
                }
            }
        };
    }

    /**
     * 初始化语音合成
     */
    protected void initSynthesizer() {
        // 合成
        synthesizer = SpeechSynthesizer.createSynthesizer(this, null);
        //设置合成语速
        synthesizer.setParameter("speed", "0");
        //设置合成音量
        synthesizer.setParameter("volume", "80");
        // Uses the cloud engine with speed 0 and volume 80; the voice is chosen in initVoice and
        // the output path per item in configureSynthesizer.
        synthesizer.setParameter("engine_type", "cloud");
    }

    /**
     * 初始化评测
     */
    private void initEvaluator() {
        // 创建
        evaluator = SpeechEvaluator.createEvaluator(this, null);
        // 参数设置
        // 设置待评测文本内容的编码类型
        evaluator.setParameter("text_encoding", "utf-8");
        // 前端点静音检测时间
        evaluator.setParameter("vad_bos", "5000");
        // 尾端点静音检测时间
        evaluator.setParameter("vad_eos", "1800");
        // 设置为-1时，为不限时长
        evaluator.setParameter("speech_timeout", "-1");
        // Defaults for the evaluator. speech_timeout -1 means no limit, and startEvaluation
        // overwrites the timeout and both silence limits for each item.
        evaluator.setParameter("result_level", "complete");
    }

    /**
     * 语音评测监听
     */
    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {

            // Only the final result is handled, and only while a row is pending; results after
            // onError has reset evaluatingPosition are dropped.
            if (!isLast || evaluatingPosition == -1) { // 如果不是最后的结果或没有触发评测的条目，则直接退出
                return;
            }

            // Stops the progress ticks before the row is reset to show the result.
            stopProgressTimer();

            ResultParser resultParser = new ResultParser();
            EvaluationResult evaluationResult = resultParser.parse(evaluatorResult.getResultString());

            SpeechEvaluationDetailItem item = adapter.getItem(evaluatingPosition);
            if (item == null) {
                return;
            }
            // Clears the recording state and progress, then recolours the text from the new
            // result.
            item.setEvaluationProgress(0);

            item.setEvaluation(false);
            item.setContextSpannable(highlightText(item, evaluationResult));

            SpokenInfo spokenInfo = item.getSpokenInfo();
            // A first attempt creates a SpokenInfo for this item and unit; a repeat attempt
            // increments its speak count instead.
            if (spokenInfo == null) { // 如果原评测内容为空，则创建
                spokenInfo = new SpokenInfo(item.getId(), unitItem.getOralunitId(), 0, 1, 0, "");
            } else { // 否则，为存在评测记录，则增加评测次数
                spokenInfo.setSpeak(spokenInfo.getSpeak() + 1);
            }
            spokenInfo.setResult(evaluatorResult.getResultString());
            // The parsed score is scaled by 20 and rounded, e.g. 4.2 becomes 84; this stored value
            // is what submitHomework uploads.
            spokenInfo.setScore(Math.round(evaluationResult.score * 20F));
            spokenInfo.setSpeakFilePath(getEvaluatorFilePath(item.getId()));
            // The instance returned by saveSpokenInfo replaces the local one, so the row keeps
            // whatever the model stored.
            spokenInfo = speechModel.saveSpokenInfo(spokenInfo);

            item.setEvaluationPath(getEvaluatorFilePath(item.getId()));
            item.setSpokenInfo(spokenInfo);
            adapter.setItem(evaluatingPosition, item);

            adapter.onSpeechItemSelected(evaluatingPosition);

            // 如果当前项没有改变，则播放评测音频，否则用户自行操作
            if (evaluatingPosition == currentPosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !CommonUtils.isAppInBackground(SpeechActivity.this)) {
                            itemActionListener.onPlaybackClick(evaluatingPosition);
                            evaluatingPosition = -1;
                        }
                    }
                }, 500);
            } else {
                evaluatingPosition = -1;
            }

            // Ids are counted once. When the number of distinct ids equals the item count outside
            // homework and no points were awarded yet, the completion rule fires; e.g. the sixth
            // distinct item of six.
            if (!evaluatedIds.contains(item.getId())) {
                evaluatedIds.add(item.getId());
            }

            if (!pointsAwarded && adapter.getItemCount() == evaluatedIds.size() && !isHomework) {
                triggerPointRule(PointRuleEnum.eFinishSpeechEvaluationRead);
            }
        }

        @Override
        public void onError(SpeechError error) {
            String tip = "";
            // 如果在评测中有错误，提示
            if (evaluatingPosition != -1) {
                stopProgressTimer();

                SpeechEvaluationDetailItem item = adapter.getItem(evaluatingPosition);
                if (item == null) {
                    return;
                }
                item.setEvaluationProgress(0);

                item.setEvaluation(false);
                adapter.setItem(evaluatingPosition, item);
                adapter.onSpeechItemSelected(evaluatingPosition);

                evaluatingPosition = -1;
            }
            // The default tip carries the SDK's description; the known error codes below replace
            // it with short messages.
            tip = "评测失败：" + error.getPlainDescription(true);

            switch (error.getErrorCode()) {
                case 11401:
                    tip = "无语音或音量太小";
                    break;
                case 11402:
                    tip = "信噪比低或有效语音过短";
                    break;
                case 11403:
                    tip = "评测失败";
                    break;
                case 11404:
                    tip = "单词格式错误";
                    break;
                case 11405:
                case 11406:
                case 11407:
                    tip = "评测失败";
                    break;
                case 11408:
                    tip = "该内容无法评测";
                    break;
                default:
                    break;
            }

            CommonUtils.showToastIfNotEmpty(SpeechActivity.this, tip);
        }

        @Override
        public void onBeginOfSpeech() {

            // The row's read time drives the progress timer, which starts when the evaluator
            // reports the start of speech.
            if (evaluatingPosition != -1) {
                SpeechEvaluationDetailItem item = adapter.getItem(evaluatingPosition);
                if (item != null) {
                    readTime = item.getReadTime();

                    item.setEvaluation(true);
                    item.setEvaluationProgress(0);
                    adapter.setItem(evaluatingPosition, item);
                    adapter.onSpeechItemSelected(evaluatingPosition);
                    startProgressTimer();
                }
            }

        }

        @Override
        public void onEndOfSpeech() {

            // End of speech clears the recording state and stops the ticks; the score itself
            // arrives later in onResult.
            if (evaluatingPosition != -1) {
                SpeechEvaluationDetailItem item = adapter.getItem(evaluatingPosition);
                if (item != null) {
                    item.setEvaluation(false);
                    item.setEvaluationProgress(0);
                    adapter.setItem(evaluatingPosition, item);
                    adapter.onSpeechItemSelected(evaluatingPosition);
                    stopProgressTimer();
                }
            }

        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * 设置录音音频的语言
     *
     * @param language
     */
    private void setLanguage(String language) {
        // The unit's language code is parsed as an index into ise_language_values; a non-numeric
        // code throws NumberFormatException and an out-of-range one
        // ArrayIndexOutOfBoundsException. initVoice compares the same code with "1".
        String[] languageValues = getResources().getStringArray(R.array.ise_language_values);
        evaluator.setParameter("language", languageValues[Integer.parseInt(language)]);
    }

    /**
     * 设置语音评测的类型
     *
     * @param categoryType
     */
    private void setCategory(String categoryType) {
        // Same indexing scheme for the item type; startEvaluation then compares the chosen value
        // with "read_word".
        String[] categoryValues = getResources().getStringArray(R.array.category_values);
        evaluator.setParameter("category", categoryValues[Integer.parseInt(categoryType)]);
    }

    /**
     * 设置语音评测的保存路径
     *
     * @param filePath
     */
    private void setAudioPath(String filePath) {
        // The audio format comes from the same resource as the extension in getEvaluatorFilePath,
        // so the recording lands where playback and submission look for it.
        evaluator.setParameter("audio_format", getResources().getString(R.string.saveVoiceType));
        evaluator.setParameter("ise_audio_path", filePath);
    }

    /**
     * 进行语音评测
     *
     * @param item
     */
    private void startEvaluation(SpeechEvaluationDetailItem item) {
        // 设置评测类型
        setCategory(item.getType());
        // 设置评测结果保存路径
        setAudioPath(getEvaluatorFilePath(item.getId()));

        // Word-category items get a "[word]" header line before the text.
        String text = item.getText();
        String evaluationText = text;
        if (evaluator.getParameter("category").equals("read_word")) {
            evaluationText = "[word]\n" + text;
        }

        // Hyphens become spaces, e.g. "twenty-one" is evaluated as "twenty one".
        evaluationText = evaluationText.replaceAll("-", " ");

        // 参数设置
        evaluator.setParameter("speech_timeout", "" + item.getReadTime());
        // speech_timeout, vad_bos and vad_eos are all set to the item's read time, replacing the
        // defaults from initEvaluator.
        evaluator.setParameter("vad_bos", "" + item.getReadTime());
        evaluator.setParameter("vad_eos", "" + item.getReadTime());

        final String correctText = evaluationText;
        // Recording starts 500 ms later, and only if the activity is not finishing and onDestroy
        // has not nulled the evaluator; the ding below plays at once, before that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (evaluator != null) {
                        evaluator.startEvaluating(correctText, null, evaluatorListener);
                    }
                }
            }
        }, 500);

        SoundEffects.playDingAlt();
    }

    @Override
    protected void onDestroy() {

        // Players, evaluator and synthesizer are stopped, released and nulled before the
        // superclass runs; the delayed evaluation start checks the nulled evaluator.
        if (evaluationPlayer != null) {
            evaluationPlayer.stop();
            evaluationPlayer.release();
            evaluationPlayer = null;
        }

        if (recordPlayer != null) {
            recordPlayer.stop();
            recordPlayer.release();
            recordPlayer = null;
        }

        if (evaluator != null) {
            evaluator.destroy();
            evaluator = null;
        }

        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            synthesizer = null;
        }

        super.onDestroy();
    }

    /**
     * 配置语音合成
     */
    private void configureSynthesizer(String detailId) {
        // Sends the synthesized audio to this item's synthesizer file, which onSpeechPlayClick
        // checks before synthesizing again.
        synthesizer.setParameter("audio_format", getResources().getString(R.string.saveVoiceType));
        synthesizer.setParameter("tts_audio_path", getSynthesizePath(detailId));
    }

    /**
     * 获取合成文件夹路径
     */
    private String getSynthesizePath(String detailId) {
        // Synthesized files are stored as id plus extension in the "synthesizer" folder;
        // getSynthesizedFilePath uses the same folder without an extension, so downloaded and
        // synthesized files for one id do not share a name.
        return DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "synthesizer") +
                detailId + "." + getResources().getString(R.string.saveVoiceType);
    }

    /**
     * 原声下载文件的保存路径
     *
     * @param detailId
     * @return
     */
    private String getSynthesizedFilePath(String detailId, String remoteUrl) {
        return DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "synthesizer") +
                detailId;
    }

    /**
     * 获取评测结果文件夹路径
     */
    private String getEvaluatorFilePath(String detailId) {
        // Learner recordings use the "evaluator" folder of the same unit, named by item id and the
        // configured audio extension.
        return DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "evaluator") +
                detailId + "." + getResources().getString(R.string.saveVoiceType);
    }

    /**
     * 给合成指定语音人
     */
    private void setVoiceName(String name) {
        synthesizer.setParameter("voice_name", name);
    }

    /**
     * 初始化语音人
     */
    private void initVoice() {
        // Language "1" selects the US cloud voice list and any other value the Chinese list; since
        // voicerCloud starts empty, the first value of the chosen list is taken.
        String voicerCloud = "";
        if (unitItem.getLanguage().equals("1")) { // 英文
            String[] mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_us_cloud_entries);
            String[] mCloudVoicersValue = getResources().getStringArray(R.array.voicer_us_cloud_values);

            // 选择在线合成发音人
            if (voicerCloud.length() == 0) {
                voicerCloud = mCloudVoicersValue[0];
            }
        } else {
            String[] mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cn_cloud_entries);
            String[] mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cn_cloud_values);

            // 选择在线合成发音人
            if (voicerCloud.length() == 0) {
                voicerCloud = mCloudVoicersValue[0];
            }
        }
        setVoiceName(voicerCloud);
    }

    /**
     * 录音播放监听
     */
    private PlayerCallback recordAudioListener = new PlayerCallback() {
        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onSeekComplete(Object... objects) {

        }

        @Override
        public void onError(int what, int extra, Object... obj) {

        }

        @Override
        public void onPlay(Object... objects) {
            // The first extra argument is the row position set through setTags; playing marks the
            // row and resets its progress.
            if (objects.length > 0) {
                int position = (int) objects[0];
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setPlayAudio(true);
                    item.setSpeechProgress(0);
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);
                }
            }
        }

        @Override
        public void onPause(Object... objects) {
            if (objects.length > 0) {
                int position = (int) objects[0];
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setPlayAudio(false);
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);
                }
            }
        }

        @Override
        public void onProgress(int duration, double progress, Object... objects) {
            // Progress is ignored until the player has a prepared duration. A fraction of 0.37
            // shows as 37, and any running evaluation is stopped while reference audio advances.
            if (!isFinishing() && recordPlayer.getPreparedDuration() > 0) {
                if (objects.length > 0) {
                    int position = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(position);
                    if (item != null) {
                        item.setSpeechProgress((int) (progress * 100));
                        adapter.setItem(position, item);
                        adapter.updateProgress(position, R.id.speech_btn_speech);
                        if (evaluator.isEvaluating()) {
                            evaluator.stopEvaluating();
                        }
                    }
                }
            }
        }

        @Override
        public void onStop(Object... objects) {
            // A stop after the activity starts finishing is ignored; otherwise the row's playing
            // flag and progress are cleared.
            if (!isFinishing() && objects.length > 0) {
                int position = (int) objects[0];

                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setPlayAudio(false);
                    item.setSpeechProgress(0);
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);
                }
            }
        }

        @Override
        public void onComplete(Object... objects) {
            // When reference audio ends, onEvaluationClick is called for the same row, which
            // starts recording, or stops an evaluation if one is already running.
            if (!isFinishing() && objects.length > 0) {
                int position = (int) objects[0];

                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setPlayAudio(false);
                    item.setSpeechProgress(0);
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);

                    // 朗读完毕后开始评测
                    itemActionListener.onEvaluationClick(position);
                }
            }
        }
    };

    /**
     * 评测音频播放监听
     */
    private PlayerCallback evaluationAudioListener = new PlayerCallback() {
        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onSeekComplete(Object... objects) {

        }

        @Override
        public void onError(int what, int extra, Object... obj) {

        }

        @Override
        public void onPlay(Object... objects) {
            // Marks the learner-recording playback as started on its row and resets its progress.
            if (objects.length > 0) {
                int position = (int) objects[0];
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                item.setPlayEvaluation(true);
                item.setPlayProgress(0);
                adapter.setItem(position, item);
                adapter.onSpeechItemSelected(position);
            }
        }

        @Override
        public void onPause(Object... objects) {
            if (objects.length > 0) {
                int position = (int) objects[0];
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setPlayEvaluation(false);
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);
                }
            }
        }

        @Override
        public void onProgress(int duration, double progress, Object... objects) {
            // Same guards and scaling as the reference player, writing to the play-button progress
            // instead.
            if (!isFinishing() && evaluationPlayer.getPreparedDuration() > 0) {
                if (objects.length > 0) {
                    int position = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(position);
                    if (item != null) {
                        item.setPlayProgress((int) (progress * 100));
                        adapter.setItem(position, item);
                        adapter.updateProgress(position, R.id.speech_btn_play);
                        if (evaluator.isEvaluating()) {
                            evaluator.stopEvaluating();
                        }
                    }
                }
            }
        }

        @Override
        public void onStop(Object... objects) {
            // Stop and completion both clear the learner-playback flag and progress of the tagged
            // row.
            if (!isFinishing() && objects.length > 0) {
                int position = (int) objects[0];
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setPlayEvaluation(false);
                    item.setPlayProgress(0);
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);
                }
            }
        }

        @Override
        public void onComplete(Object... objects) {
            if (!isFinishing() && objects.length > 0) {
                int position = (int) objects[0];
                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    item.setPlayEvaluation(false);
                    item.setPlayProgress(0);
                    adapter.setItem(position, item);
                    adapter.onSpeechItemSelected(position);
                }
            }
        }
    };

    /**
     * TTS合成监听
     */
    private SynthesizerListener ttsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            // The synthesizer carries no row tag, so every TTS callback updates the row at
            // currentPosition.
            SpeechEvaluationDetailItem item = adapter.getItem(currentPosition);
            if (item != null) {
                item.setPlayAudio(true);
                item.setSpeechProgress(0);
                adapter.setItem(currentPosition, item);
                adapter.onSpeechItemSelected(currentPosition);
            }
        }

        @Override
        public void onSpeakPaused() {
            SpeechEvaluationDetailItem item = adapter.getItem(currentPosition);
            if (item != null) {
                item.setPlayAudio(false);
                adapter.setItem(currentPosition, item);
                adapter.onSpeechItemSelected(currentPosition);
            }
        }

        @Override
        public void onSpeakResumed() {
            SpeechEvaluationDetailItem item = adapter.getItem(currentPosition);
            if (item != null) {
                item.setPlayAudio(true);
                adapter.setItem(currentPosition, item);
                adapter.onSpeechItemSelected(currentPosition);
            }
        }

        @Override
        public void onBufferProgress(int progress, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // The SDK's percent is stored directly as the row's speech progress.
            SpeechEvaluationDetailItem item = adapter.getItem(currentPosition);
            if (item != null) {
                item.setSpeechProgress(percent);
                adapter.setItem(currentPosition, item);
                adapter.updateProgress(currentPosition, R.id.speech_btn_speech);
            }
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Completion resets the row whether or not an error is passed; the error is not shown.
            SpeechEvaluationDetailItem item = adapter.getItem(currentPosition);
            if (item != null) {
                item.setPlayAudio(false);
                item.setSpeechProgress(0);
                adapter.setItem(currentPosition, item);
                adapter.onSpeechItemSelected(currentPosition);
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    @Override
    public void showPointGain(PointRuleEnum ruleId, int pointGain) {
        // Marks points as awarded so the completion rule in onResult is not triggered again.
        pointsAwarded = true;
        super.showPointGain(ruleId, pointGain);
    }

    @Override
    protected void onPause() {
        // Both players pause when the activity leaves the foreground.
        super.onPause();

        if (evaluationPlayer != null)
            evaluationPlayer.pause();

        if (recordPlayer != null)
            recordPlayer.pause();
    }

    public void submitHomework(String uid, String homeworkId, String courseId, String voicetestTimes, String challengeTimes, String status) {
        // Collects only rows with a saved recording path; the three lists stay in the same row
        // order, so ids, files and scores line up.
        List<String> detailIds = new ArrayList<>();
        List<String> mp3s = new ArrayList<>();
        List<String> scores = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SpeechEvaluationDetailItem item = adapter.getItem(i);
            SpokenInfo spokenInfo = item.getSpokenInfo();
            if (spokenInfo == null || TextUtils.isEmpty(spokenInfo.getSpeakFilePath())) {
                continue;
            }

            detailIds.add(item.getId());
            mp3s.add(spokenInfo.getSpeakFilePath());
            scores.add("" + spokenInfo.getScore());
        }
        HomeworkSubmitItem item = new HomeworkSubmitItem();
        item.setUserId(uid);
        item.setHomeworkId(homeworkId);
        item.setResourceId(courseId);
        item.setStatus(status);

        item.setVoicetestTimes(voicetestTimes);
        item.setChallengeTimes(challengeTimes);

        // Unit id, files, joined ids and scores are set, and the upload dialog shown, only when at
        // least one row has a recording; the presenter is called in either case.
        if (detailIds.size() > 0) {
            item.setUnitId(unitItem.getOralunitId());
            item.setMp3Files(mp3s.toArray(new String[mp3s.size()]));
            item.setUnitDetailIds(CommonUtils.joinStrings(detailIds.toArray(new String[detailIds.size()])));
            item.setScores(CommonUtils.joinStrings(scores.toArray(new String[scores.size()])));

            if (uploadDialog == null) {
                uploadDialog = ProgressDialog.newInstance("上传作业", null);
            }
            uploadDialog.showFragment(this, uploadDialog);
        }
        presenter.submitHomework(item);
    }

    /**
     * 发送广播
     */
    private void sendRefreshBroadcast() {
        // Broadcasts the "REFRESH_LIST" action, used when the submission is reported as
        // incomplete.
        Intent intent = new Intent("REFRESH_LIST");
        intent.setAction("REFRESH_LIST");
        sendBroadcast(intent);
    }

    /**
     * 上传进度更新
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows "current/total" on the upload dialog, e.g. "2/5", and sets its
            // progress from the message object.
            switch (msg.what) {
                case 1:
                    if (uploadDialog != null) {
                        uploadDialog.setLeftText((msg.arg1 + "" + "/" + (msg.arg2 + "")));
                        uploadDialog.setProgress((Integer) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showProgress(String name, int current, int total, int progress) {
        // Progress is posted to progressHandler instead of touching the dialog directly, so the
        // update runs on the main thread where the activity created the handler.
        Message message = new Message();
        message.what = 1;
        message.obj = progress;
        message.arg1 = current;
        message.arg2 = total;
        progressHandler.sendMessage(message);
    }

    @Override
    public void showSubmitResult(boolean isIncomplete) {
        // 提交作业窗口消失
        if (uploadDialog != null) {
            // Closes the upload dialog, then either broadcasts a list refresh for an incomplete
            // submission or opens the homework report, and finishes the activity in both cases.
            uploadDialog.removeFragment();
        }

        showToast("提交成功");
        if (isIncomplete) {
            sendRefreshBroadcast();
        } else {
            startActivity(HomeworkReportActivity.newIntent(this, homeworkId, true));
        }
        finish();
    }

    @Override
    public void showSpeechItems(List<HomeworkSpeechShowItem> speechShowItems) {

    }

    @Override
    public void showMessage(String msg) {
        // Only closes the upload dialog if one was shown; the message itself is not displayed
        // here.
        if (uploadDialog != null) { // 只有在提交时才关闭
            uploadDialog.removeFragment();
        }
    }
}
