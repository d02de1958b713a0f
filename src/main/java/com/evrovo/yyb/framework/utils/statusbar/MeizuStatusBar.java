/*
 * Toggles dark status-bar icons by reflecting on two fields of WindowManager.LayoutParams, then
 * sets or clears one flag bit in meizuFlags and reapplies the attributes. It returns false when
 * the window is null or either field is missing.
 */
package com.evrovo.yyb.framework.utils.statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class MeizuStatusBar {

    /**
     * 设置MeiZu手机状态栏图标颜色
     *
     * @param activity     需要设置的activity
     * @param darkIcon     是否使用深色图标
     * @return boolean 成功执行返回true
     */
    public boolean setDarkIcons(final Activity activity, final boolean darkIcon) {
        final Window window = activity.getWindow();

        if (null == window) {
            return false;
        }

        try {
            final WindowManager.LayoutParams params = window.getAttributes();
            final Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            final Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);

            // The flag is a static field, so it is read with a null instance; the flag set is read
            // from this window's params.
            final int darkIconFlag = darkFlag.getInt(null);
            final int flags = meizuFlags.getInt(params);

            if (darkIcon) {
                meizuFlags.setInt(params, flags | darkIconFlag);
            } else {
                meizuFlags.setInt(params, flags & ~darkIconFlag);
            }

            // The edited params only take effect after being set back on the window.
            window.setAttributes(params);

            return true;
        } catch (Exception e) {
        }

        return false;
    }
}
