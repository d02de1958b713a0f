// Stand-in for the Umeng analytics SDK's MobclickAgent (not served by Maven Central), under the
// shortened member names the code calls: nothing is sent; page and event calls are logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics entry point. Events are only written to the log, and only in debug mode.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean debugMode;

    private static boolean catchUncaughtExceptions;

    /** A screen comes to the front. */
    public static void a(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    /** A screen leaves the front. */
    public static void b(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    /** Sets debug mode (logging). */
    public static void a(boolean debug) {
        debugMode = debug;
    }

    /** Sets whether uncaught exceptions would be reported. */
    public static void b(boolean catchExceptions) {
        catchUncaughtExceptions = catchExceptions;
    }

    /** A page starts. */
    public static void a(String pageName) {
        log("page start " + pageName);
    }

    /** A page ends. */
    public static void b(String pageName) {
        log("page end " + pageName);
    }

    /** A custom event with its values. */
    public static void a(Context context, String eventId, Map map) {
        log("event " + eventId + " " + map);
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
