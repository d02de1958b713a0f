// Stand-in for the Aliyun video player SDK's VcPlayerLog (com.alivc.player, not served by Maven Central).
package com.alivc.player;

import android.util.Log;

/**
 * Player log, written to Android's log.
 */
public class VcPlayerLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
