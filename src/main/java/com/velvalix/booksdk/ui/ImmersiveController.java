/*
 * Picks one immersive implementation by SDK level when constructed (KitKat, Jelly Bean, ICS,
 * Honeycomb or the legacy fallback) and forwards apply to it. Every implementation keeps the
 * activity, level, flags and optional listener in ImmersiveBase. That base also tracks visibility
 * and reports it to the listener. apply first removes any hide runnable queued on the main-thread
 * handler, then delegates.
 */
package com.velvalix.booksdk.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

public final class ImmersiveController {
    private static final String TAG = ImmersiveController.class.getSimpleName();

    /**
     * A main-looper handler, so a queued hide runs on the UI thread; apply removes any that is
     * pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new HideRunnable();

    private final ImmersiveBase delegate;

    public ImmersiveController(Activity activity, int level, int flags) {
        this(activity, level, flags, null);
    }

    public ImmersiveController(Activity activity, int level, int flags, final VisibilityListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            delegate = new KitKatImmersive(activity, level, flags, listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            delegate = new JellyBeanImmersive(activity, level, flags, listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            delegate = new IcsImmersive(activity, level, flags, listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            delegate = new HoneycombImmersive(activity, level, flags, listener);
        } else {
            delegate = new LegacyImmersive(activity, level, flags, listener);
        }
    }

    public void apply() {
        cancelPendingHide();
        delegate.apply();
    }

    private void cancelPendingHide() {
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Re-applies immersive mode when run, going through apply so that other queued copies are
     * cancelled first.
     */
    private class HideRunnable implements Runnable {
        @Override
        public void run() {
            apply();
        }
    }

    abstract static class ImmersiveBase {
        final Activity activity;
        final int level;
        final int flags;
        final VisibilityListener listener;
        /**
         * Starts true; the implementations change it through setVisible when they hide or show the
         * chrome.
         */
        boolean visible = true;

        ImmersiveBase(Activity activity, int level, int flags, VisibilityListener listener) {
            this.activity = activity;
            this.level = level;
            this.flags = flags;
            this.listener = listener;
        }

        abstract void apply();

        /**
         * Stores the value and notifies the listener on every call, even when the value has not
         * changed.
         */
        void setVisible(boolean visible) {
            this.visible = visible;
            if (listener != null) {
                listener.onVisibilityChanged(this.visible);
            }
        }
    }

    static class LegacyImmersive extends ImmersiveBase {
        LegacyImmersive(Activity activity, int level, int flags, VisibilityListener listener) {
            super(activity, level, flags, listener);
            // Bit 1 of flags asks for layout under the system bars; it is applied once, at
            // construction.
            if ((flags & 1) != 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }

        @Override
        void apply() {
            // Level 0 leaves the window as it is; any higher level makes it fullscreen and reports
            // it as hidden.
            if (level > 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setVisible(false);
            }
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
