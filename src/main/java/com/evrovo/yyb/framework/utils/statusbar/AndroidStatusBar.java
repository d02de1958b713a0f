package com.evrovo.yyb.framework.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 用于设置原生系统（6.0及以上）状态栏图标颜色
 */
public class AndroidStatusBar {

    /**
     * 设置原生系统状态栏图标颜色
     *
     * @param activity 需要设置的activity
     * @param darkIcon 是否使用深色图标
     * @return boolean 系统支持并设置成功返回true，6.0以下返回false
     */
    public boolean setDarkIcons(Activity activity, boolean darkIcon) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcon) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
