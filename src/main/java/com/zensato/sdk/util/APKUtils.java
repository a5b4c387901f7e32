/*
 * Checks whether a package is installed by asking PackageManager for its info.
 */
package com.zensato.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class APKUtils {

    /** 1 when the package is installed, else 0. */
    public static int getAppInfo(Context context, String packageName) {
        try {
            // Flags 0 fetch only basic info, and only whether the lookup throws matters. On
            // Android 11 and later a package hidden by package-visibility rules also reads as 0.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
