// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.cloud, not served by Maven
// Central): reads aloud with Android's TextToSpeech when the device has an engine, and paces the
// app's listener by the length of the text it hands in.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Speech synthesis. startSpeaking tells the listener onSpeakBegin, then onSpeakProgress every
 * 100 ms over the time the text takes to read (250 ms a Chinese character, 400 ms a Latin word,
 * at least one second, slower or faster by the "speed" parameter 0-100 with 50 as normal), then
 * onCompleted(null). When Android's TextToSpeech is ready the text is also spoken, and saved to
 * "tts_audio_path" when that is set.
 */
public class SpeechSynthesizer {

    private static final int TICK_MS = 100;

    private static final int MS_PER_CHINESE_CHAR = 250;

    private static final int MS_PER_LATIN_WORD = 400;

    private static final int MIN_DURATION_MS = 1000;

    private final Map<String, String> parameters = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());

    private final TextToSpeech textToSpeech;

    private boolean ttsReady;

    private Speaking current;

    private SpeechSynthesizer(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ttsReady = status == TextToSpeech.SUCCESS;
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context);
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

    /**
     * Starts reading text, stopping what was being read. Returns 0, or an error code for an
     * empty text.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (text == null || text.trim().isEmpty()) {
            return SpeechError.EMPTY_TEXT;
        }
        stopSpeaking();
        float rate = 0.5f + intParam("speed", 50) / 100f;
        long duration = (long) (Math.max(MIN_DURATION_MS, baseDuration(text)) / rate);
        if (ttsReady) {
            String utteranceId = "tts-" + SystemClock.uptimeMillis();
            textToSpeech.setSpeechRate(rate);
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            String path = parameters.get("tts_audio_path");
            if (path != null && !path.isEmpty()) {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                textToSpeech.synthesizeToFile(text, new Bundle(), file, utteranceId + "-file");
            }
        }
        current = new Speaking(text.length(), duration, listener);
        current.begin();
        return 0;
    }

    /** Stops reading; the listener hears nothing more of it. */
    public void stopSpeaking() {
        if (current != null) {
            current.cancel();
            current = null;
        }
        if (ttsReady) {
            textToSpeech.stop();
        }
    }

    /** Stops reading and frees the engine; returns true. */
    public boolean destroy() {
        stopSpeaking();
        textToSpeech.shutdown();
        ttsReady = false;
        return true;
    }

    private static long baseDuration(String text) {
        long ms = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u4E00' && c <= '\u9FFF') {
                ms += MS_PER_CHINESE_CHAR;
                inWord = false;
            } else if (Character.isLetterOrDigit(c)) {
                if (!inWord) {
                    ms += MS_PER_LATIN_WORD;
                }
                inWord = true;
            } else {
                inWord = false;
            }
        }
        return ms;
    }

    private int intParam(String key, int defValue) {
        String value = parameters.get(key);
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** One reading, paced on the main thread. */
    private class Speaking implements Runnable {

        private final int length;

        private final long duration;

        private final SynthesizerListener listener;

        private long elapsed;

        private boolean cancelled;

        Speaking(int length, long duration, SynthesizerListener listener) {
            this.length = length;
            this.duration = duration;
            this.listener = listener;
        }

        void begin() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled || listener == null) {
                        return;
                    }
                    listener.onSpeakBegin();
                    listener.onBufferProgress(100, 0, length, null);
                    main.postDelayed(Speaking.this, TICK_MS);
                }
            });
        }

        void cancel() {
            cancelled = true;
            main.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            elapsed = Math.min(duration, elapsed + TICK_MS);
            int percent = (int) (elapsed * 100 / duration);
            int endPos = (int) ((long) length * elapsed / duration);
            listener.onSpeakProgress(percent, Math.max(0, endPos - 1), endPos);
            if (elapsed >= duration) {
                listener.onCompleted(null);
            } else {
                main.postDelayed(this, TICK_MS);
            }
        }
    }
}
