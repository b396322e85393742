/*
 * Reads the app's version name and stores the install referrer in the app's private preferences.
 */
package com.norvomex.networks.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
    public static final String PREFS = "com.norvomex.networks";
    public static final String KEY_REFERRER = "referrer";

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static void saveReferrer(Context context, String referrer) {
        // apply returns before the write reaches disk, though reads through these preferences see
        // it at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_REFERRER, referrer).apply();
    }
}
