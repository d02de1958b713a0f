/*
 * Alpha fade helpers built on ViewCompat animations. fadeIn makes the view visible at alpha 0 and
 * animates it to 1. fadeOut animates it to 0 and then sets it GONE. An optional FadeCallback lets
 * callers skip the drawing-cache toggles at start and end. In fadeOut, skipping the end step also
 * leaves the view visible.
 */
package com.velvalix.booksdk.ui;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

public class ViewFader {

    public static void fadeIn(final View view) {
        // The default duration is 150 ms.
        fadeIn(view, 150);
    }

    public static void fadeIn(final View view, int duration) {
        fadeIn(view, duration, null);
    }

    public static void fadeIn(final View view, int duration, final FadeCallback callback) {
        // The view is made visible and transparent before animating, so the fade starts from
        // nothing even after a fadeOut left it GONE.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        ViewPropertyAnimatorListener listener = null;
        // Without a callback no listener is set, so fadeIn leaves the drawing cache alone, unlike
        // fadeOut.
        if (callback != null) {
            listener = new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View v) {
                    if (!callback.shouldSkipStartCache(v)) {
                        v.setDrawingCacheEnabled(true);
                    }
                }

                @Override
                public void onAnimationEnd(View v) {
                    if (!callback.shouldSkipEndCache(v)) {
                        v.setDrawingCacheEnabled(false);
                    }
                }

                @Override
                public void onAnimationCancel(View v) {
                    if (!callback.shouldSkipCancel(v)) {
                    }
                }
            };
        }

        ViewCompat.animate(view).alpha(1.0f).setDuration(duration).setListener(listener);
    }

    public static void fadeOut(final View view, int duration) {
        fadeOut(view, duration, null);
    }

    public static void fadeOut(final View view, int duration, final FadeCallback callback) {
        // The listener is always attached; with a null callback the cache is enabled at start and
        // the view is hidden at the end.
        ViewCompat.animate(view).alpha(0.0f).setDuration(duration).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View v) {
                if (callback == null || !callback.shouldSkipStartCache(v)) {
                    v.setDrawingCacheEnabled(true);
                }
            }

            @Override
            public void onAnimationEnd(View v) {
                // If the callback skips this step, the view stays VISIBLE at alpha 0 with its
                // drawing cache still on.
                if (callback == null || !callback.shouldSkipEndCache(v)) {
                    v.setVisibility(View.GONE);
                    v.setDrawingCacheEnabled(false);
                }
            }

            @Override
            public void onAnimationCancel(View v) {
                if (callback != null && !callback.shouldSkipCancel(v)) {
                }
            }
        });
    }

    /**
     * Each method returns true to skip the default step for that phase of the fade.
     */
    public interface FadeCallback {
        boolean shouldSkipStartCache(View v);

        boolean shouldSkipEndCache(View v);

        boolean shouldSkipCancel(View v);
    }
}
