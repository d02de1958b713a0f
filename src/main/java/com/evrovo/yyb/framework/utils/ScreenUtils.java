/*
 * Forwards screen size, dp-to-pixel conversion and boolean and float settings unchanged to
 * CommonUtils, so values read or written here match those seen through CommonUtils. readFile is
 * the only self-contained method: it loads an entire file as UTF-8 text.
 */
package com.evrovo.yyb.framework.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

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
        return CommonUtils.getFloat(context, key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        CommonUtils.putFloat(context, key, value);
    }

    /**
     * Reads a whole UTF-8 text file; a file that cannot be read throws.
     */
    public static String readFile(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        // The stream opens before the try, so a missing or unreadable path throws here, with
        // nothing yet to close.
        Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
        try {
            char[] buffer = new char[4096];
            int len;
            // read returns -1 only at end of file; each pass appends up to 4096 characters, so a
            // 10000-character file takes three reads.
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } finally {
            // Closing the reader also closes the underlying FileInputStream, even when a read
            // throws.
            reader.close();
        }
        return sb.toString();
    }
}
