// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.b.e): the track selector type.
package com.google.android.exoplayer2.b;

/**
 * Chooses the tracks to play with its selection factory.
 */
public abstract class e {

    private final f.a factory;

    protected e(f.a factory) {
        this.factory = factory;
    }
}
