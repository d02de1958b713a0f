/*
 * Wraps one cloud speech synthesizer created with fixed voice settings. startSynthesize stops any
 * current speech and starts the new text. The inner listener turns buffering progress and
 * completion into calls on the single registered SynthesizeProgressListener. After destroyTts the
 * synthesizer field is null, and later starts only log an error.
 */
package com.velvalix.booksdk.XunFei;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.velvalix.booksdk.XunFei.callback.SynthesizeProgressListener;
import com.velvalix.booksdk.tool.Logger;

/**
 * Reads text aloud with the iFlytek cloud synthesizer. Text that starts with an XML declaration
 * is sent as SSML (phonemes and pauses); the listener hears the synthesis progress.
 */
public class XFSynthesize {
    private static final String TAG = "XFSynthesize";

    private SpeechSynthesizer synthesizer;
    private SynthesizeProgressListener progressListener;

    /**
     * Only buffering progress and completion reach the progress listener; the other callbacks do
     * nothing beyond logging the start of speech.
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Logger.d(TAG, "speak begin");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            if (progressListener != null) {
                progressListener.onProgress(percent);
            }
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                Logger.e(TAG, "synthesize error: " + error.getErrorCode());
            }
            // A failed synthesis also ends the waiting shown to the user.
            if (progressListener != null) {
                progressListener.onProgress(100);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public XFSynthesize(Context context) {
        // When createSynthesizer returns null, no parameters are set and every later start only
        // logs and returns.
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        if (synthesizer != null) {
            synthesizer.setParameter("engine_type", "cloud");
            synthesizer.setParameter("voice_name", "xiaoyan");
            synthesizer.setParameter("speed", "50");
            synthesizer.setParameter("pitch", "50");
            synthesizer.setParameter("volume", "80");
            // Parameter values are passed as strings; speed and pitch are set to 50 and volume to
            // 80.
            synthesizer.setParameter("stream_type", "3");
        }
    }

    public void setOnSynthesizeListener(SynthesizeProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Stops what is being read and reads text.
     */
    public void startSynthesize(String text) {
        if (synthesizer == null || text == null) {
            Logger.e(TAG, "synthesizer not ready");
            return;
        }
        // Stopping first ends any text still being read before the new one starts.
        synthesizer.stopSpeaking();
        // ttp is set on every call, so an SSML text does not leave the next plain text in SSML
        // mode; e.g. "<?xml version=..." selects cssml and "hello" selects text.
        synthesizer.setParameter("ttp", text.startsWith("<?xml") ? "cssml" : "text");
        int code = synthesizer.startSpeaking(text, synthesizerListener);
        // A nonzero return code means the start failed; it is only logged, and the progress
        // listener hears nothing.
        if (code != 0) {
            Logger.e(TAG, "start speaking failed: " + code);
        }
    }

    /**
     * Stops reading and frees the synthesizer; the object cannot read again afterwards.
     */
    public void destroyTts() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            synthesizer = null;
        }
    }
}
