/*
 * Gives every PlayerCallback method an empty body, so a caller can pass it where a callback is
 * required and override only the events it needs.
 */
package com.evrovo.yyb.book.grounding;

import com.evrovo.yyb.framework.utils.audio.PlayerCallback;

/**
 * Player callback that ignores every event.
 */
public class NoOpAudioListener implements PlayerCallback {
    @Override
    public void onPrepared(Object... extras) {

    }

    @Override
    public void onSeekComplete(Object... extras) {

    }

    /**
     * Error codes are dropped too; react to failures by overriding this.
     */
    @Override
    public void onError(int what, int extra, Object... extras) {

    }

    @Override
    public void onPlay(Object... extras) {

    }

    @Override
    public void onPause(Object... extras) {

    }

    @Override
    public void onProgress(int currentPosition, double currentProgress, Object... extras) {

    }

    @Override
    public void onStop(Object... extras) {

    }

    @Override
    public void onComplete(Object... extras) {

    }
}
