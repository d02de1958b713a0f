// Stand-in for the iFlytek speech SDK's SpeechEvaluator (com.iflytek.cloud, not served by Maven
// Central): records with Android's AudioRecord, finds speech by its loudness, saves the recording
// where the app asks, and scores the app's text against it locally (see EvaluationScorer).
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Speech evaluation. startEvaluating records from the microphone (16 kHz, mono, 16 bit) until the
 * reader is silent for "vad_eos" ms after speaking, "speech_timeout" ms have passed (when
 * positive), or stopEvaluating is called; if nothing is said within "vad_bos" ms it ends with
 * error 11401. The recording is written to "ise_audio_path" (a WAV file when "audio_format" is
 * wav, raw PCM otherwise), then the listener gets the result XML. cancel() ends without a result.
 * All listener calls come on the main thread.
 */
public class SpeechEvaluator {

    private static final int SAMPLE_RATE = 16000;

    /** Samples in one 10 ms frame. */
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 100;

    /** Frames read at a time (100 ms). */
    private static final int FRAMES_PER_BLOCK = 10;

    /** Root-mean-square level (of 32767) above which a frame holds speech. */
    private static final double SPEECH_LEVEL = 600;

    private static final int DEFAULT_VAD_BOS = 5000;

    private static final int DEFAULT_VAD_EOS = 1800;

    private final Map<String, String> parameters = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());

    private volatile boolean evaluating;

    private volatile boolean stopRequested;

    private volatile boolean cancelRequested;

    private SpeechEvaluator() {
    }

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    /** Sets a parameter; a null value removes it. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** A parameter's value, or "" when it is not set. */
    public String getParameter(String key) {
        String value = parameters.get(key);
        return value == null ? "" : value;
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    /**
     * Starts recording and evaluating text. Returns 0, or an error code when the text is empty or
     * an evaluation is already running.
     */
    public int startEvaluating(final String text, String params, final EvaluatorListener listener) {
        if (text == null || text.trim().isEmpty()) {
            return SpeechError.EMPTY_TEXT;
        }
        if (evaluating) {
            return SpeechError.RECORD_FAILED;
        }
        evaluating = true;
        stopRequested = false;
        cancelRequested = false;
        final Map<String, String> snapshot = new HashMap<>(parameters);
        new Thread(new Runnable() {
            @Override
            public void run() {
                evaluate(text, snapshot, listener);
            }
        }, "SpeechEvaluator").start();
        return 0;
    }

    /** Ends the recording now; the result of what was said comes as usual. */
    public void stopEvaluating() {
        stopRequested = true;
    }

    /** Ends the recording without a result. */
    public void cancel() {
        cancelRequested = true;
    }

    /** Ends any evaluation without a result; returns true. */
    public boolean destroy() {
        cancel();
        return true;
    }

    private void evaluate(String text, Map<String, String> params, final EvaluatorListener listener) {
        int vadBos = intParam(params, "vad_bos", DEFAULT_VAD_BOS);
        int vadEos = intParam(params, "vad_eos", DEFAULT_VAD_EOS);
        int timeout = intParam(params, "speech_timeout", -1);
        int blockSize = FRAME_SAMPLES * FRAMES_PER_BLOCK;
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        ByteArrayOutputStream voicedFrames = new ByteArrayOutputStream();
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, blockSize * 4));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                finishWithError(listener, new SpeechError(SpeechError.RECORD_FAILED, "录音失败"));
                return;
            }
            audioRecord.startRecording();
            short[] block = new short[blockSize];
            int elapsedMs = 0;
            int silentMs = 0;
            boolean speaking = false;
            while (!stopRequested && !cancelRequested) {
                int read = readFully(audioRecord, block);
                if (read <= 0) {
                    break;
                }
                byte[] bytes = toBytes(block, read);
                pcm.write(bytes, 0, bytes.length);
                double blockLevel = 0;
                for (int f = 0; f + FRAME_SAMPLES <= read; f += FRAME_SAMPLES) {
                    double level = rms(block, f, FRAME_SAMPLES);
                    blockLevel = Math.max(blockLevel, level);
                    voicedFrames.write(level >= SPEECH_LEVEL ? 1 : 0);
                }
                final int volume = (int) Math.min(30, blockLevel * 30 / 8000);
                final byte[] data = bytes;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVolumeChanged(volume, data);
                    }
                });
                int blockMs = read * 1000 / SAMPLE_RATE;
                elapsedMs += blockMs;
                if (blockLevel >= SPEECH_LEVEL) {
                    silentMs = 0;
                    if (!speaking) {
                        speaking = true;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onBeginOfSpeech();
                            }
                        });
                    }
                } else {
                    silentMs += blockMs;
                }
                if (!speaking && elapsedMs >= vadBos) {
                    break;
                }
                if (speaking && silentMs >= vadEos) {
                    break;
                }
                if (timeout > 0 && elapsedMs >= timeout) {
                    break;
                }
            }
            audioRecord.stop();
            if (cancelRequested) {
                evaluating = false;
                return;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndOfSpeech();
                }
            });
            saveAudio(params, pcm.toByteArray());
            if (!speaking) {
                finishWithError(listener, new SpeechError(SpeechError.NO_SPEECH, "无语音或音量太小"));
                return;
            }
            byte[] flags = voicedFrames.toByteArray();
            boolean[] voiced = new boolean[flags.length];
            for (int i = 0; i < flags.length; i++) {
                voiced[i] = flags[i] != 0;
            }
            final String xml = EvaluationScorer.buildXml(params.get("category"), params.get("language"), text, voiced);
            main.post(new Runnable() {
                @Override
                public void run() {
                    evaluating = false;
                    listener.onResult(new EvaluatorResult(xml), true);
                }
            });
        } catch (IOException | RuntimeException e) {
            finishWithError(listener, new SpeechError(SpeechError.RECORD_FAILED, "录音失败: " + e.getMessage()));
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }

    private void finishWithError(final EvaluatorListener listener, final SpeechError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                evaluating = false;
                listener.onError(error);
            }
        });
    }

    /** Reads one block; a short read is returned as it is. */
    private static int readFully(AudioRecord audioRecord, short[] block) {
        int total = 0;
        while (total < block.length) {
            int read = audioRecord.read(block, total, block.length - total);
            if (read <= 0) {
                return total > 0 ? total : read;
            }
            total += read;
        }
        return total;
    }

    private static double rms(short[] samples, int from, int count) {
        double sum = 0;
        for (int i = from; i < from + count; i++) {
            sum += samples[i] * (double) samples[i];
        }
        return Math.sqrt(sum / count);
    }

    private static byte[] toBytes(short[] samples, int count) {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            bytes[i * 2] = (byte) samples[i];
            bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    /** Writes the recording to "ise_audio_path", if set. */
    private static void saveAudio(Map<String, String> params, byte[] pcm) throws IOException {
        String path = params.get("ise_audio_path");
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if ("wav".equalsIgnoreCase(params.get("audio_format"))) {
                out.write(wavHeader(pcm.length));
            }
            out.write(pcm);
        }
    }

    /** RIFF/WAVE header of 16 kHz mono 16-bit PCM with the given data size. */
    public static byte[] wavHeader(int dataSize) {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, dataSize + 36);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, SAMPLE_RATE * 2);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static int intParam(Map<String, String> params, String key, int defValue) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
