// Stand-in for the QQ open SDK's Global (not served by Maven Central).
package com.tencent.open.utils;

import android.content.Context;

/**
 * Holds the application context the QQ SDK was created with.
 */
public class Global {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
