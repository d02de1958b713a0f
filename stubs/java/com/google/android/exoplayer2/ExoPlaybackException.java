// Stand-in for ExoPlayer 2's ExoPlaybackException (com.google.android.exoplayer2, not served by
// Maven Central).
package com.google.android.exoplayer2;

/**
 * Playback failed.
 */
public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
