// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.e, with e.a): the player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.b.g;
import com.google.android.exoplayer2.source.d;
import com.google.android.exoplayer2.source.k;

/**
 * A player. Its states: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public interface e {

    /** Told of the player's changes, on the thread that made the player. */
    interface a {

        void onTimelineChanged(q timeline, Object manifest);

        void onTracksChanged(k trackGroups, g trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        /** The playback parameters changed. */
        void a(com.google.android.exoplayer2.k playbackParameters);
    }

    /** Adds a listener. */
    void a(a listener);

    /** Loads the media; resetPosition starts it from 0. */
    void a(d mediaSource, boolean resetPosition, boolean resetState);

    /** Sets whether it plays as soon as it is ready. */
    void a(boolean playWhenReady);

    /** Whether it plays as soon as it is ready. */
    boolean b();

    /** Seeks to the position in milliseconds. */
    void a(long positionMs);

    /** Sets speed and pitch. */
    void a(com.google.android.exoplayer2.k playbackParameters);

    /** Stops and goes idle. */
    void d();

    /** Frees the player; it cannot be used again. */
    void e();

    /** Duration in milliseconds; 0 while it is not known. */
    long j();

    /** Position in milliseconds. */
    long k();
}
