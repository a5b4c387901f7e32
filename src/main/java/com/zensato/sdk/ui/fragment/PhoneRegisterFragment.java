/*
 * First screen of phone sign-in: the user types a mobile number, which initData pre-fills from the
 * saved "SJ" entries in BaseCache. onClick checks that the trimmed number is non-empty and exactly
 * 11 characters, then sends it with HttpUtils.postPhoneNumberRegister. A reply with code 200 moves
 * on through mCallback.showPhoneRegisterNext with that number, and any other reply or a failure
 * shows its message as a toast. The remaining links switch to account registration, account login
 * or the customer-service page.
 */
package com.zensato.sdk.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.callback.LoginBaseCallback;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.data.BaseCache;
import com.ixy.group.http.api.ApiUrl;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.client.OpenCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号码注册和登录
 */
public class PhoneRegisterFragment extends BaseLogoFragment {
    /**
     * Static and shared by all instances; newInstance sets it and initData replaces it with the
     * hosting activity before it is used for the number check.
     */
    private static Context mContext;

    private EditText xy_phone_register_et_phone; //手机号码
    private ImageView iv_pull_down; //'下拉图标'
    private Button btn_msg_login; //'下一步'
    private TextView xy_phone_account_register; //'账号注册'
    private TextView xy_phone_account_login; //'账号登录'
    private ImageView iv_phone_gs;

    public static PhoneRegisterFragment newInstance(Context context) {
        mContext = context;
        return new PhoneRegisterFragment();
    }

    @Override
    protected View getContentView() {
        View rootView = inflate("xy_fragment_phoneregister");
        iv_phone_gs = rootView.findViewById(getIDResId("xy_iv_phone_register_gs"));
        xy_phone_register_et_phone = rootView.findViewById(getIDResId("xy_phone_register_et_phone"));
        iv_pull_down = rootView.findViewById(getIDResId("xy_phone_register_iv_pop_window"));
        btn_msg_login = rootView.findViewById(getIDResId("xy_phone_register_btn"));
        xy_phone_account_register = rootView.findViewById(getIDResId("xy_phone_account_register"));
        xy_phone_account_login = rootView.findViewById(getIDResId("xy_phone_account_login"));

        return rootView;
    }

    @Override
    protected void onClick(int viewId) {
        // Every action needs mCallback; without it the click is only logged.
        if (mCallback == null) {
            LogUtils.d("mCallback == null");
            return;
        }
        if (viewId == getIDResId("xy_iv_phone_register_gs")){
            //'跳转到客服中心'
            mCallback.skipBrowser(ApiUrl.XY_SERVICE_CENTER);
        }

        // The dropdown icon does nothing here, and initData hides it in any case.
        if (viewId == getIDResId("xy_phone_register_iv_pop_window")) {
            //不处理
        } else if (viewId == getIDResId("xy_phone_register_btn")) {
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            String phone = xy_phone_register_et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                mCallback.showToast("手机号码不能为空");
                return;
            }
            // Only the length is checked: a 10-character number gets the 11-digit toast and no
            // request is sent.
            if (phone.length() != 11) {
                mCallback.showToast("手机号码必须为11位数");
                return;
            }
            // phoneJSON is the check request, with is_login "1" and source "SJ", and onSuccess
            // reads its mobile back to pass to the next screen.
            JSONObject phoneJSON = new JSONObject();
            JSONObject mPhoneJSON = new JSONObject();
            try {
                phoneJSON.put("mobile", phone);
                phoneJSON.put("is_login", "1");
                phoneJSON.put("source", "SJ");
                mPhoneJSON.put("mobile", phone);
                mPhoneJSON.put("is_aut_login", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //对手机号进行校验
            HttpUtils.postPhoneNumberRegister(mContext, phoneJSON, new OpenCallBack() {
                @Override
                public void onFail(int code, String msg) {
                    // A transport or server failure only logs and shows the message; the user
                    // stays on this screen.
                    LogUtils.d("check mobile onFail --- code: " + code + ", msg: " + msg);
                    mCallback.showToast(msg);
                }

                @Override
                public void onSuccess(ResponseData result) {
                    // Only code 200 opens the next step; any other code shows the server's message
                    // instead.
                    if (result.getCode() == 200) {
                        //'成功，则跳转到下一个界面'
                        mCallback.showPhoneRegisterNext(PhoneRegisterFragment.this,phoneJSON.optString("mobile"));
                    } else {
                        //否则提示返回的信息
                        mCallback.showToast(result.getMsg());
                    }
                }
            });
        } else if (viewId == getIDResId("xy_phone_account_register")) {
            //点击跳转到'账号注册'
            mCallback.showRegisterView(this);
        } else if (viewId == getIDResId("xy_phone_account_login")) {
            //点击跳转到 '账号登录'
            mCallback.showLoginView(this);
        }
    }

    @Override
    protected void initData() {
        mContext = getActivity();
        //'设置监听'
        iv_phone_gs.setOnClickListener(this);
        iv_pull_down.setOnClickListener(this);
        btn_msg_login.setOnClickListener(this);
        xy_phone_account_register.setOnClickListener(this);
        xy_phone_account_login.setOnClickListener(this);

        //设置默认手机号码。
        ArrayList<JSONObject> list = BaseCache.CACHE.getPREAllLogin();
        if (list.size() > 0) {
            setDefUserPhone(list);
        }
        // The dropdown arrow is hidden whether or not saved entries exist.
        iv_pull_down.setVisibility(View.GONE);
    }

    /**
     * 设置默认手机号码。
     */
    private void setDefUserPhone(ArrayList<JSONObject> userList) {
        // There is no break, so the last "SJ" entry wins; for [SJ 111, KD, SJ 222] the field ends
        // up showing 222.
        for (JSONObject object : userList) {
            String source = object.optString("source");
            if (!TextUtils.isEmpty(source)) {
                if (source.equals("SJ")) {
                    try {
                        xy_phone_register_et_phone.setText(object.getString("mobile"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static class RegisterCallback extends LoginBaseCallback {

        /**
         * A weak reference so the callback does not keep the fragment alive; onFail clears it.
         */
        private WeakReference<PhoneRegisterFragment> mWeakReference;

        RegisterCallback(Context context, PhoneRegisterFragment phoneRegisterFragment, JSONObject mPhoneJSON) {
            // mCallback is read once here, so later changes to the fragment's field do not reach
            // this callback.
            super(context, phoneRegisterFragment.mCallback, mPhoneJSON);
            mWeakReference = new WeakReference<>(phoneRegisterFragment);
        }

        @Override
        public void onSuccess(ResponseData data) {
            super.onSuccess(data);
        }

        @Override
        public void onFail(int code, String msg) {
            super.onFail(code, msg);
            mWeakReference = null;
        }
    }
}
