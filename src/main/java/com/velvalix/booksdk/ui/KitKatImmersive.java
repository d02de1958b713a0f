package com.velvalix.booksdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * From level 3 the bars stay hidden in sticky immersive mode: a swipe shows them only for a
 * moment. Flag bit 2 asks for translucent system bars.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class KitKatImmersive extends JellyBeanImmersive {
    KitKatImmersive(Activity activity, int level, int flags, ImmersiveController.VisibilityListener listener) {
        super(activity, level, flags, listener);
        if ((flags & 2) != 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected int getHideFlags() {
        int flags = super.getHideFlags();
        if (level >= 3) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        return flags;
    }
}
