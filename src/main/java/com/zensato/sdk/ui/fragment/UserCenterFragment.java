/*
 * Each entry either opens a follow-up screen inside the host or shows what is already stored: the
 * phone and real-name entries check UserDataConfig first, service opens the help page and close
 * finishes the host.
 */
package com.zensato.sdk.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixy.group.http.api.ApiUrl;
import com.zensato.sdk.api.bean.UserDataConfig;
import com.zensato.sdk.ui.activity.XYYXActivity;
import com.zensato.sdk.ui.view.ShowInformationDialog;

/** The float ball's user center (tag 48): bind phone, change password, real name, customer service. */
public class UserCenterFragment extends BaseNewFragment {

    /**
     * Every id listed gets this fragment as click listener; a new entry also needs its own branch
     * in onClick.
     */
    private static final String[] ENTRIES = {"xy_user_center_bind_phone", "xy_user_center_change_pwd",
            "xy_user_center_real_name", "xy_user_center_service", "xy_user_center_close"};

    @Override
    protected View getContentView() {
        View rootView = inflate("xy_fragment_user_center");
        for (String entry : ENTRIES) {
            rootView.findViewById(getIDResId(entry)).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onClick(int id) {
        Context context = getActivity();
        // The cast requires the fragment to sit in XYYXActivity, whose showFragment swaps screens;
        // any other host throws ClassCastException on the first click.
        XYYXActivity host = (XYYXActivity) getActivity();
        if (id == getIDResId("xy_user_center_bind_phone")) {
            String phone = UserDataConfig.getUserPhone(context);
            // With no stored phone, binding opens; a stored phone is only displayed, so this entry
            // offers no rebinding.
            if (TextUtils.isEmpty(phone)) {
                host.showFragment(BindPhoneFragment.newInstance(context, "1"));
            } else {
                new ShowInformationDialog(context, "绑定手机", phone).show();
            }
        } else if (id == getIDResId("xy_user_center_change_pwd")) {
            host.showFragment(ChangePwdNewFragment.newInstance(context));
        } else if (id == getIDResId("xy_user_center_real_name")) {
            String name = UserDataConfig.getUserIdName(context);
            String idCard = UserDataConfig.getUserIdCard(context);
            // Both name and ID must be stored, as RealNameFragment saves them on success; if
            // either is missing the check screen opens again.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                host.showFragment(new RealNameFragment());
            } else {
                new ShowInformationDialog(context, "实名认证", name, idCard).show();
            }
        } else if (id == getIDResId("xy_user_center_service")) {
            mCallback.skipBrowser(ApiUrl.XY_SERVICE_CENTER);
        } else if (id == getIDResId("xy_user_center_close")) {
            mCallback.closeFragment(this);
        }
    }
}
