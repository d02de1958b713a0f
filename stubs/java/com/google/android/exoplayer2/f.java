// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.f): the player factory.
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Makes players; they play through Android's own MediaPlayer.
 */
public class f {

    public static e a(Context context, com.google.android.exoplayer2.b.e trackSelector) {
        return new MediaPlayerExoPlayer(context);
    }
}
