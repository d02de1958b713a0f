// Stand-in for the Chivox speech engine SDK's AIEngine (not served by Maven Central): the native
// engine is not rebuilt; creating one hands out a handle that nothing else reads.
package com.chivox;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine's entry points.
 */
public class AIEngine {

    private static final AtomicLong lastHandle = new AtomicLong();

    /** Creates an engine from its JSON configuration and returns its handle, never 0. */
    public static long aiengine_new(String cfg, Context context) {
        return lastHandle.incrementAndGet();
    }
}
