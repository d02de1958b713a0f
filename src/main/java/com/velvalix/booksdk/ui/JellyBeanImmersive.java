/*
 * Jelly Bean immersive mode. At level 1 it adds the fullscreen and stable-layout system UI flags,
 * and at level 2 it also lays out behind the navigation bar. The status bar is hidden through
 * these flags, so the chrome hooks no longer toggle the window fullscreen flag. The action bar is
 * shown or hidden only at level 0.
 */
package com.velvalix.booksdk.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class JellyBeanImmersive extends IcsImmersive {
    JellyBeanImmersive(Activity activity, int level, int flags, ImmersiveController.VisibilityListener listener) {
        super(activity, level, flags, listener);
    }

    @Override
    protected int getHideFlags() {
        // At level 2 this gives the parent's LOW_PROFILE and HIDE_NAVIGATION flags plus
        // FULLSCREEN, LAYOUT_STABLE, LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION.
        int flags = super.getHideFlags();
        if (level >= 1) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (level >= 2) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        return flags;
    }

    @Override
    protected void showChrome() {
        if (level == 0) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
        setVisible(true);
    }

    @Override
    protected void hideChrome() {
        if (level == 0) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        setVisible(false);
    }
}
