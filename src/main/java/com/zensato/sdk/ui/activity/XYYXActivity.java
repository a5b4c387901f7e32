/*
 * Implements ApiCallback for the SDK's fragments: each navigation request swaps a new fragment
 * into the one content container, loading uses a single lazily made ProgressDialog, the service
 * page opens in a WebViewDialog, and closing or exiting finishes the whole activity.
 */
package com.zensato.sdk.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixy.group.util.ToastUtils;
import com.ixy.group.view.ProgressDialog;
import com.zensato.sdk.callback.ApiCallback;
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.ui.fragment.AccountRegisterFragment;
import com.zensato.sdk.ui.fragment.LoginFragment;
import com.zensato.sdk.ui.fragment.PhoneNextFragment;
import com.zensato.sdk.ui.fragment.PhoneRegisterFragment;
import com.zensato.sdk.ui.fragment.RealNameFragment;
import com.zensato.sdk.ui.fragment.ResetPwdFragment;
import com.zensato.sdk.ui.fragment.UserCenterFragment;
import com.zensato.sdk.ui.view.WebViewDialog;
import com.zensato.sdk.util.JJUtils;

/**
 * Hosts the SDK's screens; SHOW_TAG_FRAGMENT picks the first one: 31 login, 35 real name, 48 user
 * center.
 */
public class XYYXActivity extends FragmentActivity implements ApiCallback {

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JJUtils.getLayoutResId(this, "xy_activity_xyyx_main"));
        // On recreation the fragment manager restores the previous screen, so the first screen is
        // added only on a fresh start; otherwise it would replace the restored one.
        if (savedInstanceState == null) {
            // A missing extra means 31, and any tag other than 35 or 48 also lands on login.
            int tag = getIntent().getIntExtra("SHOW_TAG_FRAGMENT", 31);
            if (tag == 35) {
                showFragment(new RealNameFragment());
            } else if (tag == 48) {
                showFragment(new UserCenterFragment());
            } else {
                showFragment(LoginFragment.newInstance(this));
            }
        }
    }

    public void showFragment(Fragment fragment) {
        // replace without a back stack, so back press leaves the activity instead of returning to
        // the previous screen; commitAllowingStateLoss lets a swap requested after
        // onSaveInstanceState go through instead of throwing, at the cost of that swap possibly
        // not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(JJUtils.getIDResId(this, "xy_activity_xyyx_content"), fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showLoadingView() {
        // Made once and reused, so repeated show calls never stack several spinners.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoadingView() {
        // Guards against a hide that comes before any show.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void skipBrowser(String url) {
        // Whatever the url, the page opens in an in-app dialog titled as the customer service
        // center.
        new WebViewDialog(this, "客服服务中心", url).show();
    }

    @Override
    public void showLoginView(Fragment from) {
        showFragment(LoginFragment.newInstance(this));
    }

    @Override
    public void showRegisterView(Fragment from) {
        showFragment(AccountRegisterFragment.newInstance(this));
    }

    @Override
    public void showPhoneRegisterView(Fragment from) {
        showFragment(PhoneRegisterFragment.newInstance(this));
    }

    @Override
    public void showPhoneRegisterNext(Fragment from, String phone) {
        showFragment(PhoneNextFragment.newInstance(this, phone));
    }

    @Override
    public void showResetPwdView(Fragment from) {
        showFragment(new ResetPwdFragment());
    }

    @Override
    public void showUserCenterFragment(Fragment from) {
        showFragment(new UserCenterFragment());
    }

    @Override
    public void closeFragment(Fragment fragment) {
        // Finishes the activity outright, so every hosted screen closes together.
        finish();
    }

    @Override
    public void exitGame(int code) {
        // The game hears the code before the activity goes away.
        XYBaseImpl.getInstance().exitNotify(code);
        finish();
    }
}
