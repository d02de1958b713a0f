package com.evrovo.yyb.framework.utils;

import android.util.Log;

/**
 * Writes the app's log lines under one tag. Null messages are logged as "null".
 */
public class LogUtils {
    private static String tag = "yyb";

    /**
     * Sets the tag every later line is written under.
     */
    public static void init(String newTag) {
        if (newTag != null && newTag.length() > 0) {
            tag = newTag;
        }
    }

    public static void log(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        error(msg);
    }
}
