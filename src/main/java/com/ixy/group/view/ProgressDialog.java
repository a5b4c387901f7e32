/*
 * Builds its content in code rather than from a layout; back press cannot close it, so whoever
 * shows it must dismiss it.
 */
package com.ixy.group.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A plain loading spinner. */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
