/*
 * Second step of phone registration for the number passed to newInstance: a code field, a
 * send-code link, agreement and privacy links, an agree checkbox and a next button. initData wires
 * the clicks to onClick and loads InitParams, whose URLs feed the two WebViewDialogs. The
 * send-code link hands tv_yzm and the number to SMSTimerNew, and the next button, once the
 * checkbox is ticked, calls register, which posts the code with HttpUtils.postPhoneLogin and lets
 * RegisterCallback pass the reply to LoginBaseCallback.
 */
package com.zensato.sdk.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.callback.LoginBaseCallback;
import com.zensato.sdk.ui.view.SMSTimerNew;
import com.zensato.sdk.ui.view.WebViewDialog;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.http.api.ApiUrl;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.xysdk.model.init.InitParams;
import com.ixy.group.xysdk.model.init.MSDKInitManager;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户手机注册的下一步界面
 */
public class PhoneNextFragment extends BaseLogoFragment {

    private static Context mContext;
    private SMSTimerNew smsTimerNew; //'短信验证码'
    private ImageView iv_phone_next_back;
    /**
     * Static and set only by newInstance; getYZM and register both read it, so a later newInstance
     * changes it for every instance.
     */
    private static String phoneNum;
    private ImageView iv_phone_next_gs;
    private TextView tv_et_yzm;
    private TextView tv_yzm;
    private TextView tv_user;
    private TextView tv_privacy;
    private CheckBox cb_phone_register_checkbox;
    private Button btn_next;
    private InitParams initParams;

    public static PhoneNextFragment newInstance(Context context, String phoneNumber) {

        mContext = context;
        phoneNum = phoneNumber;
        return new PhoneNextFragment();
    }

    @Override
    protected View getContentView() {
        View rootView = inflate("xy_dialog_phone_register");
        iv_phone_next_back = rootView.findViewById(getIDResId("xy_iv_phone_next_back"));
        iv_phone_next_gs =  rootView.findViewById(getIDResId("xy_iv_phone_next_gs"));
        tv_et_yzm = rootView.findViewById(getIDResId("xy_phone_register_et_yzm"));
        tv_yzm = rootView.findViewById(getIDResId("xy_phone_register_tv_dj_yzm"));
        tv_user = rootView.findViewById(getIDResId("xy_phone_register_tv_yhxy"));
        tv_privacy = rootView.findViewById(getIDResId("xy_phone_register_tv_yszc"));
        cb_phone_register_checkbox = rootView.findViewById(getIDResId("xy_phone_register_checkbox"));
        btn_next = rootView.findViewById(getIDResId("xy_phone_register_next_btn"));

        return rootView;
    }

    @Override
    protected void initData() {
        // Replaces the static context with the hosting activity; the WebViewDialogs and the
        // register request use it.
        mContext = getActivity();
        iv_phone_next_back.setOnClickListener(this);
        iv_phone_next_gs.setOnClickListener(this);
        tv_yzm.setOnClickListener(this);
        tv_user.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        btn_next.setOnClickListener(this);


        LogUtils.d("phoneNum: " + phoneNum);
        //'设置协议跳转链接'
        initParams = MSDKInitManager.getInstance().getMultiConfig(mContext, "");

    }

    @Override
    protected void onClick(int viewId) {
        if (mCallback == null) {
            return;
        }
        // The back and customer-service checks form one chain and the remaining buttons another;
        // view ids differ, so only one branch runs.
        if (viewId == getIDResId("xy_iv_phone_next_back")) {
            //'返回手机注册界面'
            mCallback.showPhoneRegisterView(null);
        }else if (viewId == getIDResId("xy_iv_phone_next_gs")){
            //'跳转到客服中心'
            mCallback.skipBrowser(ApiUrl.XY_SERVICE_CENTER);
        }
        if (viewId == getIDResId("xy_phone_register_tv_dj_yzm")){
            //'点击获取验证码'
            getYZM();
        }else if (viewId == getIDResId("xy_phone_register_tv_yhxy")){
            // initParams is loaded in initData, so both agreement dialogs need initData to have
            // run first.
            new WebViewDialog(mContext,"用户协议",initParams.getAgreementUrl()).show();
        }else if (viewId == getIDResId("xy_phone_register_tv_yszc")){
            new WebViewDialog(mContext,"隐私政策",initParams.getPrivacyUrl()).show();
        }else if (viewId == getIDResId("xy_phone_register_next_btn")){
            // Registration only proceeds with the checkbox ticked; otherwise a toast asks the user
            // to agree first.
            if (cb_phone_register_checkbox.isChecked()){
                //'注册'
                register();
            }else {
                mCallback.showToast("请同意勾选：阅读并同意接受《用户协议》与《隐私政策》");
            }
        }
    }

    /**
     * 获取验证码
     */
    public void getYZM() {
        // requireNonNull throws a NullPointerException when the fragment is not attached; the
        // application context is passed along with the code link and the stored number, and the
        // returned timer is kept in smsTimerNew.
        smsTimerNew = SMSTimerNew.sendSMSPhoneRegister(Objects.requireNonNull(getActivity()).getApplicationContext(), tv_yzm, phoneNum);
    }

    /**
     * 提交验证码进行注册
     */
    private void register() {
        // The code is trimmed, so blank or whitespace-only input stops here with a toast.
        String phone_yzm = tv_et_yzm.getText().toString().trim();
        if (TextUtils.isEmpty(phone_yzm)) {
            mCallback.showToast("验证码不能为空");
            return;
        }
        // The request carries the number, the code, is_login "7" and source "SJ"; the second
        // object omits the code and is given to RegisterCallback.
        JSONObject phoneRegisterJson = new JSONObject();
        JSONObject mPhoneRegisterJSON = new JSONObject();
        try {
            //请求参数
            phoneRegisterJson.put("mobile",phoneNum);
            phoneRegisterJson.put("verify_code",phone_yzm);
            phoneRegisterJson.put("is_login", "7");
            phoneRegisterJson.put("source", "SJ");
            //存储json
            mPhoneRegisterJSON.put("mobile", phoneNum);
            mPhoneRegisterJSON.put("source", "SJ");
            mPhoneRegisterJSON.put("is_aut_login", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.d("PhoneNextFragment ---> loginJSON: " + mPhoneRegisterJSON.toString());
        HttpUtils.postPhoneLogin(mContext, phoneRegisterJson, new RegisterCallback(mContext,this,mPhoneRegisterJSON));
    }

    private static class RegisterCallback extends LoginBaseCallback{

        public RegisterCallback(Context context, PhoneNextFragment phoneNextFragment, JSONObject mPhoneRegisterJSON){
            // Reads the fragment's mCallback once here, so the callback keeps that value even if
            // the fragment's field changes later.
            super(context,phoneNextFragment.mCallback,mPhoneRegisterJSON);
        }

        @Override
        public void onSuccess(ResponseData data) {
            super.onSuccess(data);
        }

        @Override
        public void onFail(int code, String msg) {
            super.onFail(code, msg);
        }
    }
}
