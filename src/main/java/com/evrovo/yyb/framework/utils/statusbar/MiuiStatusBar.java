/*
 * Toggles dark status-bar icons by reading a flag from the hidden
 * android.view.MiuiWindowManager$LayoutParams class and calling the window's setExtraFlags by
 * reflection. It returns false on a null window or on any reflection failure.
 */
package com.evrovo.yyb.framework.utils.statusbar;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 用于设置MIUI状态栏图标颜色
 */
public class MiuiStatusBar {

    /**
     * 设置Miui状态栏图标颜色
     *
     * @param activity     需要设置的activity
     * @param darkIcon     是否使用深色图标
     * @return boolean 成功执行返回true
     */
    public boolean setDarkIcons(final Activity activity, boolean darkIcon) {
        boolean result = true;
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            //获取MIUI民用StatusBar自定义Flag定义
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            //反射Window对象的extraFlags,修改该FLAG来实现StatusBar图标颜色设置
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkIcon) {
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            // Any missing class, field or method ends up here, on systems that lack these types.
            result = false;
        }
        return result;
    }

}
