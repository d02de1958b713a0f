/*
 * Immersive mode for Honeycomb and up. apply sets the hide flags on the decor view, and the decor
 * view's visibility callback then shows or hides the action bar and the window fullscreen flag,
 * reporting the result through setVisible. Subclasses change which flags are set and which bit
 * counts as hidden by overriding getHideFlags and getVisibilityMask, and they can override the
 * chrome hooks.
 */
package com.velvalix.booksdk.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HoneycombImmersive extends ImmersiveController.LegacyImmersive implements View.OnSystemUiVisibilityChangeListener {
    final View decorView;

    HoneycombImmersive(Activity activity, int level, int flags, ImmersiveController.VisibilityListener listener) {
        super(activity, level, flags, listener);
        decorView = activity.getWindow().getDecorView();
        // With this listener registered, every system UI change, including one the user triggers,
        // passes through onSystemUiVisibilityChange.
        decorView.setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    void apply() {
        decorView.setSystemUiVisibility(getHideFlags());
    }

    protected int getHideFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & getVisibilityMask()) != 0) {
            hideChrome();
        } else {
            showChrome();
        }
    }

    protected void showChrome() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVisible(true);
    }

    protected void hideChrome() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVisible(false);
    }

    protected int getVisibilityMask() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }
}
