// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.b.c): the default track selector.
package com.google.android.exoplayer2.b;

/**
 * Default track selector. Android's player picks the tracks itself, so it only holds the factory.
 */
public class c extends e {

    public c(f.a factory) {
        super(factory);
    }
}
