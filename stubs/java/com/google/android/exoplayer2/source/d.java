// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.source.d): a media source read from a URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.c_2;
import com.google.android.exoplayer2.upstream.k;

/**
 * Media read from a URI through the data source factory.
 */
public class d {

    /** Told of load errors. */
    public interface a {
    }

    private final Uri uri;

    private final k dataSourceFactory;

    public d(Uri uri, k dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, a eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    public k getDataSourceFactory() {
        return dataSourceFactory;
    }
}
