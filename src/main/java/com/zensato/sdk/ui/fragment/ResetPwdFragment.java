/*
 * One screen, two requests: the code button sends the form to postFindLoginPwd and on 200 starts
 * an SMSTimerNew countdown on that button; the commit button sends the same form to
 * postFindLoginPwdCommit and returns to login on 200. Both need account and phone, and commit also
 * needs a code and a password of at least six characters. Replies go through Answer, which drops
 * those arriving after the fragment is gone.
 */
package com.zensato.sdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.client.OpenCallBack;
import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.ui.view.SMSTimerNew;

import org.json.JSONException;
import org.json.JSONObject;

/** 忘记密码: the account's phone gets a code, then the code sets a new password. */
public class ResetPwdFragment extends BaseNewFragment {

    private EditText et_user;
    private EditText et_phone;
    private EditText et_yzm;
    private EditText et_pwd;
    private TextView tv_yzm;
    private SMSTimerNew smsTimerNew;

    @Override
    protected View getContentView() {
        View rootView = inflate("xy_fragment_find_pwd");
        et_user = rootView.findViewById(getIDResId("xy_find_pwd_et_user"));
        et_phone = rootView.findViewById(getIDResId("xy_find_pwd_et_phone"));
        et_yzm = rootView.findViewById(getIDResId("xy_find_pwd_et_yzm"));
        et_pwd = rootView.findViewById(getIDResId("xy_find_pwd_et_pwd"));
        tv_yzm = rootView.findViewById(getIDResId("xy_find_pwd_tv_yzm"));
        // The code button, commit button and back arrow all route to onClick, which tells them
        // apart by id.
        tv_yzm.setOnClickListener(this);
        rootView.findViewById(getIDResId("xy_find_pwd_btn_commit")).setOnClickListener(this);
        rootView.findViewById(getIDResId("xy_iv_find_pwd_back")).setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (smsTimerNew != null) {
            // Stops the countdown tied to tv_yzm, which belongs to the view being destroyed.
            smsTimerNew.cancelTimer();
        }
    }

    @Override
    protected void onClick(int id) {
        final String user = et_user.getText().toString().trim();
        final String phone = et_phone.getText().toString().trim();
        // Back is checked before any validation so it works with empty fields.
        if (id == getIDResId("xy_iv_find_pwd_back")) {
            mCallback.showLoginView(this);
            return;
        }
        if (TextUtils.isEmpty(user)) {
            mCallback.showToast("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            mCallback.showToast("手机号码不能为空");
            return;
        }
        // One form serves both buttons; the code request also carries whatever code and password
        // are typed so far.
        JSONObject params = new JSONObject();
        try {
            params.put("user_name", user);
            params.put("is_login", "3");
            params.put("mobile", phone);
            params.put("verify_code", et_yzm.getText().toString().trim());
            params.put("new_user_password", et_pwd.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (id == getIDResId("xy_find_pwd_tv_yzm")) {
            HttpUtils.postFindLoginPwd(getActivity(), params, new Answer() {
                @Override
                void onOk(ResponseData data) {
                    // Stored so onDestroyView can cancel it.
                    smsTimerNew = SMSTimerNew.sendSMSFindPwd(getActivity().getApplicationContext(), tv_yzm, phone, user);
                }
            });
        } else if (id == getIDResId("xy_find_pwd_btn_commit")) {
            if (TextUtils.isEmpty(params.optString("verify_code"))) {
                mCallback.showToast("验证码不为空");
            } else if (params.optString("new_user_password").length() < 6) {
                mCallback.showToast("密码长度不能小于6");
            } else {
                HttpUtils.postFindLoginPwdCommit(getActivity(), params, new Answer() {
                    @Override
                    void onOk(ResponseData data) {
                        mCallback.showToast(data.getMsg());
                        // Shows the server message, then swaps this screen for login.
                        mCallback.showLoginView(ResetPwdFragment.this);
                    }
                });
            }
        }
    }

    /** Shows the server's message unless the answer is 200. */
    private abstract class Answer implements OpenCallBack {
        abstract void onOk(ResponseData data);

        @Override
        public void onSuccess(ResponseData data) {
            // A reply can arrive after the user has left; when not added, getActivity() is null,
            // so the answer is dropped instead of reaching onOk.
            if (!isAdded()) return;
            if (data.getCode() == 200) {
                onOk(data);
            } else {
                mCallback.showToast(data.getMsg());
            }
        }

        @Override
        public void onFail(int code, String msg) {
            if (isAdded()) mCallback.showToast(msg);
        }
    }
}
