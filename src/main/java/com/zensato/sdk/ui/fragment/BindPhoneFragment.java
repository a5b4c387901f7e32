/*
 * Screen for binding a phone number to the account, or for replacing an already bound one in two
 * rounds. initData reads the cached account info: a non-empty openid fills the phone field, locks
 * it and sets isBindPhone to true (change mode); otherwise the empty bind layout is shown. Tapping
 * the code label starts an SMSTimerNew, and the button sends phone and code through
 * HttpUtils.postAccountPhoneNumber with a BindCallback. In change mode the first success switches
 * the screen to entering a new number; the next success closes the fragment and stores the phone.
 */
package com.zensato.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensato.sdk.api.bean.UserDataConfig;
import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.api.network.XYData;
import com.zensato.sdk.ui.view.SMSTimerNew;
import com.ixy.group.http.api.ApiUrl;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.client.OpenCallBack;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BaseNewFragment {

    private ImageView iv_reset_back;
    private ImageView iv_reset_gs;
    private EditText xy_bind_et_phone;
    private EditText xy_bind_et_yzm;
    private TextView xy_bind_txt_yzm;
    private Button xy_bind_btn_bind;
    private TextView xy_bind_tv_tishi;
    private static Context mContext;
    /**
     * Static so the static BindCallback can save it with UserDataConfig after the final successful
     * bind; every bindPhone call overwrites it.
     */
    public static String phone;

    /**
     * True in change mode (old number shown and locked), false when binding a fresh or new number;
     * BindCallback receives its negation.
     */
    private boolean isBindPhone;
    private SMSTimerNew smsTimerNew;


    private static final String TAG_FRAGMENT = "TAG_FRAGMENT";


    /**
     * The string is stored in the arguments under TAG_FRAGMENT and read back in initData; only the
     * value "2" hides the back button.
     */
    public static BindPhoneFragment newInstance(Context context, String str) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        mContext = context;
        Bundle bundle = new Bundle();
        bundle.putString(TAG_FRAGMENT, str);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View getContentView() {
        View rootView = inflate("xy_fragment_bindphone");
        iv_reset_back = rootView.findViewById(getIDResId("xy_iv_reset_pwd_back"));
        iv_reset_gs = rootView.findViewById(getIDResId("xy_iv_reset_pwd_gs"));
        xy_bind_et_phone = rootView.findViewById(getIDResId("xy_bindphone_et_phone"));
        xy_bind_et_yzm = rootView.findViewById(getIDResId("xy_bindphone_et_yzm"));
        xy_bind_txt_yzm = rootView.findViewById(getIDResId("xy_bind_txt_yzm"));
        xy_bind_btn_bind = rootView.findViewById(getIDResId("xy_bindphone_btn_bind"));
        xy_bind_tv_tishi = rootView.findViewById(getIDResId("xy_bind_tv_tishi"));
        return rootView;
    }

    @Override
    protected void onClick(int id) {
        if (id == getIDResId("xy_iv_reset_pwd_back")) {
            mCallback.showUserCenterFragment(this);
        } else if (id == getIDResId("xy_iv_reset_pwd_gs")) {
            mCallback.skipBrowser(ApiUrl.XY_SERVICE_CENTER);
        }
        if (id == getIDResId("xy_bind_txt_yzm")) {// 获取验证码
            String phone_temp = xy_bind_et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone_temp)) {
                mCallback.showToast(getString(getStringResId("xy_fragment_resetpwd_sjhbnwk")));
                return;
            }
            // A disabled phone field means change mode, so an empty number is passed to the SMS
            // sender instead of the displayed one.
            String phoneParam = phone_temp;
            if(!xy_bind_et_phone.isEnabled()){// 说明是修改绑定的手机号
                phoneParam= "";
            }

            // The returned timer is kept so the layout methods and onDestroyView can cancel it.
            smsTimerNew = SMSTimerNew.sendSMSBindPhone(getActivity().getApplicationContext(),xy_bind_txt_yzm,phoneParam);
        } else if (id == getIDResId("xy_bindphone_btn_bind")) {// 绑定手机
                // bindPhone ignores its argument; the mode comes from isBindPhone instead.
                bindPhone(null);

        }

    }

    @Override
    protected void initData() {
        mContext = getActivity();
        iv_reset_gs.setOnClickListener(this);
        xy_bind_txt_yzm.setOnClickListener(this);
        xy_bind_btn_bind.setOnClickListener(this);


        // Arguments are set only by newInstance; with tag "2" the back button is hidden and also
        // never gets a click listener.
        String tag_fragment = getArguments().getString(TAG_FRAGMENT);
        if (!TextUtils.isEmpty(tag_fragment) && tag_fragment.equals("2")) {
            // 标记为 "2" 时不显示返回按钮
            iv_reset_back.setVisibility(View.GONE);

        } else {
            iv_reset_back.setOnClickListener(this);
        }

        //默认是绑定手机号
        try {
            isBindPhone = false;//是否是绑定手机
            JSONObject jsonObject = XYData.getAccountUserinfo();
            // isNull guards against a missing or JSON-null openid before getString; if a
            // JSONException still occurs, isBindPhone stays false and neither layout method runs.
            if (jsonObject != null && !jsonObject.isNull("openid") && !TextUtils.isEmpty(jsonObject.getString("openid"))) {//存在 openid 字段则说明是修改绑定
                changePhoneLayout(jsonObject.getString("openid"));
                isBindPhone = true;//是修改手机
            } else {
                bindPhoneLayout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 若关闭暂停线程
        if (smsTimerNew != null) {
            smsTimerNew.cancelTimer();
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhoneLayout() {
        // Each layout method clears the code field and cancels any running timer before
        // re-enabling the code label.
        xy_bind_et_phone.setText("");
        xy_bind_et_phone.setEnabled(true);
        xy_bind_et_yzm.setText("");

        if (smsTimerNew != null) {
            smsTimerNew.cancelTimer();
        }
        xy_bind_txt_yzm.setEnabled(true);
        // Unlike the other two layouts, this one leaves the code label text as it is.
        xy_bind_btn_bind.setText(getStringResId("xy_fragment_bindphone_title"));
    }

    /**
     * 修改手机
     */
    private void changePhoneLayout(String openid) {
        // An empty openid keeps the field's current text, but the field is still locked below.
        if (!TextUtils.isEmpty(openid)) {
            xy_bind_et_phone.setText(openid);
        }
        xy_bind_et_phone.setEnabled(false);
        xy_bind_et_yzm.setText("");

        if (smsTimerNew != null) {
            smsTimerNew.cancelTimer();
        }
        xy_bind_txt_yzm.setText(getStringResId("xy_fragment_bindphone_hqyzm"));
        xy_bind_txt_yzm.setEnabled(true);
        xy_bind_btn_bind.setText(getStringResId("xy_fragment_bindphone_ghsjh"));

    }

    /**
     * 绑定新手机
     */
    private void bindNewPhoneLayout() {
        xy_bind_et_phone.setText("");
        xy_bind_et_phone.setEnabled(true);
        xy_bind_et_yzm.setText("");
        if (smsTimerNew != null) {
            smsTimerNew.cancelTimer();
        }

        xy_bind_txt_yzm.setText(getStringResId("xy_fragment_bindphone_hqyzm"));
        xy_bind_txt_yzm.setEnabled(true);
        xy_bind_btn_bind.setText(getStringResId("xy_fragment_bindphone_bdxsjh"));
    }


    /**
     * 绑定手机 修改手机 修改手机后的绑定新手机
     */
    private void bindPhone(String phoneStatus) {
        // 判断输入手机号
        phone = xy_bind_et_phone.getText().toString().trim();
        // Both checks return before the loading view appears, so no hideLoadingView is needed on
        // these paths.
        if (TextUtils.isEmpty(phone)) {
            mCallback.showToast(getString(getStringResId("xy_fragment_resetpwd_sjhbnwk")));
            return;

        }
        // 判断输入验证码
        String yzm = xy_bind_et_yzm.getText().toString().trim();
        if (TextUtils.isEmpty(yzm)) {
            mCallback.showToast(getString(getStringResId("xy_bindphone_hint_yzm")));
            return;

        }
        mCallback.showLoadingView();
        // The negation is false in change mode, so the callback treats success as verification of
        // the old number rather than a finished bind.
        HttpUtils.postAccountPhoneNumber(mContext, phone, yzm, new BindCallback(BindPhoneFragment.this, !isBindPhone));

    }

    /**
     * Static, with only a weak reference to the fragment, so a pending request does not hold the
     * fragment; each callback returns quietly once the fragment is gone.
     */
    private static class BindCallback implements OpenCallBack {

        private WeakReference<BindPhoneFragment> mWeakReference;
        private boolean mBind;

        BindCallback(BindPhoneFragment fragment, boolean bind) {
            mWeakReference = new WeakReference<>(fragment);
            mBind = bind;
        }

        @Override
        public void onFail(int code, String error_msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            BindPhoneFragment fragment = mWeakReference.get();
            fragment.mCallback.hideLoadingView();
            fragment.mCallback.showToast(error_msg);
        }

        @Override
        public void onSuccess(ResponseData data) {
            // Only code 200 counts as success; any other code shows the server message and hides
            // the loading view.
            if (data.getCode() == 200) {
                if (mWeakReference == null || mWeakReference.get() == null) {
                    return;
                }
                BindPhoneFragment fragment = mWeakReference.get();

                fragment.mCallback.hideLoadingView();
                if (!mBind) {// 原手机验证通过，再绑定新手机
                    // With isBindPhone false, the next bindPhone passes true, so the following
                    // success ends the flow.
                    fragment.isBindPhone = false;
                    fragment.bindNewPhoneLayout();
                    return;
                }
                fragment.mCallback.closeFragment(fragment);
                fragment.mCallback.showToast(data.getMsg());
                // Uses the static mContext and phone fields, the latter holding the number last
                // submitted by bindPhone.
                UserDataConfig.putUserPhone(mContext, phone);

            } else {
                if (mWeakReference == null || mWeakReference.get() == null) {
                    return;
                }
                BindPhoneFragment fragment = mWeakReference.get();

                fragment.mCallback.showToast(data.getMsg());
                fragment.mCallback.hideLoadingView();
            }
        }
    }


}
