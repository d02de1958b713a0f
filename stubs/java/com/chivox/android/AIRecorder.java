// Stand-in for the Chivox speech engine SDK's AIRecorder (not served by Maven Central): records
// from the microphone with Android's AudioRecord into a WAV file (16 kHz, mono, 16 bit).
package com.chivox.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.cloud.SpeechEvaluator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records until stop() into the given WAV file. The callback hears of the start, of each block
 * of samples, of the stop, and of an error; all on the recording thread.
 */
public class AIRecorder {

    /** What the recorder tells. */
    public interface Callback {

        void onStarted();

        void onData(byte[] data, int size);

        void onStopped();

        void onError(String error);
    }

    private static final int SAMPLE_RATE = 16000;

    private static final int WAV_HEADER_SIZE = 44;

    private volatile boolean running;

    private Thread thread;

    /** Starts recording into wavPath; a recording already running is stopped first. */
    public int start(final String wavPath, final Callback callback) {
        stop();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(wavPath, callback);
            }
        }, "AIRecorder");
        thread.start();
        return 0;
    }

    /** Stops the recording and waits for the file to be closed. */
    public void stop() {
        running = false;
        Thread worker = thread;
        thread = null;
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(String wavPath, Callback callback) {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int blockSize = SAMPLE_RATE / 10 * 2;
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, blockSize * 2));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                running = false;
                callback.onError("AudioRecord not initialized");
                return;
            }
            File file = new File(wavPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                out.write(new byte[WAV_HEADER_SIZE]);
                audioRecord.startRecording();
                callback.onStarted();
                byte[] block = new byte[blockSize];
                long dataSize = 0;
                while (running) {
                    int read = audioRecord.read(block, 0, block.length);
                    if (read < 0) {
                        throw new IOException("AudioRecord read error " + read);
                    }
                    if (read > 0) {
                        out.write(block, 0, read);
                        dataSize += read;
                        callback.onData(block, read);
                    }
                }
                audioRecord.stop();
                out.seek(0);
                out.write(SpeechEvaluator.wavHeader((int) dataSize));
            }
            callback.onStopped();
        } catch (IOException | RuntimeException e) {
            running = false;
            callback.onError(String.valueOf(e.getMessage()));
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }
}
