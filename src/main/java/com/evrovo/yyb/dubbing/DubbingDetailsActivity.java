/*
 * Runs a picture-book dubbing screen that pages through pictures in a ViewPager. For each page it
 * either plays bundled system audio, plays a chosen user's recording, or lets the signed-in user
 * record, upload and submit their own voice. The mode comes from the launching Intent: isSysAudio
 * selects system playback, isRead selects playback of user audio, and neither selects editing.
 * Outside system mode, initListeners asks the presenter for the audio list, showUserAudioList
 * starts downloads for missing mp3 files, and initFragments then builds the pages. After that,
 * playCurrentPage reruns on page changes, finished downloads and uploads, while two AudioPlayers
 * and one AudioRecorder share currentPage, the per-picture maps and the footer widgets.
 */
package com.evrovo.yyb.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.dubbing.model.DubbingPresenter;
import com.evrovo.yyb.dubbing.model.DubbingView;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserAudioItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.AudioRecorder;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.widget.CircleProgressView;
import com.evrovo.yyb.framework.widget.FragmentListAdapter;
import com.evrovo.yyb.framework.widget.NoScrollViewPager;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements DubbingView, so the presenter reports results through the show* callbacks below; the
 * empty ones do nothing on this screen, and every click wired in initData lands in onClick.
 */
public class DubbingDetailsActivity extends BaseActivity<DubbingPresenter> implements DubbingView {

    private NoScrollViewPager pageViewPager;


    private ArrayList<Fragment> fragmentList;
    /**
     * Maps each picture id to its page fragment; it is filled only by initFragments and read by
     * playCurrentPage, showUploaded and the download listener to find the page for a picture.
     */
    private HashMap<String, DubbingDetailsFragment> fragmentsByPictureId;
    /**
     * When true, finished audio or a page without audio moves the pager forward one page; toggled
     * by the even-read radio.
     */
    private boolean evenReadOn = true;
    private boolean translateOn = false;
    /**
     * Maps each picture id to that picture's user audio item; filled from the server list,
     * replaced after each upload, and read when fragments are created and when downloads finish.
     */
    private HashMap<String, KanTuPeiYinUserAudioItem> userAudioByPictureId = new HashMap<String, KanTuPeiYinUserAudioItem>();
    /**
     * Index of the page whose audio is loaded; onPageChanged changes it only after stopping
     * readPlayer.
     */
    private int currentPage = 0;


    /**
     * Plays the page's main audio: system audio in system and edit modes, or the viewed user's
     * recording in read mode.
     */
    private AudioPlayer readPlayer;
    /**
     * Read time of the current picture, set in playCurrentPage; it is both the recording limit and
     * the divisor for recording progress.
     */
    private int pageReadTimeMs = 0;

    /**
     * Mirrors readPlayer state on two widget sets at once: the footer play button and the
     * edit-mode reference audio button.
     */
    private PlayerCallback readPlaybackCallback = new PlayerCallback() {
        @Override
        public void onSeekComplete(Object... objects) {

        }

        @Override
        public void onError(int i, int i1, Object... objects) {

        }

        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onPlay(Object... objects) {
            // Each callback acts only when it carries extra arguments; onComplete treats the first
            // one as the page index.
            if (objects.length > 0) {
                playProgress.setProgress(0);
                playButton.setImageResource(R.drawable.icon_pause4);

                editAudioProgress.setProgress(0);
                editAudioImage.setImageResource(R.drawable.icon_pause3);
            }
        }

        @Override
        public void onPause(Object... objects) {
            if (objects.length > 0) {
                playButton.setImageResource(R.drawable.icon_play4);
                editAudioImage.setImageResource(R.drawable.icon_play3);
            }
        }

        @Override
        public void onProgress(int i, double v, Object... objects) {
            if (!isFinishing() && objects.length > 0) {
                // v is a fraction, so 0.42 becomes 42 on both progress circles.
                playProgress.setProgress((int) (v * 100));

                editAudioProgress.setProgress((int) (v * 100));
            }
        }

        @Override
        public void onStop(Object... objects) {
            if (!isFinishing() && objects.length > 0) {
                playProgress.setProgress(0);
                playButton.setImageResource(R.drawable.icon_play4);

                editAudioProgress.setProgress(0);
                editAudioImage.setImageResource(R.drawable.icon_play3);

                readPlayer.setTags();
            }
        }

        @Override
        public void onComplete(Object... objects) {
            if (!isFinishing() && objects.length > 0) {

                // The page the finished audio belonged to, which can differ from currentPage if
                // the user swiped meanwhile.
                int page = (Integer) objects[0];

                playProgress.setProgress(0);
                playButton.setImageResource(R.drawable.icon_play4);

                editAudioProgress.setProgress(0);
                editAudioImage.setImageResource(R.drawable.icon_play3);

                // Auto-advance needs even-read on, the finished page still shown, a playback mode
                // and a page before the last; with 5 pictures, finishing page 3 moves to page 4,
                // while finishing page 4 does nothing.
                if (evenReadOn && page == currentPage && (readMode || sysAudioMode) && page < pictureItems.size() - 1) {
                    pageViewPager.setCurrentItem(page + 1, true);
                }
            }
        }
    };

    /**
     * Plays back the user's own recording for the current page in edit mode.
     */
    private AudioPlayer editPlayer;

    /**
     * Drives only the edit box's playback button and its progress circle.
     */
    private PlayerCallback editPlaybackCallback = new PlayerCallback() {
        @Override
        public void onSeekComplete(Object... objects) {

        }

        @Override
        public void onError(int i, int i1, Object... objects) {

        }

        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onPlay(Object... objects) {
            if (objects.length > 0) {
                editPlayProgress.setProgress(0);
                editPlayImage.setImageResource(R.drawable.icon_playback_click);
            }
        }

        @Override
        public void onPause(Object... objects) {
            if (objects.length > 0) {
                editPlayImage.setImageResource(R.drawable.icon_playback);
            }
        }

        @Override
        public void onProgress(int i, double v, Object... objects) {
            if (!isFinishing() && objects.length > 0) {
                editPlayProgress.setProgress((int) (v * 100));
            }
        }

        @Override
        public void onStop(Object... objects) {
            if (!isFinishing() && objects.length > 0) {

                editPlayProgress.setProgress(0);
                editPlayImage.setImageResource(R.drawable.icon_playback);

                readPlayer.setTags();
            }
        }

        @Override
        public void onComplete(Object... objects) {
            if (!isFinishing() && objects.length > 0) {

                editPlayProgress.setProgress(0);
                editPlayImage.setImageResource(R.drawable.icon_playback);
            }
        }
    };

    /**
     * Records into the file path set by playCurrentPage and stops on its own once pageReadTimeMs
     * is reached.
     */
    private AudioRecorder recorder;

    /**
     * Swaps the record button for an elapsed-time box while recording, and uploads the file once
     * recording stops.
     */
    private AudioRecorder.RecordListener recorderCallback = new AudioRecorder.RecordListener() {
        @Override
        public void onStart(Object... objects) {
            editRecorderProgress.setProgress(0);
            editRecorderImage.setVisibility(View.GONE);
            recorderTimeBox.setVisibility(View.VISIBLE);
            recorderTimeView.setText("00:00");
            // Paging is locked during recording because uploadRecording picks the picture by
            // currentPage; a swipe would file the recording under another page.
            pageViewPager.setCanScroll(false);
        }

        @Override
        public void onProgress(int i, Object... objects) {
            // i is in milliseconds: with a 5000 ms read time, i = 2500 gives 50 percent and a
            // label from formatTime(2). Once i reaches the limit the recording is stopped, and a
            // read time of 0 stops it on the first tick.
            if (i < pageReadTimeMs) {
                double v = (double) i / (double) pageReadTimeMs;
                editRecorderProgress.setProgress((int) (v * 100));
                recorderTimeView.setText(CommonUtils.formatTime(i / 1000));
            } else {
                if (recorder.isRecording()) {
                    recorder.stopRecording();
                }
            }
        }

        @Override
        public void onStop(int i, Object... objects) {
            editRecorderProgress.setProgress(0);
            editRecorderImage.setVisibility(View.VISIBLE);
            recorderTimeBox.setVisibility(View.GONE);
            recorderTimeView.setText("00:00");
            // Paging is unlocked before the upload starts.
            pageViewPager.setCanScroll(true);

            // Blocks the callback's thread for 200 ms before the recorded file is checked and
            // uploaded.
            SystemClock.sleep(200);

            uploadRecording();
        }
    };

    /**
     * Book directory without a user id; system audio files are read from its record/ subfolder.
     */
    private String recordBaseDir;

    private KanTuPeiYinUserItem userItem;

    private KanTuPeiYinListItem listItem;
    /**
     * Shared by every download task that showUserAudioList starts, so initDownloadListener must
     * run first.
     */
    private FileDownloadListener downloadListener;
    /**
     * Where the list owner's mp3 files are saved; built from userId in showUserAudioList.
     */
    private String downloadDir;
    /**
     * Pictures in page order: index i is page i and also entry i of fragmentList.
     */
    private List<KanTuPeiYinPictureItem> pictureItems;

    /**
     * Created lazily by scheduleAutoAdvance and used only to post and cancel autoAdvanceRunnable.
     */
    private Handler handler;
    /**
     * Pending delayed page turn; non-null while one is scheduled for the page it captured.
     */
    private Runnable autoAdvanceRunnable;


    /**
     * Playback of user recordings; false together with sysAudioMode means edit mode.
     */
    private boolean readMode;

    private boolean sysAudioMode = false;

    /**
     * Once true, the submit box is no longer shown on the last page.
     */
    private boolean submitted;

    /**
     * Owner of the audio list being loaded: the viewed user in read mode, otherwise the signed-in
     * user.
     */
    private String userId;
    /**
     * Per-book, per-signed-in-user directory; each recording is saved here under its picture id,
     * and that path is kept after upload.
     */
    String pictureCacheDir;

    private FrameLayout headerBox;
    private FrameLayout footerBox;
    private ImageView backButton;
    private TextView titleView;
    private RadioButton evenReadRadio;
    private RadioButton translateRadio;

    private ImageView playButton;
    private CircleProgressView playProgress;
    private TextView downloadTipView;

    private FrameLayout editPlayBox;
    private FrameLayout editRecorderBox;
    private FrameLayout editAudioBox;

    private ImageView editPlayImage;
    private ImageView editRecorderImage;
    private ImageView editAudioImage;

    private CircleProgressView editPlayProgress;
    private CircleProgressView editRecorderProgress;
    private CircleProgressView editAudioProgress;

    private FrameLayout playBox;
    private FrameLayout editBox;

    private FrameLayout editBtnBox;

    private LinearLayout recorderTimeBox;
    private TextView recorderTimeView;

    private FrameLayout submitBox;
    private Button submitButton;
    private LinearLayout readBox;
    private RadioButton praiseRadio;
    private RadioButton consultingRadio;


    /**
     * @param isRead         是否是阅读模式
     * @param isSysAudioMode 是否播放系统音频
     * @param listItem       绘本
     * @param pictureItems   图片列表
     * @param userItem       当前选中的用户
     */
    public static Intent newIntent(Context context, boolean isRead,
                                   boolean isSysAudioMode, KanTuPeiYinListItem listItem,
                                   List<KanTuPeiYinPictureItem> pictureItems, KanTuPeiYinUserItem userItem) {

        // Extras use the same keys that initData reads back; userItem is left out when null, and
        // the picture list must be Serializable.
        Intent intent = new Intent(context, DubbingDetailsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isRead", isRead);
        bundle.putBoolean("isSysAudio", isSysAudioMode);
        bundle.putParcelable("listItem", listItem);

        if (userItem != null) {
            bundle.putSerializable("userItem", userItem);
        }
        bundle.putSerializable("listPicture", (Serializable) pictureItems);

        intent.putExtras(bundle);

        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activitry_dubbed_details;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        // Keeps the screen on while the user listens or records.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //获取参数和实例
        Intent intent = super.getIntent();

        // A missing isRead extra defaults to read mode.
        readMode = intent.getBooleanExtra("isRead", true);
        sysAudioMode = intent.getBooleanExtra("isSysAudio", false);

        // userItem stays null unless isRead is true and the extra is present; in that case praise
        // does nothing.
        if (readMode && intent.getSerializableExtra("userItem") != null)
            userItem = (KanTuPeiYinUserItem) intent.getSerializableExtra("userItem");

        listItem = (KanTuPeiYinListItem) intent.getParcelableExtra("listItem");
        pictureItems = (List<KanTuPeiYinPictureItem>) intent.getSerializableExtra("listPicture");


        //初始化presenter
        presenter = new DubbingPresenter(UserSession.getUid(), this);

        downloadTipView = findTextView(R.id.dubbing_download_tip);

        headerBox = (FrameLayout) findViewById(R.id.dubbing_details_header);
        footerBox = (FrameLayout) findViewById(R.id.dubbing_details_footer);

        backButton = (ImageView) findViewById(R.id.dubbing_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.dubbing_title);
        titleView.setText(listItem.getName());

        evenReadRadio = (RadioButton) findViewById(R.id.dubbing_evenread);
        evenReadRadio.setOnClickListener(this);

        translateRadio = (RadioButton) findViewById(R.id.dubbing_translate);
        translateRadio.setOnClickListener(this);

        pageViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);


        playProgress = (CircleProgressView) findViewById(R.id.dubbing_progress);
        playProgress.setProgress(0);

        playButton = (ImageView) findViewById(R.id.dubbing_btn_play);
        playButton.setOnClickListener(this);

        editPlayBox = (FrameLayout) findViewById(R.id.dubbing_edit_play);
        editRecorderBox = (FrameLayout) findViewById(R.id.dubbing_edit_recorder);
        editAudioBox = (FrameLayout) findViewById(R.id.dubbing_edit_audio);

        playBox = (FrameLayout) findViewById(R.id.dubbing_play_box);
        editBox = (FrameLayout) findViewById(R.id.dubbing_edit_box);

        editBtnBox = (FrameLayout) findViewById(R.id.dubbing_edit_btn_box);

        submitButton = (Button) findViewById(R.id.dubbing_submit);
        submitButton.setOnClickListener(this);

        submitBox = (FrameLayout) findViewById(R.id.dubbing_submit_box);

        editPlayImage = (ImageView) findViewById(R.id.dubbing_edit_play_image);
        editRecorderImage = (ImageView) findViewById(R.id.dubbing_edit_recorder_image);
        editAudioImage = (ImageView) findViewById(R.id.dubbing_edit_audio_image);

        editPlayImage.setOnClickListener(this);
        editRecorderImage.setOnClickListener(this);
        editAudioImage.setOnClickListener(this);

        editPlayProgress = (CircleProgressView) findViewById(R.id.dubbing_edit_play_progress);
        editRecorderProgress = (CircleProgressView) findViewById(R.id.dubbing_edit_recorder_progress);
        editAudioProgress = (CircleProgressView) findViewById(R.id.dubbing_edit_audio_progress);

        recorderTimeBox = (LinearLayout) findViewById(R.id.dubbing_edit_recorder_time_box);
        recorderTimeBox.setOnClickListener(this);

        recorderTimeView = (TextView) findViewById(R.id.dubbing_edit_recorder_time);

        editPlayProgress.setProgress(0);
        editRecorderProgress.setProgress(0);
        editAudioProgress.setProgress(0);

        playProgress.setProgressColor(ContextCompat.getColor(this, R.color.colorAccent));
        editPlayProgress.setProgressColor(ContextCompat.getColor(this, R.color.colorAccent));
        editRecorderProgress.setProgressColor(ContextCompat.getColor(this, R.color.colorAccent));
        editAudioProgress.setProgressColor(ContextCompat.getColor(this, R.color.colorAccent));

        readBox = (LinearLayout) findViewById(R.id.dubbing_read_box);
        praiseRadio = (RadioButton) findViewById(R.id.dubbing_praise);
        consultingRadio = (RadioButton) findViewById(R.id.dubbing_consulting);

        praiseRadio.setOnClickListener(this);
        consultingRadio.setOnClickListener(this);

        // Sets the translate radio from translateOn, which is false at start.
        syncTranslateRadio();

        //初始化播放器
        readPlayer = new AudioPlayer(this, readPlaybackCallback);
        readPlayer.setUpdateInterval(100);

        editPlayer = new AudioPlayer(this, editPlaybackCallback);
        editPlayer.setUpdateInterval(100);

        //初始化录音
        recorder = new AudioRecorder(this, recorderCallback);
        recorder.setInterval(100);

        //保存文件的目录路径
        pictureCacheDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, listItem.getId(), UserSession.getUid());

        // pictureCacheDir above adds the signed-in uid to this same book path, which keeps the
        // user's recordings apart from the shared system audio.
        recordBaseDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, listItem.getId());


        // Edit mode hides the playback footer and the even-read toggle and shows the record and
        // playback controls; auto-advance only happens in read or system mode.
        if (!readMode && !sysAudioMode) {

            footerBox.setVisibility(View.GONE);
            editBox.setVisibility(View.VISIBLE);
            evenReadRadio.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles every click registered in initData.
        switch (view.getId()) {
            case R.id.dubbing_back:
                finish();
                break;
            case R.id.dubbing_evenread: {
                // Only flips the flag, which is checked at the next completion or page without
                // audio; a page turn that is already scheduled still fires.
                evenReadOn = !evenReadOn;

                evenReadRadio.setChecked(evenReadOn);
                break;
            }
            case R.id.dubbing_translate:
                translateOn = !translateOn;

                syncTranslateRadio();

                // fragmentList is null until initFragments runs, for example while the audio list
                // is still loading.
                if (fragmentList != null)
                    for (Fragment fragment : fragmentList) {
                        ((DubbingDetailsFragment) fragment).setTranslateVisible(translateOn);
                    }
                break;
            case R.id.dubbing_consulting: {
                // Audio is paused so it does not keep playing behind the comments screen; userItem
                // may be null here outside read mode.
                if (readPlayer.isPlaying())
                    readPlayer.pause();

                if (editPlayer.isPlaying())
                    editPlayer.pause();

                startActivityForResult(DubbingCommentsActivity.createIntent(this, listItem, userItem, -1), 0);
            }
            break;
            case R.id.dubbing_btn_play: {
                if (readPlayer.isPlaying()) {
                    readPlayer.pause();
                } else {
                    readPlayer.play();
                }
                break;
            }
            case R.id.dubbing_praise:

                // Sends a like only for a viewed user not yet liked; showLiked sets isLike, so
                // later taps send nothing.
                if (userItem != null && !userItem.isLike())
                    presenter.addLike(0, userItem.getUserId(), listItem.getId());

                break;

            case R.id.dubbing_edit_play_image: {
                if (readPlayer.isPlaying()) {
                    readPlayer.pause();
                }

                if (!recorder.isRecording()) {
                    // playCurrentPage calls editPlayer.setTags(currentPage) only when the page has
                    // a saved recording and setTags() otherwise, so this length check decides
                    // whether there is anything to play.
                    if (editPlayer.getTags().length > 0)
                        if (editPlayer.isPlaying()) {
                            editPlayer.pause();
                        } else {
                            editPlayer.play();
                        }
                }
                break;
            }
            case R.id.dubbing_edit_recorder_image: {
                if (readPlayer.isPlaying()) {
                    readPlayer.pause();
                }

                if (editPlayer.isPlaying()) {
                    editPlayer.pause();
                }

                // The file path is set by playCurrentPage, so before the first page loads this
                // button does nothing; otherwise each tap toggles recording.
                if (!TextUtils.isEmpty(recorder.getFilePath())) {
                    if (recorder.isRecording()) {
                        recorder.stopRecording();
                    } else {
                        recorder.startRecording();
                    }
                }

                break;
            }
            // In edit mode readPlayer holds the page's system audio as the reference track; taps
            // are ignored while recording.
            case R.id.dubbing_edit_audio_image:

                if (editPlayer.isPlaying())
                    editPlayer.pause();

                if (!recorder.isRecording()) {
                    if (readPlayer.isPlaying()) {
                        readPlayer.pause();
                    } else {
                        readPlayer.play();
                    }
                }

                break;

            // Tapping the elapsed-time box is another way to end recording early.
            case R.id.dubbing_edit_recorder_time_box: {
                if (recorder.isRecording()) {
                    recorder.stopRecording();
                }
                break;
            }
            // The presenter answers through showSubmitted.
            case R.id.dubbing_submit:
                presenter.submitDubbing(listItem.getId());
                break;
        }
    }

    @Override
    protected void onStop() {

        if (readPlayer.isPlaying())
            readPlayer.pause();

        if (editPlayer.isPlaying())
            editPlayer.pause();

        super.onStop();
    }

    private void syncTranslateRadio() {

        // translateRadio is null until initData finds it.
        if (translateRadio != null)
            translateRadio.setChecked(translateOn);
    }

    private void scheduleAutoAdvance(final int page) {
        // The runnable is built once and captures the page of that first call; onPageChanged
        // resets it to null, so the next page builds a new one with its own page.
        if (autoAdvanceRunnable == null) {
            autoAdvanceRunnable = new Runnable() {
                @Override
                public void run() {
                    // Rechecks that the page is unchanged and is not the last, so with 4 pictures
                    // a timer set on page 3 never turns the page.
                    if (!isFinishing() && page == currentPage && currentPage < pictureItems.size() - 1) {
                        pageViewPager.setCurrentItem(currentPage + 1, true);
                    }
                }
            };
        }
        if (handler == null) {
            handler = new Handler();
        }
        // The page turns 3000 ms after a page with no audio is shown.
        handler.postDelayed(autoAdvanceRunnable, 3000);
    }

    private void playCurrentPage() {


        // Reads the picture at currentPage, so pictureItems must not be empty.
        KanTuPeiYinPictureItem item = pictureItems.get(currentPage);

        pageReadTimeMs = (int) item.getReadTime();

        // The recorder target is reset per page, so each recording lands in pictureCacheDir under
        // that picture's id, the same file uploadRecording reads.
        recorder.setFilePath(pictureCacheDir + item.getPictureId());


        // There are three branches: system mode plays bundled audio, read mode plays the viewed
        // user's recording, and edit mode only loads sources and waits for taps.
        if (sysAudioMode) {

            if (!TextUtils.isEmpty(item.getAudioName())) {

                playBox.setVisibility(View.VISIBLE);

                readPlayer.setSource(recordBaseDir + "record/" + CommonUtils.getFileName(item.getAudioName()));
                // setTags(currentPage) pairs with onComplete, which reads its first argument as
                // the page.
                readPlayer.setTags(currentPage);


                // Playback starts 500 ms later on a new Handler, so cancelling autoAdvanceRunnable
                // does not cancel it; only the isFinishing check guards it once the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing())
                            readPlayer.play();
                    }
                }, 500);


            } else {
                // Pages without system audio hide the controls but keep their layout space, and
                // they turn after a delay when even-read is on.
                playBox.setVisibility(View.INVISIBLE);

                if (evenReadOn) {
                    scheduleAutoAdvance(currentPage);
                }
            }

        } else if (readMode) {

            // The fragment holds the user audio item, which download completion and upload
            // replace.
            DubbingDetailsFragment fragment = fragmentsByPictureId.get(item.getPictureId());

            KanTuPeiYinUserAudioItem userAudioItem = fragment.getUserAudioItem();

            // Plays only once the mp3 has a local path; while a download runs, the page waits and
            // completed() calls playCurrentPage again.
            if (readPlayer != null && userAudioItem != null && !TextUtils.isEmpty(userAudioItem.getSaveFilePath())) {

                playBox.setVisibility(View.VISIBLE);

                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.icon_play4);

                readPlayer.setSource(userAudioItem.getSaveFilePath());
                readPlayer.setTags(currentPage);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing())
                            readPlayer.play();
                    }
                }, 500);

            } else {
                playBox.setVisibility(View.INVISIBLE);

                if (evenReadOn) {
                    scheduleAutoAdvance(currentPage);
                }
            }

        } else {

            // In edit mode the controls appear only for pictures that have system audio, which
            // readPlayer loads as the reference.
            if (readPlayer != null && !TextUtils.isEmpty(item.getAudioName())) {
                readPlayer.setSource(recordBaseDir + "record/" + CommonUtils.getFileName(item.getAudioName()));
                readPlayer.setTags(currentPage);


                editBtnBox.setVisibility(View.VISIBLE);

                DubbingDetailsFragment fragment = fragmentsByPictureId.get(item.getPictureId());

                KanTuPeiYinUserAudioItem userAudioItem = fragment.getUserAudioItem();

                editPlayProgress.setProgress(0);

                // editPlayer gets the user's own recording when one exists locally.
                if (userAudioItem != null && !TextUtils.isEmpty(userAudioItem.getSaveFilePath())) {
                    editPlayer.setSource(userAudioItem.getSaveFilePath());
                    editPlayer.setTags(currentPage);
                } else {
                    // Empty tags mark that no recording exists, which blocks the playback tap in
                    // onClick.
                    editPlayer.setTags();
                }
            } else {
                editBtnBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initListeners() {

        // The listener must exist before showUserAudioList creates download tasks.
        initDownloadListener();

        // System mode needs no user audio, so pages are built at once; otherwise they are built in
        // showUserAudioList after the list arrives.
        if (sysAudioMode) {

            initFragments();

        } else {
            //显示加载的动画
            AppUtils.showLoading(this);

            userId = UserSession.getUid();
            if (readMode && userItem != null) {
                userId = userItem.getUserId();
            }

            // The result arrives in showUserAudioList.
            presenter.loadUserAudioList(userId, listItem.getId());
        }

    }

    private void initFragments() {

        // With no picture list the pager stays empty and nothing plays.
        if (pictureItems != null) {
            fragmentList = new ArrayList<Fragment>();
            fragmentsByPictureId = new HashMap<>();

            // Fragments that the fragment manager already holds, as after the activity is
            // recreated, are reused and matched to pictures by their page index instead of being
            // created again.
            List<Fragment> existsFragment = getSupportFragmentManager().getFragments();

            if (existsFragment != null) {
                for (int i = 0; i < existsFragment.size(); i++) {

                    Fragment fragment = existsFragment.get(i);

                    if (fragment != null && fragment instanceof DubbingDetailsFragment) {

                        try {
                            DubbingDetailsFragment detailsFragment = (DubbingDetailsFragment) fragment;
                            // The value from getPageIndex is used as the page index; a fragment
                            // whose index is out of range is logged and skipped.
                            KanTuPeiYinPictureItem item = pictureItems.get(detailsFragment.getPageIndex());

                            detailsFragment.setTranslateVisible(translateOn);

                            fragmentsByPictureId.put(item.getPictureId(), detailsFragment);

                        } catch (Exception ex) {
                            Log.e("DubbingDetailsActivity", ex.getMessage());
                        }
                    }
                }
            }

            // Stays true unless page 0 in read mode is still downloading.
            boolean playFirst = true;

            for (int i = 0; i < pictureItems.size(); i++) {
                KanTuPeiYinPictureItem pictureItem = pictureItems.get(i);

                KanTuPeiYinUserAudioItem userAudioItem = null;
                if (userAudioByPictureId.containsKey(pictureItem.getPictureId())) {

                    userAudioItem = userAudioByPictureId.get(pictureItem.getPictureId());
                }

                // Reused fragments keep their current audio item; only new fragments get the item
                // from userAudioByPictureId.
                if (fragmentsByPictureId.get(pictureItem.getPictureId()) != null) {
                    fragmentList.add(fragmentsByPictureId.get(pictureItem.getPictureId()));
                } else {

                    DubbingDetailsFragment fragment = DubbingDetailsFragment.newInstance(i, listItem.getId(), pictureItem, userAudioItem);

                    fragmentList.add(fragment);

                    fragmentsByPictureId.put(pictureItem.getPictureId(), fragment);
                }

                // 首页音频还在下载时不立即播放，等下载完成后再播放
                if (i == 0 && readMode) {
                    // An item with mp3File set and no saved path is still downloading, so
                    // playFirst becomes false and completed() starts playback later; no item, a
                    // saved path or an empty mp3File plays at once.
                    if (userAudioItem == null || !TextUtils.isEmpty(userAudioItem.getSaveFilePath()) || userAudioItem.getMp3File().length() == 0) {
                        playFirst = true;
                    } else {
                        playFirst = false;
                    }
                }
            }

            // fragmentList follows the order of pictureItems, so pager position i is picture i.
            pageViewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList));
            pageViewPager.addOnPageChangeListener(new PageChangeListener());
            pageViewPager.setCurrentItem(0);

            // currentPage is already 0, so onPageChanged would not reload page 0; the first page
            // is played here instead.
            if (playFirst) {
                playCurrentPage();
            }
        }
    }

    @Override
    public void showPictureList(boolean isShowSysAudio, List<KanTuPeiYinPictureItem> pictureList) {

    }

    @Override
    public void showUserList(KanTuPeiYinUserItem myself, int total, List<KanTuPeiYinUserItem> list) {


    }

    @Override
    public void appendUserList(List<KanTuPeiYinUserItem> userItems) {

    }

    @Override
    public void showLiked(int position) {


        // Awards the like points, then marks the user as liked so praise sends nothing more.
        triggerPointRule(PointRuleEnum.eLike);
        userItem.setLike(true);

        // The caller gets RESULT_OK with an empty position extra.
        getIntent().putExtra("position", "");
        setResult(RESULT_OK, getIntent());
    }

    @Override
    public void showLikeFailed(int position) {

    }

    @Override
    public void showShared() {

    }

    @Override
    public void showSubmitted() {


        triggerPointRule(PointRuleEnum.eFinishPictureBookUpload);

        // Keeps onPageChanged from showing the submit box again.
        submitted = true;
        submitBox.setVisibility(View.GONE);
        setResult(RESULT_OK, getIntent());
        CommonUtils.showToast(this, "提交成功~");
    }

    @Override
    public void showUserAudioList(boolean submitted, List<KanTuPeiYinUserAudioItem> items) {

        // The server's flag hides the submit box for a dubbing that was already submitted.
        this.submitted = submitted;

        if (items != null) {

            // Files are saved under the list owner, so in read mode they go to the viewed user's
            // folder.
            downloadDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, listItem.getId(), userId);

            for (int i = 0; i < items.size(); i++) {

                KanTuPeiYinUserAudioItem item = items.get(i);

                userAudioByPictureId.put(item.getPictureId(), item);


                // The local path is downloadDir plus the name CommonUtils.getFileName gives for
                // mp3File.
                String saveFilePath = downloadDir + CommonUtils.getFileName(item.getMp3File());

                // A file from an earlier visit is reused and given status -3, the same value
                // completed() sets.
                if (FileUtils.exists(saveFilePath)) {
                    item.setSaveFilePath(saveFilePath);
                    item.setDownLoadStatus(-3);
                } else {

                    // The picture id is the task tag, which every listener callback uses to find
                    // the fragment and the audio item; Accept-Encoding identity asks the server
                    // not to compress the file.
                    BaseDownloadTask task = FileDownloader.getImpl().create(item.getMp3File()).addHeader("Accept-Encoding", "identity").setListener(downloadListener).setPath(saveFilePath).setTag((Object) item.getPictureId());

                    item.setDownLoadId(task.getId());

                    task.start();
                }
            }
        }

        // Pages are built right after the downloads start, without waiting for them to finish.
        initFragments();

    }

    @Override
    public void showUploaded(int position, String remoteFileName, String pictureId) {
        if (!isFinishing()) {


            // position is the page the recording was made on, as passed to uploadAudio by
            // uploadRecording.
            KanTuPeiYinPictureItem pictureItem = pictureItems.get(position);
            DubbingDetailsFragment fragment = fragmentsByPictureId.get(pictureItem.getPictureId());

            KanTuPeiYinUserAudioItem item = fragment.getUserAudioItem();

            // A page with no audio item yet gets a new one; either way the item points at the
            // remote name and the local recording file.
            if (item != null) {
                item.setMp3File(remoteFileName);
                item.setSaveFilePath(pictureCacheDir + pictureItem.getPictureId());
            } else {
                item = new KanTuPeiYinUserAudioItem();
                item.setMp3File(remoteFileName);
                item.setSaveFilePath(pictureCacheDir + pictureItem.getPictureId());
            }


            fragment.setUserAudioItem(item);

            userAudioByPictureId.put(pictureItem.getPictureId(), item);

            // Reloads the current page so editPlayer picks up the new recording.
            playCurrentPage();
        }
    }

    /**
     * Routes page selection to onPageChanged and ignores scroll callbacks.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            onPageChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void onPageChanged(int position) {


        // Any pending page turn is cancelled first, so it cannot fire on the new page.
        if (autoAdvanceRunnable != null) {
            handler.removeCallbacks(autoAdvanceRunnable);
            autoAdvanceRunnable = null;
        }

        // In edit mode, before submission, the submit box shows only on the last page: with 6
        // pictures, only at position 5.
        if (!sysAudioMode && !readMode && !submitted) {

            if (position == fragmentList.size() - 1) {
                submitBox.setVisibility(View.VISIBLE);
            } else {
                submitBox.setVisibility(View.GONE);
            }
        }

        // Reselecting the same page does not restart its audio.
        if (currentPage != position) {


            // Stops the previous page's audio before currentPage moves.
            readPlayer.stop();

            currentPage = position;

            playCurrentPage();
        }
    }

    private void uploadRecording() {

        // Uses currentPage, which cannot change while recording because paging is locked.
        KanTuPeiYinPictureItem pictureItem = pictureItems.get(currentPage);

        File recordFile = new File(pictureCacheDir + pictureItem.getPictureId());

        // A missing or empty file means nothing was recorded, so a toast asks the user to check
        // the recording permission instead of uploading.
        if (FileUtils.getFileSize(recordFile) > 0) {
            presenter.uploadAudio(currentPage, pictureItem.getPictureId(), recordFile);
        } else {
            showToast("录音失败，请检查录音权限后重试");
        }
    }

    private void initDownloadListener() {
        // Every callback finds the page through the picture id set as the task tag and updates the
        // footer only when that page is the current one.
        downloadListener = new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {

                String pictureId = (String) task.getTag();

                DubbingDetailsFragment fragment = fragmentsByPictureId.get(pictureId);
                KanTuPeiYinUserAudioItem item = userAudioByPictureId.get(pictureId);

                // Stores the saved path and status -3 so that playCurrentPage can play the file.
                item.setSaveFilePath(downloadDir + "/" + CommonUtils.getFileName(item.getMp3File()));
                item.setDownLoadStatus(-3);

                userAudioByPictureId.put(pictureId, item);

                if (fragment != null) {
                    fragment.getUserAudioItem();
                    fragment.setUserAudioItem(item);

                    // The current page, which may have been waiting for this file, plays now;
                    // other pages pick it up when they are selected.
                    if (fragment.getPageIndex() == currentPage) {
                        playButton.setVisibility(View.VISIBLE);
                        downloadTipView.setVisibility(View.GONE);
                        playCurrentPage();
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {


            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                String pictureId = (String) task.getTag();

                DubbingDetailsFragment fragment = fragmentsByPictureId.get(pictureId);

                if (fragment != null) {

                    // Only the current page's footer shows the failure, while the item always gets
                    // status -1 and the error message.
                    if (fragment.getPageIndex() == currentPage) {
                        playButton.setImageResource(R.drawable.icon_me_question);
                        downloadTipView.setText("下载失败");
                    }

                    KanTuPeiYinUserAudioItem item = fragment.getUserAudioItem();

                    if (item != null) {
                        item.setDownLoadStatus(-1);
                        item.setMsg(throwable.getMessage());

                        fragment.setUserAudioItem(item);
                    }
                }
            }

            @Override
            protected void pending(BaseDownloadTask baseDownloadTask, int soFar, int total) {

                String pictureId = (String) baseDownloadTask.getTag();

                DubbingDetailsFragment fragment = fragmentsByPictureId.get(pictureId);

                // While the current page's file is queued, the download tip replaces the play
                // button.
                if (fragment != null && fragment.getPageIndex() == currentPage) {
                    playButton.setVisibility(View.GONE);
                    downloadTipView.setVisibility(View.VISIBLE);
                }
            }


            @Override
            protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                String pictureId = (String) baseDownloadTask.getTag();

                DubbingDetailsFragment fragment = fragmentsByPictureId.get(pictureId);

                if (fragment != null && fragment.getPageIndex() == currentPage) {
                    // Download progress reuses the footer circle: 512000 of 2048000 bytes shows
                    // 25.
                    playProgress.setProgress((int) (((double) soFarBytes) / totalBytes * 100));
                }
            }
        };
    }

    @Override
    protected void onDestroy() {

        // An active recording is stopped before the players are released.
        if (recorder.isRecording()) {
            recorder.stopRecording();
        }

        // A pending page turn is removed so it cannot run on a destroyed screen.
        if (autoAdvanceRunnable != null) {
            handler.removeCallbacks(autoAdvanceRunnable);
            autoAdvanceRunnable = null;
        }

        // Each player is nulled after release, so the null checks in onPause skip it.
        if (editPlayer != null) {
            editPlayer.stop();
            editPlayer.release();
            editPlayer = null;
        }

        if (readPlayer != null) {
            readPlayer.stop();
            readPlayer.release();
            readPlayer = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both players are paused, playing or not, whenever the screen leaves the foreground.
        if (readPlayer != null) {
            readPlayer.pause();
        }

        if (editPlayer != null) {
            editPlayer.pause();
        }
    }
}
