package com.evrovo.yyb.framework.utils.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into one file. The audio is written as an AAC (ADTS) stream, which the
 * system players read whatever the file's suffix.
 */
public class Mp3Recorder {
    private final File file;
    private MediaRecorder recorder;

    public Mp3Recorder(File file) {
        this.file = file;
    }

    /**
     * Starts recording, replacing the file.
     */
    public void start() throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(96000);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            recorder.release();
            recorder = null;
            throw new IOException(e);
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
    }

    /**
     * Stops recording and closes the file.
     */
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid audio; the file is then dropped.
            file.delete();
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}
