// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.b.g): the selected tracks.
package com.google.android.exoplayer2.b;

/**
 * Selected tracks: how many there are.
 */
public class g {

    public final int length;

    public g(int length) {
        this.length = length;
    }
}
