package com.evrovo.yyb.framework.utils;

import android.os.SystemClock;

/**
 * Guards against taps repeated too fast.
 */
public class ClickGuard {
    private static final long MIN_CLICK_INTERVAL = 800;
    private static long lastClickTime;

    /**
     * True when the last tap was less than 800 ms ago; every call counts as a tap.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
