/*
 * Tries MiuiStatusBar, then MeizuStatusBar, then AndroidStatusBar on API 19 and later, stopping at
 * the first that reports success and returning 1, 2 or 3 for it.
 */
package com.evrovo.yyb.framework.utils.statusbar;

import android.app.Activity;
import android.os.Build;

/**
 * 支持4.4以上版本的app状态栏图标颜色改变，依次尝试MIUI、Flyme和原生系统
 * <p>
 * 使用：setDarkStatusBar(activity,true);
 */
public class StatusBarHelper {

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param activity
     * @return 0:None 1:MIUI 2:FlyMe 3:Android
     */
    public static int setDarkStatusBar(Activity activity, boolean darkIcon) {
        int result = 0;
        // Below KitKat, or when all three fail, the result stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (new MiuiStatusBar().setDarkIcons(activity, darkIcon)) {
                result = 1;
            } else if (new MeizuStatusBar().setDarkIcons(activity, darkIcon)) {
                result = 2;
            } else if (new AndroidStatusBar().setDarkIcons(activity, darkIcon)) {
                result = 3;
            }
        }
        return result;
    }

}
