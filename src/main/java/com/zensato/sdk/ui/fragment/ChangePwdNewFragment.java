/*
 * Password change screen that verifies the user's phone by SMS code and then sets a new password.
 * initData takes user_name and uid from the cached pre-login record in BaseCache and wires the
 * click listeners; the code label calls getYZM, which starts an SMSTimerNew for that user. The
 * commit button checks phone, code and a password of at least six characters, then posts them with
 * postResetLoginPwdCommit. On code 200 it saves a new pre-login record with the new password,
 * switches the account back through XYBaseImpl and closes itself.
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
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.ui.view.SMSTimerNew;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.data.BaseCache;
import com.ixy.group.http.api.ApiUrl;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.client.OpenCallBack;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdNewFragment extends BaseNewFragment {
    private static Context mContext;
    private ImageView iv_reset_pwd_back;
    private ImageView iv_reset_pwd_gs;
    private EditText et_phone_next;
    private EditText et_yzm_next;
    private EditText et_pwd_next;
    private TextView tv_yzm_next;
    private Button btn_commit;
    private TextView tv_title;
    private ImageView iv_hide;


    /**
     * Starts true to match a hidden password; each tap on iv_hide flips it after showPwd or
     * hidePwd.
     */
    private boolean isHide = true;
    /**
     * Set in initData and read by the commit callback to find the fragment to close.
     */
    private WeakReference<ChangePwdNewFragment> mWeakReference;
    private String user_name;
    private String user_id;
    private SMSTimerNew smsTimerNew;


    public static ChangePwdNewFragment newInstance(Context context) {
        ChangePwdNewFragment fragment = new ChangePwdNewFragment();
        mContext = context;
        return fragment;
    }

    @Override
    protected void initData() {
        mContext = getActivity();
        JSONObject veriInfo = BaseCache.CACHE.getPREloginDef();
        // Both reads share one try, so a missing user_name also skips user_id and leaves both
        // fields null.
        try {
            user_name = veriInfo.getString("user_name");
            user_id = veriInfo.getString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mWeakReference = new WeakReference<>(this);
        tv_title.setText("修改密码");

        iv_reset_pwd_back.setOnClickListener(this);
        iv_reset_pwd_gs.setOnClickListener(this);
        tv_yzm_next.setOnClickListener(this);// 获取验证码
        iv_hide.setOnClickListener(this);//密码的展示隐藏
        btn_commit.setOnClickListener(this);

    }

    @Override
    protected View getContentView() {

        View rootView = inflate("xy_fragment_reset_pwd_next");
        tv_title = rootView.findViewById(getIDResId("xy_tv_reset_pwd_title"));
        iv_reset_pwd_back = rootView.findViewById(getIDResId("xy_iv_reset_pwd_next_back"));
        iv_reset_pwd_gs = rootView.findViewById(getIDResId("xy_iv_reset_pwd_next_gs"));

        et_phone_next = rootView.findViewById(getIDResId("xy_reset_new_et_phone"));
        et_yzm_next = rootView.findViewById(getIDResId("xy_reset_pwd_et_yzm"));
        et_pwd_next = rootView.findViewById(getIDResId("xy_reset_pwd_et_pwd"));
        tv_yzm_next = rootView.findViewById(getIDResId("xy_reset_pwd_tv_djyzm"));
        iv_hide = rootView.findViewById(getIDResId("xy_reset_pwd_pwd_ishide"));
        btn_commit = rootView.findViewById(getIDResId("xy_reset_pwd_btn_commit"));

        return rootView;
    }

    @Override
    protected void onClick(int id) {
        // Back and service icons are handled first; the separate chain below covers the code
        // label, visibility toggle and commit button.
        if (id == getIDResId("xy_iv_reset_pwd_next_back")) {
            mCallback.showUserCenterFragment(this);
        } else if (id == getIDResId("xy_iv_reset_pwd_next_gs")) {
            mCallback.skipBrowser(ApiUrl.XY_SERVICE_CENTER);
        }
        // Only the phone is checked before sending; getYZM reads the field again and adds
        // user_name.
        if (id == getIDResId("xy_reset_pwd_tv_djyzm")) {//发送验证码
            String phone = et_phone_next.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                mCallback.showToast("手机号码不能为空");
                return;
            }
            getYZM();
        } else if (id == getIDResId("xy_reset_pwd_pwd_ishide")) {
            if (isHide) {
                showPwd(iv_hide, et_pwd_next);
                isHide = false;
            } else {
                hidePwd(iv_hide, et_pwd_next);
                isHide = true;
            }

        } else if (id == getIDResId("xy_reset_pwd_btn_commit")) {
            String phone = et_phone_next.getText().toString().trim();
            String yzm = et_yzm_next.getText().toString().trim();
            String password = et_pwd_next.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                mCallback.showToast("手机号码不能为空");
                return;
            }
            if (TextUtils.isEmpty(yzm)) {
                mCallback.showToast("验证码不为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                mCallback.showToast("密码不为空");
                return;
            }
            // Length is measured after trim, e.g. "abc12" (5 chars) is rejected and "abc123"
            // passes.
            if (password.length() < 6) {
                mCallback.showToast("密码长度不能小于6");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            // Two objects are built: the request body, and the record written to the pre-login
            // cache only after the server accepts the change.
            JSONObject preLoginData = new JSONObject();// 插入PrELogin表的数据
            try {
                jsonObject.put("user_name", user_name);
                jsonObject.put("is_login", "4");

                jsonObject.put("mobile", phone);

                jsonObject.put("verify_code", yzm);
                jsonObject.put("new_user_password", password);

                // PrELogin数据
                preLoginData.put("user_name", user_name);
                preLoginData.put("user_password", password);
                preLoginData.put("source", "KD");
                preLoginData.put("time", JJUtils.getSimpleDate());
                preLoginData.put("uid", user_id);
            } catch (JSONException e) {
                // A put failure is only logged; the request still goes out with whatever fields
                // were added.
                e.printStackTrace();
            }
            HttpUtils.postResetLoginPwdCommit(mContext, jsonObject, new OpenCallBack() {
                @Override
                public void onSuccess(ResponseData data) {
                    if (data.getCode() == 200) {
                        // The record is keyed by user_id and holds the new password with source
                        // "KD" and the current time from JJUtils.
                        BaseCache.CACHE.addPRElogin(user_id, preLoginData.toString());
                        mCallback.showToast(data.getMsg());
                        // The account switch happens before the fragment is closed.
                        XYBaseImpl.getInstance().backswitchAccount();
                        ChangePwdNewFragment fragment = mWeakReference.get();
                        mCallback.closeFragment(fragment);
                    } else {
                        mCallback.showToast(data.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    // Failures only show the message; the form stays filled for another attempt.
                    mCallback.showToast(message);
                }
            });

        }
    }

    public void getYZM() {//发送验证码（切换账号登录设置最新密码）
        String phone = et_phone_next.getText().toString().trim();
        LogUtils.d("resetPwd --- phone: " + phone);
        // The returned timer is stored in smsTimerNew; phone and user_name pass straight to the
        // reset-password SMS sender.
        smsTimerNew = SMSTimerNew.sendSMSResetPwd(mContext, tv_yzm_next, phone, user_name);
    }
}
