package com.velvalix.booksdk;

import android.content.Context;

/**
 * Chooses the server the SDK talks to: the test server or the production one. The choice is kept
 * in the SDK preferences so it survives a restart.
 */
public class EnvConfig {
    private static final String PRODUCT_HOST = "booksdk.example";
    private static final String TEST_HOST = "booksdk-test.example";
    private static final String KEY_TEST_ENV = "env_test";

    private static Boolean testEnv;

    public static void setEnv(Context context, boolean isTest) {
        testEnv = isTest;
        PreferenceUtil.setSharePref(context, KEY_TEST_ENV, String.valueOf(isTest));
    }

    public static boolean isTestEnv(Context context) {
        if (testEnv == null) {
            testEnv = context != null && Boolean.parseBoolean(PreferenceUtil.getSharePref(context, KEY_TEST_ENV, "false"));
        }
        return testEnv;
    }

    /**
     * Host name of the chosen server; production until setEnv has been called.
     */
    public static String getHost(Context context) {
        return isTestEnv(context) ? TEST_HOST : PRODUCT_HOST;
    }
}
