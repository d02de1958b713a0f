/*
 * Wraps android.util.Log at four levels, each with a one-argument form that delegates to the
 * two-argument form under the fixed default tag.
 */
package com.velvalix.booksdk.tool;

import android.util.Log;

/**
 * SDK log helper over android.util.Log; messages without a tag go under "RJBookSdk".
 */
public class Logger {
    private static final String TAG = "RJBookSdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
