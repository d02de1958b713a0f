/*
 * Bottom-sheet dialog for recording one audio clip, listening to it, and handing its file path
 * back. A state field (none, recording, recorded, playing), checked together with the recorder's
 * and player's own flags, decides what a tap on the record image does: start recording, stop it,
 * start playback, or stop playback. Recorder and player callbacks move the state forward and
 * update the image, hint text, timer and re-record button. showRecordedState is the shared landing
 * point after recording stops or playback stops or completes. Confirm passes the path to the
 * listener and closes the dialog. release stops and frees the recorder and player on teardown.
 */
package com.evrovo.yyb.message;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseDialogFragment;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.audio.AudioPlayer;
import com.evrovo.yyb.framework.utils.audio.AudioRecorder;
import com.evrovo.yyb.framework.utils.audio.PlayerCallback;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;

/**
 * 录音弹窗
 */

public class AudioRecorderDialog extends BaseDialogFragment {

    /**
     * STATE_NONE is set by initRecorder. STATE_RECORDING is set in the recorder's onStart,
     * STATE_RECORDED by showRecordedState, and STATE_PLAYING in the player's onPlay.
     */
    private final int STATE_NONE = -1;
    private final int STATE_RECORDING = 0;
    private final int STATE_RECORDED = 1;
    private final int STATE_PLAYING = 2;

    private AudioRecorder recorder;
    private AudioPlayer player;
    private int state;
    private TextView timeText, stateText;
    private Button againButton;
    private ImageView recordImage;
    private ZybKfItem item;
    /**
     * The recording file. It is either passed to show or built in initRecorder, and the same path
     * is used for playback and for the confirm result.
     */
    private String filePath;
    String recordDir;

    /**
     * Assigned directly by show, not stored in the arguments. A fragment recreated by the system
     * has a null listener, and confirm then only closes the dialog.
     */
    public RecordConfirmListener listener;

    /**
     * 最大录制时长(秒)
     */
    private int maxDurationSeconds = 120;

    public interface RecordConfirmListener {
        void onRecordConfirmed(String filePath);
    }

    /**
     * 显示弹窗
     *
     * @param activity
     * @param item     作业
     * @param listener 回调
     */
    public static void show(Activity activity, ZybKfItem item, String filePath, RecordConfirmListener listener) {
        AudioRecorderDialog dialog = new AudioRecorderDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("zybKfItem", item);
        bundle.putString("filePath", filePath);
        dialog.listener = listener;
        dialog.setArguments(bundle);
        dialog.showFragment(activity, dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_audiorecorder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the BottomDialog style. Cancel on outside touch follows isCancelable,
        // which returns true here.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }

    @Override
    protected void initView(View view) {

        item = getArguments().getParcelable("zybKfItem");
        filePath = getArguments().getString("filePath");

        timeText = findTextView(R.id.record_time);
        stateText = findTextView(R.id.record_state);
        againButton = findButton(R.id.record_again);

        againButton.setOnClickListener(this);
        findButton(R.id.record_cancel).setOnClickListener(this);
        findButton(R.id.record_confirm).setOnClickListener(this);

        recordImage = findImageView(R.id.record_image);
        recordImage.setOnClickListener(this);

        // Must run after item and filePath are read, because a missing filePath is built from the
        // item's id.
        initRecorder();
    }

    /**
     * 初始化录音
     */
    private void initRecorder() {
        recorder = new AudioRecorder(getActivity(), new AudioRecorder.RecordListener() {
            @Override
            public void onProgress(int elapsedMs, Object... extra) {
                timeText.setVisibility(View.VISIBLE);
                // Integer division drops the milliseconds. At 119999 ms the timer shows 119''. At
                // 120000 ms the quotient is 120, which is not below 120, so the toast appears and
                // recording stops.
                if (elapsedMs / 1000 < maxDurationSeconds) {
                    timeText.setText(elapsedMs / 1000 + "''");
                } else {
                    CommonUtils.showToast(activity, "已超过最大录音时长" + maxDurationSeconds + "秒");
                    recorder.stopRecording();
                }
            }

            @Override
            public void onStart(Object... extra) {
                recordImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_voice_ing));
                // The state changes only when the recorder reports that it started, not when
                // startRecording is called.
                state = STATE_RECORDING;
                stateText.setText("点击完成录音");
            }

            @Override
            public void onStop(int elapsedMs, Object... extra) {
                showRecordedState();
            }
        });

        // A path from the caller is kept. Otherwise the file goes in a per-user homework "record"
        // directory and is named after the item's id plus ".mp3". recordDir is joined to the file
        // name directly, with no separator added here. On re-record, filePath is already set, so
        // the same path is reused.
        if (filePath == null) {
            recordDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eHomework, "record", UserSession.getUid());
            filePath = recordDir + item.getId() + ".mp3";
        }
        recorder.setFilePath(filePath);

        player = new AudioPlayer(activity, playerListener);
        // Resetting to NONE makes the next tap on the image start a fresh recording.
        state = STATE_NONE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_image:// 录音按钮
                // Each branch needs both the state field and the recorder or player flag to agree.
                // A tap while they disagree, such as RECORDED while the player is already playing,
                // does nothing.
                if (!recorder.isRecording() && state == STATE_NONE) {
                    // 已有录音文件时先删除
                    if (FileUtils.isFileExist(filePath)) {
                        // If the old file cannot be deleted, recording does not start and the
                        // state stays NONE, so the user can tap again.
                        if(FileUtils.deleteFile(filePath))
                            recorder.startRecording();
                        else{
                            showToast("删除音频失败");
                        }
                    } else {
                        recorder.startRecording();
                    }
                } else if (recorder.isRecording() && state == STATE_RECORDING) {// 结束录音
                    recorder.stopRecording();
                } else if (!player.isPlaying() && state == STATE_RECORDED) {// 开始试听
                    // The state becomes PLAYING only when the player's onPlay fires.
                    player.setSource(filePath);
                    player.play();
                } else if (player.isPlaying() && state == STATE_PLAYING) {// 结束试听
                    player.stop();
                }
                break;
            case R.id.record_again:// 重新录制
                // The old player is always released; initRecorder then makes a new one.
                if (player != null) {// 停止播放
                    player.release();
                }
                // 重新初始化录音
                initRecorder();
                // This restores the initial look of the dialog. initRecorder has already set the
                // state back to NONE.
                recordImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_voice_start));
                stateText.setText("点击录音");
                timeText.setVisibility(View.GONE);
                againButton.setVisibility(View.GONE);
                break;
            case R.id.record_cancel:// 关闭录音框
                removeFragment();
                break;
            case R.id.record_confirm:
                // Audio that is still playing is released before the path is handed on and the
                // dialog closes. The listener receives whatever filePath holds.
                if (player != null && player.isPlaying()) {
                    player.release();
                }

                if (listener != null) {
                    listener.onRecordConfirmed(filePath);
                }
                removeFragment();
                break;
        }
    }

    /**
     * Only onPlay, onComplete and onStop change the UI. Playback finishing or being stopped both
     * return to the recorded state.
     */
    PlayerCallback playerListener = new PlayerCallback() {
        @Override
        public void onPrepared(Object... extra) {

        }

        @Override
        public void onPlay(Object... extra) {
            recordImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_voice_pause));
            state = STATE_PLAYING;
        }

        @Override
        public void onSeekComplete(Object... extra) {

        }

        @Override
        public void onPause(Object... extra) {

        }

        @Override
        public void onProgress(int cur, double percent, Object... extra) {

        }

        @Override
        public void onComplete(Object... extra) {
            showRecordedState();
        }

        @Override
        public void onError(int state, int percent, Object... extra) {

        }

        @Override
        public void onStop(Object... extra) {
            showRecordedState();
        }
    };

    /**
     * This is the shared state after recording stops or playback ends. It shows the play icon and
     * the listen hint, hides the timer, shows the re-record button, and sets RECORDED so the next
     * tap on the image starts playback.
     */
    public void showRecordedState() {
        recordImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_voice_play));
        stateText.setText("点击试听");
        timeText.setVisibility(View.GONE);
        againButton.setVisibility(View.VISIBLE);
        state = STATE_RECORDED;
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
     * Playback is paused here; the UI goes back to the recorded state so it can be played again.
     */
    @Override
    public void onPause() {
        if (player != null) {
            player.pause();
            if (state == STATE_PLAYING) {
                showRecordedState();
            }
        }
        super.onPause();
    }

    @Override
    protected void release() {
        // A recording still running is stopped first. The player is then set to null, so the null
        // checks in onPause and onClick skip it afterwards.
        if (recorder.isRecording()) {
            recorder.stopRecording();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public void setDialogWidth() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog window to the bottom of the screen at full width.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
