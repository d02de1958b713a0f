// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.extractor.c_2): the default extractors
// factory. Android's player reads the containers itself, so it holds nothing.
package com.google.android.exoplayer2.extractor;

/**
 * Default extractors of media containers.
 */
public class c_2 {
}
