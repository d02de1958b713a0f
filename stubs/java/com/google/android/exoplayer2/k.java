// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.k): playback parameters.
package com.google.android.exoplayer2;

/**
 * Playback speed and pitch (1 is normal).
 */
public class k {

    public final float speed;

    public final float pitch;

    public k(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
