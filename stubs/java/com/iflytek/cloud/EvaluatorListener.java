// Stand-in for the iFlytek speech SDK's EvaluatorListener (com.iflytek.cloud, not served by Maven
// Central).
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Told of an evaluation's progress and result, on the main thread.
 */
public interface EvaluatorListener {

    /** Volume 0-30 of the last block of recorded audio. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(EvaluatorResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
