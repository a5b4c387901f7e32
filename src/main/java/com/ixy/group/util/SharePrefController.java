/*
 * Thin wrappers over a private SharedPreferences file named by the caller.
 */
package com.ixy.group.util;

import android.content.Context;

/** Reads and writes one string in a named SharedPreferences file. */
public class SharePrefController {

    public static String getStringData(String file, Context context, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putStringData(String file, Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a getStringData
        // right after already sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
