// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central) under the
// shortened name the code uses (com.google.android.exoplayer2.c.v): utilities.
package com.google.android.exoplayer2.c;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Utilities.
 */
public class v {

    /** User agent "name/appVersion (Linux;Android release)". */
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
