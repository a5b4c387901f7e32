package com.zensato.sdk.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class MenuUtil {

    /** Hides the navigation bar in a window that uses these attributes. */
    public static void hideBottomUIMenu(Activity activity, WindowManager.LayoutParams params) {
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
