// Stand-in for the iFlytek speech SDK's SynthesizerListener (com.iflytek.cloud, not served by
// Maven Central).
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Told of a synthesis's progress, on the main thread.
 */
public interface SynthesizerListener {

    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    /** Percent of the text read, and the character range being read. */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** Reading ended; error is null when it ended normally. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
