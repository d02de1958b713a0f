package com.evrovo.yyb.framework.utils;

import com.evrovo.yyb.App;

/**
 * Shows a toast where no context is at hand, through the app's context.
 */
public class ToastUtils {

    public static void show(String text) {
        CommonUtils.showToast(App.getAppContext(), text);
    }
}
