/*
 * Holds one private static instance of i, created when the class is loaded.
 */
package com.evrovo.yyb.framework.utils.audio;

import com.google.android.exoplayer2.upstream.i;

public class AudioConstants {
    private static final i bandwidthMeter = new i();
}
