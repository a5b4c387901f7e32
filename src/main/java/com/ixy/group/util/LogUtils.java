/*
 * Writes debug and warning logcat lines, all under one shared tag for filtering.
 */
package com.ixy.group.util;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "XYSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
