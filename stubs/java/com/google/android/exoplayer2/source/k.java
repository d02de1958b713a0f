// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.source.k): the track groups of the media.
package com.google.android.exoplayer2.source;

/**
 * Track groups of the media: how many there are.
 */
public class k {

    public final int length;

    public k(int length) {
        this.length = length;
    }
}
