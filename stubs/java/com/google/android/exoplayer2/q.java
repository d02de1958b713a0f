// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.q): the timeline of the media.
package com.google.android.exoplayer2;

/**
 * Timeline of what is played: one item of the given duration.
 */
public class q {

    public final long durationMs;

    public q(long durationMs) {
        this.durationMs = durationMs;
    }
}
