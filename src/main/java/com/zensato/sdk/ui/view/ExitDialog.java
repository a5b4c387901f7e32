/*
 * A non-cancelable exit prompt: back press and outside touches do nothing, so one of its buttons
 * must close it. The service icon opens the help page on top and leaves the prompt up, while exit
 * and cancel each notify XYBaseImpl before dismissing.
 */
package com.zensato.sdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ixy.group.http.api.ApiUrl;
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.util.JJUtils;

/** Asks whether to leave the game: exit tells the game 0, cancel 203. */
public class ExitDialog extends Dialog implements View.OnClickListener {

    private final Activity mActivity;

    public ExitDialog(Activity activity) {
        // Themed with the host's sdkDialogStyle; if that name is missing the lookup gives 0 and
        // the default dialog theme applies.
        super(activity, JJUtils.getStyleResId(activity, "sdkDialogStyle"));
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JJUtils.getLayoutResId(getContext(), "xy_fragment_exit"));
        setCancelable(false);
        findViewById(JJUtils.getIDResId(getContext(), "xy_iv_exit_gs")).setOnClickListener(this);
        findViewById(JJUtils.getIDResId(getContext(), "xy_exit_btn_exit")).setOnClickListener(this);
        findViewById(JJUtils.getIDResId(getContext(), "xy_exit_btn_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click and compared with the clicked view's id.
        if (v.getId() == JJUtils.getIDResId(getContext(), "xy_iv_exit_gs")) {
            new WebViewDialog(mActivity, "客服服务中心", ApiUrl.XY_SERVICE_CENTER).show();
        } else if (v.getId() == JJUtils.getIDResId(getContext(), "xy_exit_btn_exit")) {
            XYBaseImpl.getInstance().exitNotify(0);
            dismiss();
        } else if (v.getId() == JJUtils.getIDResId(getContext(), "xy_exit_btn_cancel")) {
            XYBaseImpl.getInstance().exitNotify(203);
            dismiss();
        }
    }
}
