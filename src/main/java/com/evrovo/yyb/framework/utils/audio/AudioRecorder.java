/*
 * Records MP3 audio to a file through Mp3Recorder and reports how long the recording has run. A
 * Timer thread adds one to elapsedMs about once per millisecond. Each time the count reaches a
 * multiple of interval, it posts a message to a Handler, and the Handler calls
 * listener.onProgress. The expected order is setFilePath, then startRecording, then stopRecording.
 * stopRecording reports the final count through onStop and then zeroes it.
 */
package com.evrovo.yyb.framework.utils.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrovo.yyb.framework.utils.mp3recorder.Mp3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorder {
    // mp3录音器
    private Mp3Recorder recorder;
    private String filePath;

    // 计时器，录音时长
    private Timer progressTimer;
    /**
     * Progress is sent when elapsedMs % interval is 0, so interval must be positive. A value of 0
     * would make that modulo throw ArithmeticException on the Timer thread.
     */
    private int interval = 1000;
    /**
     * 已录音时长，（ms）
     */
    private int elapsedMs;
    /**
     * Elapsed计时器
     */
    private TimerTask elapsedTask;

    private Context context;
    private Object[] args;
    /**
     * 构造
     */
    public AudioRecorder(Context context, RecordListener listener, Object... args) {
        this.context = context;
        this.listener = listener;
        this.args = args;

        // 初始化handler
        initHandler();
    }
    /**
     * 设置更新间隔，默认为1000
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }
    /**
     * 录音文件路径
     */
    public void setFilePath(String filePath) {
        // 停止现有录音
        if (recorder != null) {
            // resetElapsed runs first, so the onStop sent by stopRecording reports 0 rather than
            // the time recorded so far.
            resetElapsed();
            stopRecording();
        }
        this.filePath = filePath;
    }
    /**
     * 查看录音地址
     */
    public String getFilePath() {
        return filePath;
    }
    /**
     * 录音中
     */
    public boolean isRecording() {
        // Recording state lives only in whether recorder is non-null. stopRecording and a failed
        // start both clear it.
        return recorder != null;
    }
    /**
     * 开始录音
     */
    public void startRecording() {
        // 开始录音
        if (filePath.length() > 0) {

            // 开始录音
            recorder = new Mp3Recorder(new File(filePath));
            // Reached only with a non-empty path, and setFilePath must have been called
            // beforehand. An empty path leaves the recorder idle and sends no callback.
            try {
                recorder.start();

                // 初始化录音时间
                elapsedMs = 0;

                // The timer and onStart happen only after recorder.start succeeds. A start that
                // throws therefore leaves no timer running and calls no listener method.
                startTimer();

                listener.onStart(args);
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing the recorder keeps isRecording false after a failed start.
                recorder = null;
            }
        }
    }
    /**
     * 停止录音
     */
    public void stopRecording() {
        // Needs an active recording, because recorder is used without a null check.
        recorder.stop();
        // stopTimer keeps elapsedMs so onStop reports the recorded duration.
        stopTimer();
        recorder = null;

        // onStop gets the count before it is reset. For example, about 3.5 seconds of recording
        // reports roughly 3500.
        listener.onStop(elapsedMs, args);
        elapsedMs = 0;
    }
    ////////////////////////////////////////////////////////
    ///
    /// 录音监听
    private RecordListener listener;
    /**
     * onStart and onStop run on whichever thread calls start and stop. onProgress runs on the
     * Handler's thread.
     */
    public interface RecordListener {
        void onStart(Object... args);
        void onProgress(int elapsed, Object... args);
        void onStop(int elapsed, Object... args);
    }
    private Handler handler;
    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that builds this recorder, so
        // progress callbacks arrive on that thread.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // what == 1 is the only message code the timer task sends.
                    if (msg.what == 1) {
                        listener.onProgress(elapsedMs, args);
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }
    /**
     * 开启进度线程
     */
    private void startTimer() {
        // The task runs on the Timer's own thread every millisecond. With interval 1000, messages
        // go out at elapsedMs 1000, 2000, 3000 and so on.
        if (elapsedTask == null) {
            elapsedTask = new TimerTask() {
                @Override
                public void run() {
                    // 每毫秒计数一次
                    elapsedMs++;
                    if (elapsedMs % interval == 0) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            };
        }

        // A cancelled Timer or TimerTask cannot be scheduled again. stopTimer therefore nulls
        // both, so the next start builds fresh ones.
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(elapsedTask, 0, 1);
        }
    }
    private void stopTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (elapsedTask != null) {
            elapsedTask.cancel();
            elapsedTask = null;
        }
    }
    /**
     * 清理已录音时长
     */
    private void resetElapsed() {
        stopTimer();

        elapsedMs = 0;
    }
}
