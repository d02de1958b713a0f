/*
 * Shows one dated sentence, with an optional second sentence. The user can hear its reference
 * audio, record and score their own reading, and replay that recording. The reference audio is
 * downloaded with FileDownloader into audioPath on first use and played through sentencePlayer.
 * Evaluation runs through SentencePresenter with evaluatorListener, whose final result colours the
 * sentence words, shows a score and builds recordPlayer from the presenter's recording path.
 * presenter.isEvaluating() gates both play buttons, and the playback and evaluation actions pause
 * the reference audio first; onDestroy releases both players and the presenter.
 */
package com.evrovo.yyb.main.sentence;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.base.bean.EvaluationResult;
import com.evrovo.yyb.book.speechevaluation.MyResultMsgDialog;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.utils.label.ResultParser;
import com.evrovo.yyb.framework.widget.CircleProgressView;
import com.evrovo.yyb.main.sentence.model.SentenceHighlighter;
import com.evrovo.yyb.main.sentence.model.SentenceItem;
import com.evrovo.yyb.main.sentence.model.SentencePresenter;
import com.evrovo.yyb.main.sentence.model.SentenceView;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SentenceActivity extends BaseActivity<SentencePresenter> implements SentenceView {

    /**
     * The sentence being shown, read from the intent extra "item" in initData; toggleEvaluation
     * may also fill in its mp3Time.
     */
    private SentenceItem item;
    /**
     * Parses publishDate strings in year-month-day form for the toolbar title.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Both players are created lazily: sentencePlayer once the reference file is on disk,
     * recordPlayer only when a recording file exists.
     */
    private AudioPlayer sentencePlayer, recordPlayer;


    private ImageView speechImage, evaluationImage, playbackImage;
    private TextView speechText, evaluationText;
    private CircleProgressView speechProgress, evaluationProgress, playbackProgress;
    /**
     * Local file of the reference audio, used both as the download target and for the existence
     * check in playSentence.
     */
    private String audioPath;

    /**
     * Last final evaluation result; it stays null until one arrives, and while null, tapping the
     * score box does nothing.
     */
    private EvaluationResult result;

    /**
     * Packs the item as a Parcelable under "item", the key initData reads back.
     */
    public static Intent newIntent(Context context, SentenceItem item) {
        Intent intent = new Intent(context, SentenceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sentence_activity;
    }

    @Override
    protected void initData() {

        presenter = new SentencePresenter(this, this);
        item = getIntent().getParcelableExtra("item");

        // If publishDate fails to parse, cal keeps the current time, so the title shows today's
        // day and month.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(item.getPublishDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setToolbarTitle(cal.get(Calendar.DAY_OF_MONTH) + " " + CommonUtils.getMonthText(cal));

        ImageUtils.loadPic(findImageView(R.id.image), item.getImagePath());
        findTextView(R.id.title).setText(item.getTitle());
        findTextView(R.id.sentence).setText(item.getContent());
        findTextView(R.id.translate).setText(item.getTranslate());
        setHtmlText(findTextView(R.id.remark), item.getUsage());
        findView(R.id.score_box).setOnClickListener(this);

        // A second sentence turns on its block and prefixes both sentences with a dash; its remark
        // block appears only when its own usage text is non-empty as well.
        if (!TextUtils.isEmpty(item.getContentSec())) {
            findLinearLayout(R.id.sentence_box2).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getUsageSec())) {
                findLinearLayout(R.id.remark_box2).setVisibility(View.VISIBLE);
            }

            findTextView(R.id.sentence).setText("—" + item.getContent());

            findTextView(R.id.sentence2).setText("—" + item.getContentSec());
            findTextView(R.id.translate2).setText(item.getTranslateSec());
            setHtmlText(findTextView(R.id.remark2), item.getUsageSec());
        }


        speechImage = findImageView(R.id.speech_image_speech);
        evaluationImage = findImageView(R.id.speech_image_evaluation);
        playbackImage = findImageView(R.id.speech_image_play);

        speechImage.setOnClickListener(this);
        evaluationImage.setOnClickListener(this);
        playbackImage.setOnClickListener(this);

        speechProgress = (CircleProgressView) findView(R.id.speech_btn_speech);
        evaluationProgress = (CircleProgressView) findView(R.id.speech_btn_evaluation);
        playbackProgress = (CircleProgressView) findView(R.id.speech_btn_play);

        speechProgress.setProgress(0);
        evaluationProgress.setProgress(0);
        playbackProgress.setProgress(0);

        speechText = findTextView(R.id.speech_text_speech);
        evaluationText = findTextView(R.id.speech_text_evaluation);


        // The eSentence directory plus the item id gives each sentence its own cached audio file.
        audioPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eSentence) + item.getId();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speech_image_speech:

                // Reference playback is refused while an evaluation runs, so it cannot play over
                // the recording.
                if (presenter.isEvaluating()) {
                    showToast("正在评测，请稍候");
                    return;
                }

                // The first tap creates the player through playSentence, downloading first if
                // needed; later taps toggle between pause and play.
                if (sentencePlayer == null) {
                    playSentence();
                } else {
                    if (sentencePlayer.isPlaying()) {
                        sentencePlayer.pause();
                    } else {
                        sentencePlayer.play();
                    }
                }
                break;

            case R.id.speech_image_evaluation:
                toggleEvaluation();
                break;

            case R.id.speech_image_play:
                // Reference audio is paused before the recording is replayed so the two never play
                // together.
                if (sentencePlayer != null) {
                    if (sentencePlayer.isPlaying()) {
                        sentencePlayer.pause();
                    }
                }
                if (presenter.isEvaluating()) {
                    showToast("正在评测，请稍后");
                    return;
                }
                if (recordPlayer != null) {
                    if (recordPlayer.isPlaying()) {
                        recordPlayer.pause();
                    } else {
                        recordPlayer.play();
                    }
                } else{
                    // Builds the player only when a recording file exists; before any evaluation
                    // this tap does nothing.
                    loadRecordPlayer();
                }
                break;

            case R.id.score_box:
                if (result != null) {
                    MyResultMsgDialog.show(this, result.toString());
                }
                break;
        }
    }

    private void setHtmlText(TextView txtView, String html) {
        if (!TextUtils.isEmpty(html)) {
            // Bold tags become a green font tag so the marked words render coloured instead of
            // bold.
            String strReplace = html.replaceAll("<strong>", "<font color='#82993a'>");
            strReplace = strReplace.replaceAll("</strong>", "</font>");
            // Android N and later take a mode flag; older versions only offer the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtView.setText(Html.fromHtml(strReplace, Html.FROM_HTML_MODE_LEGACY));
            } else {
                txtView.setText(Html.fromHtml(strReplace));
            }
        } else {
            // Empty or null usage clears the view instead of leaving the layout's text.
            txtView.setText("");
        }
    }

    @Override
    protected void initListeners() {
        // Uses the item read in initData, so it needs initData to have run first.
        presenter.loadDetail(item.getId());
    }

    @Override
    public void showSentences(List<SentenceItem> list) {
    }

    @Override
    public void appendSentences(List<SentenceItem> list) {
    }

    //--------------------------------------------音频-----------------------------------------------------//
    private void toggleEvaluation() {

        // The reference audio is paused so it does not play during the recording.
        if (sentencePlayer != null) {
            if (sentencePlayer.isPlaying()) {
                sentencePlayer.pause();
            }
        }

        // The old playback player is released and dropped; onResult builds a fresh one for the new
        // recording.
        if (recordPlayer != null) {
            if (recordPlayer.isPlaying()) {
                recordPlayer.pause();
            }
            recordPlayer.release();
            recordPlayer = null;
        }

        // An unknown length (0) is derived once and stored on the item: the reference duration
        // plus 5000, so a duration of 4000 gives 9000; with no player yet the fallback is 200000.
        // The same value caps the progress ring, the evaluation and the timer.
        if (item.getMp3Time() == 0) {
            if (sentencePlayer != null) {
                item.setMp3Time((int) sentencePlayer.getDuration() + 5000);
            } else {
                item.setMp3Time(200000);
            }
        }

        evaluationProgress.setMaxProgress(item.getMp3Time());

        // The same button starts an evaluation or, while one is running, releases the presenter to
        // stop it.
        if (!presenter.isEvaluating()) {
            int maxTime = item.getMp3Time();

            String content = item.getContent();
            // Both sentences are joined with no separator into one text to evaluate.
            if (!TextUtils.isEmpty(item.getContentSec())) {
                content += item.getContentSec();
            }
            presenter.evaluate(item.getId(), content, maxTime, evaluatorListener);

            onEvaluationStarted();
        } else {
            presenter.release();
            onEvaluationStopped();
        }
    }

    private FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            speechText.setVisibility(View.VISIBLE);
            speechProgress.setMaxProgress(totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            speechProgress.setProgress(soFarBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Resets the ring and calls playSentence again, which now finds the file at audioPath
            // and creates the player.
            speechProgress.setProgress(0);
            speechText.setVisibility(View.GONE);
            playSentence();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            speechText.setVisibility(View.GONE);
            showToast("音频下载失败");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            speechText.setVisibility(View.GONE);
        }
    };

    // Plays the sentence audio if it is already on disk, otherwise downloads it first
    private void playSentence() {
        // A download can complete after the screen has started closing; this check keeps a player
        // from being created then.
        if (!isFinishing()) {
            if (FileUtils.isFileExists(audioPath)) {
                sentencePlayer = new AudioPlayer(this, audioPath, sentencePlayerListener, true, "");
            } else {
                // Downloads item.getFilePath() to audioPath with 50 progress callbacks; the
                // identity Accept-Encoding asks for an unencoded body, so the byte totals that
                // drive the ring refer to the stored file.
                CommonUtils.startDownload(this, FileDownloader.getImpl().create(item.getFilePath()).setListener(downloadListener).
                        addHeader("Accept-Encoding", "identity").
                        setCallbackProgressTimes(50).setPath(audioPath));
            }
        }
    }

    private void loadRecordPlayer() {
        // The recording path comes from the presenter, keyed by the sentence id, the same id
        // passed to evaluate.
        if (FileUtils.isFileExists(presenter.getAudioPath(item.getId()))) {
            recordPlayer = new AudioPlayer(this, presenter.getAudioPath(item.getId()), playbackListener, true, "");
        }
    }

    /**
     * Mirrors reference playback on the speech button: a pause icon while playing, a play icon
     * otherwise, and the ring following the position.
     */
    private PlayerCallback sentencePlayerListener = new PlayerCallback() {
        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onPlay(Object... objects) {
            speechImage.setImageResource(R.drawable.icon_pause3);
            // The ring's maximum is taken from the player's duration each time playback starts.
            speechProgress.setMaxProgress((int) sentencePlayer.getDuration());
        }

        @Override
        public void onPause(Object... objects) {
            speechImage.setImageResource(R.drawable.icon_play3);
        }

        @Override
        public void onProgress(int curr, double percent, Object... objects) {
            speechProgress.setProgress(curr);
        }

        @Override
        public void onStop(Object... objects) {
            speechImage.setImageResource(R.drawable.icon_play3);
        }

        @Override
        public void onComplete(Object... objects) {
            // The ring returns to zero at the end so the next play starts from an empty ring.
            speechProgress.setProgress(0);
            speechImage.setImageResource(R.drawable.icon_play3);
        }

        @Override
        public void onSeekComplete(Object... objects) {

        }

        @Override
        public void onError(int i, int i1, Object... objects) {

        }
    };

    /**
     * Same pattern as sentencePlayerListener, applied to the recording's playback button and ring.
     */
    private PlayerCallback playbackListener = new PlayerCallback() {
        @Override
        public void onPrepared(Object... objects) {

        }

        @Override
        public void onPlay(Object... objects) {
            playbackImage.setImageResource(R.drawable.icon_playback_click);
            // Maximum comes from the recording's duration, which changes with each new evaluation.
            playbackProgress.setMaxProgress((int) recordPlayer.getDuration());
        }

        @Override
        public void onPause(Object... objects) {
            playbackImage.setImageResource(R.drawable.icon_playback);
        }

        @Override
        public void onProgress(int curr, double percent, Object... objects) {
            playbackProgress.setProgress(curr);
        }

        @Override
        public void onStop(Object... objects) {
            playbackImage.setImageResource(R.drawable.icon_playback);
        }

        @Override
        public void onComplete(Object... objects) {
            playbackProgress.setProgress(0);
            playbackImage.setImageResource(R.drawable.icon_playback);
        }

        @Override
        public void onSeekComplete(Object... objects) {

        }

        @Override
        public void onError(int i, int i1, Object... objects) {

        }
    };

    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
            // Hides the previous score and starts the presenter's timer with mp3Time;
            // updateProgress then moves the evaluation ring.
            findView(R.id.score_box).setVisibility(View.GONE);
            presenter.startTimer(item.getMp3Time());
        }

        @Override
        public void onEndOfSpeech() {
            // Speech end resets the ring and stops the timer; the score itself comes later in
            // onResult.
            evaluationProgress.setProgress(0);
            presenter.stopTimer();
            onEvaluationStopped();
        }

        @Override
        public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {

            // Only the last result is parsed; earlier partial results are ignored.
            if (isLast) {
                ResultParser resultParser = new ResultParser();
                result = resultParser.parse(evaluatorResult.getResultString());
                // The score is multiplied by 20 and rounded: 4.2 gives 84 and is shown as a
                // number, while 3.4 gives 68, which is under 70 and shows the red background with
                // a fixed text instead.
                int scoreRate = Math.round(result.score * 20);
                // Each sentence is highlighted against the same result, since both were evaluated
                // as one text.
                SpannableString firstSentence = SentenceHighlighter.highlightWords(SentenceActivity.this, item.getContent(), result);
                findTextView(R.id.sentence).setText(firstSentence);

                if (!TextUtils.isEmpty(item.getContentSec())) {
                    SpannableString secondSentence = SentenceHighlighter.highlightWords(SentenceActivity.this, item.getContentSec(), result);
                    findTextView(R.id.sentence2).setText(secondSentence);
                }

                findView(R.id.score_box).setVisibility(View.VISIBLE);

                if (scoreRate < 70) {
                    findImageView(R.id.score_image).setImageResource(R.drawable.score_red_bg);
                    findTextView(R.id.speech_score).setText("加油");
                } else {
                    findImageView(R.id.score_image).setImageResource(R.drawable.icon_boom);
                    findTextView(R.id.speech_score).setText("" + scoreRate);
                }

                // Builds recordPlayer now that the new recording exists, ready for the playback
                // button.
                loadRecordPlayer();

            }
        }


        @Override
        public void onError(SpeechError speechError) {

            // An error resets the ring and timer the same way a normal end of speech does.
            evaluationProgress.setProgress(0);

            presenter.stopTimer();
            onEvaluationStopped();

            String errorMsg = "评测失败：" + speechError.getPlainDescription(true);

            // Codes 11401 to 11408 get fixed messages, with 11403 and 11405 to 11407 sharing one
            // generic failure text; any other code keeps the prefix plus the SDK's plain
            // description.
            switch (speechError.getErrorCode()) {

                case 11401:
                    errorMsg = "无语音或音量太小";
                    break;

                case 11402:
                    errorMsg = "信噪比低或有效语音过短";
                    break;

                case 11403:
                case 11405:
                case 11406:
                case 11407:
                    errorMsg = "评测失败";
                    break;

                case 11404:
                    errorMsg = "单词格式错误";
                    break;

                case 11408:
                    errorMsg = "该内容无法评测";
                    break;

            }

            showToast(errorMsg);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };


    //--------------------------------------------音频-----------------------------------------------------//


    @Override
    public void updateProgress(int totalLength, int currentPosition) {
        // Moves the evaluation ring to the timer's position; its maximum was set to mp3Time in
        // toggleEvaluation.
        evaluationProgress.setProgress(currentPosition);
    }


    private void onEvaluationStarted() {

    }

    private void onEvaluationStopped() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are paused, released and nulled, and the presenter is released, the same
        // call toggleEvaluation uses to stop a running evaluation.
        if (sentencePlayer != null) {
            sentencePlayer.pause();
            sentencePlayer.release();
            sentencePlayer = null;
        }
        if (recordPlayer != null) {
            recordPlayer.pause();
            recordPlayer.release();
            recordPlayer = null;
        }
        presenter.release();
    }
}
