/*
 * Receives playback events from both wrappers. Each method gets the tags of the current source as
 * its trailing arguments.
 */
package com.evrovo.yyb.framework.utils.audio;

public interface PlayerCallback {
    void onPrepared(Object... args);
    void onProgress(int duration, double progress, Object... args);
    void onError(int what, int extra, Object... args);
    void onSeekComplete(Object... args);
    void onPlay(Object... args);
    void onPause(Object... args);
    void onStop(Object... args);
    void onComplete(Object... args);
}
