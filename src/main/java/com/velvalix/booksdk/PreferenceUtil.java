/*
 * Reads and writes string values in one private shared-preferences file named rj_book_sdk. Every
 * access goes through the application context, so any Context may be passed in.
 */
package com.velvalix.booksdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own shared preferences, kept apart from the app's.
 */
public class PreferenceUtil {
    private static final String PREF_NAME = "rj_book_sdk";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePref(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static void setSharePref(Context context, String key, String value) {
        // Writes use apply, so the change shows in memory at once and is saved to disk in the
        // background.
        if (value == null) {
            getPrefs(context).edit().remove(key).apply();
        } else {
            getPrefs(context).edit().putString(key, value).apply();
        }
    }
}
