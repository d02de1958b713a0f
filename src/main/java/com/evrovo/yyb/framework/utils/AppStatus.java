package com.evrovo.yyb.framework.utils;

/**
 * Tells whether the app's screens are up.
 */
public class AppStatus {
    private static final AppStatus instance = new AppStatus();

    private AppStatus() {
    }

    public static AppStatus getInstance() {
        return instance;
    }

    /**
     * True while at least one of the app's activities is open.
     */
    public boolean isAppRunning() {
        return ActivityCollector.INSTANCE.peek() != null;
    }
}
