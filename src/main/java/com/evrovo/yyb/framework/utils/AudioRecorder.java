/*
 * Records to one file through an Mp3Recorder. The recording flag is set only when the recorder's
 * start did not throw, so stop calls the recorder's stop only after a start that succeeded, and
 * only once per start.
 */
package com.evrovo.yyb.framework.utils;

import com.evrovo.yyb.framework.utils.mp3recorder.Mp3Recorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into the file at a path, between start and stop.
 */
public class AudioRecorder {
    private final Mp3Recorder recorder;
    private boolean recording;

    public AudioRecorder(String path) {
        recorder = new Mp3Recorder(new File(path));
    }

    public void start() {
        try {
            recorder.start();
            recording = true;
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        }
    }

    public void stop() {
        if (recording) {
            recorder.stop();
            recording = false;
        }
    }
}
