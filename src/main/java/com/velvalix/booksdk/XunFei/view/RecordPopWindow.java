/*
 * Builds its layout in code and keeps the word list, the current index and a recording flag, which
 * the button handlers and evaluator callbacks share. The constructor creates the evaluator and the
 * popup and fills in the first word; showPopupWindow must then be called to display it. The record
 * button toggles between startRecord and a scoring stop, whose final result is shown as a score.
 * The next button cancels recording and either advances or, on the last word, dismisses the popup.
 */
package com.velvalix.booksdk.XunFei.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.velvalix.booksdk.event.Cmd;
import com.velvalix.booksdk.event.Result;
import com.velvalix.booksdk.tool.Logger;
import com.velvalix.booksdk.tool.XmlResultParser;

import java.util.List;

/**
 * Popup at the bottom of the screen for reading words aloud: it shows one word at a time with its
 * phonetic spelling, records the user reading it with the iFlytek evaluator and shows the score.
 */
public class RecordPopWindow {
    private static final String TAG = "RecordPopWindow";

    private final Activity activity;
    private final List<Cmd.words> words;
    private PopupWindow popupWindow;
    private SpeechEvaluator evaluator;
    /**
     * Position in words of the word shown; starts at 0 and only grows, up to words.size() - 1.
     */
    private int index;
    /**
     * True from a successful startEvaluating until the final result, an error or a cancel; it
     * decides what the record button does.
     */
    private boolean recording;

    private TextView wordView;
    private TextView spellView;
    private TextView scoreView;
    private Button recordButton;
    private Button nextButton;

    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
            Logger.d(TAG, "begin of speech");
        }

        @Override
        public void onEndOfSpeech() {
            Logger.d(TAG, "end of speech");
        }

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the last result is scored and earlier partial results are ignored; e.g. a
            // total_score of 3.7 is shown as 74.
            if (isLast) {
                setRecording(false);
                Result parsed = new XmlResultParser().parse(result.getResultString());
                // A result the parser cannot read gives null and shows the failure message.
                if (parsed == null) {
                    scoreView.setText("评测失败，请重试");
                } else {
                    // The evaluator scores out of 5; shown out of 100.
                    scoreView.setText("得分：" + Math.round(parsed.total_score * 20));
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // An error also ends recording, so the button offers to start again.
            setRecording(false);
            Logger.e(TAG, "evaluate error: " + error);
            scoreView.setText("评测失败，请重试");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public RecordPopWindow(Activity activity, List<Cmd.words> words) {
        this.activity = activity;
        this.words = words;
        evaluator = SpeechEvaluator.createEvaluator(activity, null);
        // The popup is focusable (last argument true), and a touch outside closes it, which runs
        // the dismiss listener.
        popupWindow = new PopupWindow(createContent(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing cancels any recording in progress rather than scoring it.
                stopRecord(true);
            }
        });
        showWord();
    }

    private View createContent() {
        int padding = dp(16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        wordView = new TextView(activity);
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        wordView.setTextColor(Color.parseColor("#333333"));
        layout.addView(wordView);

        spellView = new TextView(activity);
        spellView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        spellView.setTextColor(Color.parseColor("#666666"));
        layout.addView(spellView);

        scoreView = new TextView(activity);
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        scoreView.setTextColor(Color.parseColor("#FF9800"));
        scoreView.setPadding(0, dp(8), 0, dp(8));
        layout.addView(scoreView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        recordButton = new Button(activity);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecord(false);
                } else {
                    startRecord();
                }
            }
        });
        buttons.addView(recordButton);
        nextButton = new Button(activity);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextWord();
            }
        });
        buttons.addView(nextButton);
        layout.addView(buttons);
        return layout;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest; e.g. 16 dp at density 2.0 gives (int)(32
        // + 0.5) = 32.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showWord() {
        setRecording(false);
        scoreView.setText("");
        // With no words, both buttons are disabled and the texts cleared, so startRecord and
        // nextWord cannot be reached from the UI.
        if (words == null || words.isEmpty()) {
            wordView.setText("");
            spellView.setText("");
            recordButton.setEnabled(false);
            nextButton.setEnabled(false);
            return;
        }
        Cmd.words word = words.get(index);
        wordView.setText(word.word);
        // phoneticize is preferred; spell is shown only when phoneticize is null or empty.
        spellView.setText(!TextUtils.isEmpty(word.phoneticize) ? word.phoneticize : word.spell);
        // On the last word the button reads 完成 and nextWord dismisses instead of advancing; e.g.
        // with 3 words, index 2 is the last.
        nextButton.setText(index < words.size() - 1 ? "下一个" : "完成");
    }

    private void nextWord() {
        // Cancel, not stop, so moving on drops the current recording unscored.
        stopRecord(true);
        if (words != null && index < words.size() - 1) {
            index++;
            showWord();
        } else {
            popupWindow.dismiss();
        }
    }

    private void setRecording(boolean recording) {
        this.recording = recording;
        recordButton.setText(recording ? "停止录音" : "开始录音");
    }

    /**
     * Starts evaluating the current word: English words as read_word of en_us, anything else as
     * read_word of zh_cn.
     */
    private void startRecord() {
        if (evaluator == null || words == null || words.isEmpty()) {
            return;
        }
        String word = words.get(index).word;
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Only all-ASCII text counts as English; e.g. "apple" uses en_us, while "苹果", or a word
        // with a single non-ASCII letter, uses zh_cn.
        boolean english = word.matches("[\\x00-\\x7F]+");
        evaluator.setParameter("language", english ? "en_us" : "zh_cn");
        evaluator.setParameter("category", "read_word");
        evaluator.setParameter("result_level", "complete");
        evaluator.setParameter("text_encoding", "utf-8");
        evaluator.setParameter("vad_bos", "5000");
        evaluator.setParameter("vad_eos", "1800");
        evaluator.setParameter("timeout", "-1");
        // English text gets a [word] header line before the word, e.g. "[word]\napple"; Chinese
        // words are sent as they are.
        String text = english ? "[word]\n" + word : word;
        int ret = evaluator.startEvaluating(text, null, evaluatorListener);
        // After a failed start the recording flag stays false, so the button still offers to
        // start.
        if (ret != ErrorCode.SUCCESS) {
            Logger.e(TAG, "start evaluating failed: " + ret);
            scoreView.setText("评测失败，请重试");
            return;
        }
        scoreView.setText("");
        setRecording(true);
    }

    /**
     * Ends the recording: cancel drops it, otherwise it is scored.
     */
    private void stopRecord(boolean cancel) {
        // Only an evaluation in progress is cancelled or stopped; when idle, only the cancel case
        // changes anything, by resetting the flag.
        if (evaluator != null && evaluator.isEvaluating()) {
            if (cancel) {
                evaluator.cancel();
            } else {
                evaluator.stopEvaluating();
            }
        }
        // A stop without cancel leaves the flag set; onResult or onError clears it once scoring
        // ends.
        if (cancel) {
            setRecording(false);
        }
    }

    public void showPopupWindow() {
        if (!activity.isFinishing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Closes the popup and frees the evaluator.
     */
    public void onDestroy() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Runs even when the popup was not showing, so a recording is cancelled either way.
        stopRecord(true);
        // Once destroyed, the field is null, so startRecord returns early and stopRecord leaves
        // the evaluator alone.
        if (evaluator != null) {
            evaluator.destroy();
            evaluator = null;
        }
    }
}
