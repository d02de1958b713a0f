// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.b.f, with f.a): track selection.
package com.google.android.exoplayer2.b;

/**
 * A track selection.
 */
public interface f {

    /** Makes track selections. */
    interface a {
    }
}
