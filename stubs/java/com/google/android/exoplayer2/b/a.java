// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.b.a, with a.a_2): adaptive track selection.
package com.google.android.exoplayer2.b;

import com.google.android.exoplayer2.upstream.i;

/**
 * Adaptive track selection.
 */
public class a implements f {

    /** Makes adaptive selections, guided by the bandwidth meter. */
    public static class a_2 implements f.a {

        private final i bandwidthMeter;

        public a_2(i bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
