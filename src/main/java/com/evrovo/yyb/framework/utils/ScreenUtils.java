package com.evrovo.yyb.framework.utils;

import android.content.Context;

/**
 * Screen sizes and the reader's settings, kept with CommonUtils.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return CommonUtils.getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        CommonUtils.putBoolean(context, key, value);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return CommonUtils.getFloat2(context, key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        CommonUtils.putFloat(context, key, value);
    }

    public static String readFile(String path) {
        return CommonUtils.readFile(path);
    }
}
