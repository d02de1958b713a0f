// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.upstream.i): the bandwidth meter.
package com.google.android.exoplayer2.upstream;

/**
 * Bandwidth meter. Android's player measures nothing for it to report, so it holds no figures.
 */
public class i {
}
