// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.upstream.k): the data source factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Where media data is read from: the user agent of web requests.
 */
public class k {

    private final String userAgent;

    public k(Context context, String userAgent, i bandwidthMeter) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
