/*
 * Builds on the Honeycomb behavior. At level 2 or above it also hides the navigation bar, and the
 * navigation bit replaces low-profile as the sign that the chrome is hidden.
 */
package com.velvalix.booksdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class IcsImmersive extends HoneycombImmersive {
    IcsImmersive(Activity activity, int level, int flags, ImmersiveController.VisibilityListener listener) {
        super(activity, level, flags, listener);
    }

    @Override
    protected int getVisibilityMask() {
        // Level 1 gives the LOW_PROFILE mask, and level 2 gives HIDE_NAVIGATION.
        return level < 2 ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    @Override
    protected int getHideFlags() {
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (level >= 2) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        return flags;
    }
}
