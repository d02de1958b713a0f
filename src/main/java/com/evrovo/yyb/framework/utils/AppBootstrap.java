package com.evrovo.yyb.framework.utils;

import android.app.Application;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.framework.db.DataBaseManager;

/**
 * The app's own start-up steps, run once from Application.onCreate.
 */
public class AppBootstrap {

    /**
     * Sets the log tag, opens the shared database helper and brings back the session of a user
     * who stayed logged in.
     */
    public static void init(Application application) {
        LogUtils.init(application.getPackageName());
        DataBaseManager.init();
        if (CommonUtils.getBoolean(application, "IS_LOGIN", false)
                && !TextUtils.isEmpty(CommonUtils.getString(application, "USER_INFO", null))) {
            AppUtils.restoreSession(application);
        }
    }
}
