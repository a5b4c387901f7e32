/*
 * Turns resource names into ids at run time, so the SDK can use layouts, views, styles, strings
 * and colors merged into the host app without compiled references.
 */
package com.ixy.group.util;

import android.content.Context;

/** Resource ids looked up by name in the host package; 0 when the name does not exist. */
public class ResUtil {

    /**
     * Searches the package of the given context, so a name only resolves if it is among that app's
     * resources. Nothing is cached, so each call repeats the name search.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutResId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getIDResId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStyleResId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getStringResId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getColorResId(Context context, String name) {
        return getResId(context, name, "color");
    }
}
