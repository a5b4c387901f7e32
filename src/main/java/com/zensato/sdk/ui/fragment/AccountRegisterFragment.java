/*
 * Account registration screen that pre-fills a random username and password, validates them and
 * posts them to the server. Views are bound in getContentView and wired in initData, which also
 * loads the multi-channel config holding the agreement and privacy URLs. onClick dispatches on
 * resolved resource ids; the register button needs the agreement checkbox ticked and a tap that is
 * not a rapid repeat before register() checks the fields. On a 200 response, RegisterCallback
 * saves a screenshot of the screen showing the credentials to the gallery, then passes the result
 * to LoginBaseCallback.
 */
package com.zensato.sdk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.callback.LoginBaseCallback;
import com.zensato.sdk.ui.view.WebViewDialog;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.http.api.ApiUrl;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.util.FileIOUtils;
import com.ixy.group.xysdk.model.init.InitParams;
import com.ixy.group.xysdk.model.init.MSDKInitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

//账号注册
public class AccountRegisterFragment extends BaseLogoFragment {


    /**
     * Static, set by newInstance and again by initData to the hosting activity. Toasts, dialogs and
     * the register request all use it.
     */
    private static Context mContext;

    private LinearLayout xy_register_layout;
    private ImageView xy_iv_register_gs;
    private ImageView xy_register_pwd_hide;
    //隐藏密码
    private boolean isHide;
    private EditText xy_register_et_user;
    private EditText xy_register_et_pwd;
    private Button xy_register_btn_register;
    private TextView xy_register_phone_code;
    private TextView xy_register_account_login;
    /**
     * Filled in initData; the agreement and privacy clicks read their URLs from it.
     */
    private InitParams initParams;

    private TextView xy_account_register_tv_yhxy;
    private TextView xy_account_register_tv_yszc;

    private CheckBox xy_account_register_checkbox;

    /**
     * The context is kept in a static field, not in fragment arguments. A fragment the system
     * recreates without newInstance takes its new activity in initData.
     */
    public static AccountRegisterFragment newInstance(Context context) {
        mContext = context;
        AccountRegisterFragment fragment = new AccountRegisterFragment();
        return fragment;
    }

    @Override
    protected void initData() {
        mContext = getActivity();
        xy_iv_register_gs.setOnClickListener(this);
        xy_register_pwd_hide.setOnClickListener(this);
        xy_register_btn_register.setOnClickListener(this);
        xy_register_phone_code.setOnClickListener(this);
        xy_register_account_login.setOnClickListener(this);
        xy_account_register_tv_yhxy.setOnClickListener(this);
        xy_account_register_tv_yszc.setOnClickListener(this);
        //返回初始化，返回多渠道配置
        initParams = MSDKInitManager.getInstance().getMultiConfig(mContext, "");
        // The random credentials can be filled here because initData runs only after
        // getContentView has bound the fields.
        randomAccountPwd();
    }

    @Override
    protected View getContentView() {
        View rootView = inflate("xy_fragment_register");
        xy_register_layout = rootView.findViewById(getIDResId("xy_register_layout"));
        xy_iv_register_gs = rootView.findViewById(getIDResId("xy_iv_register_gs"));
        xy_register_pwd_hide = rootView.findViewById(getIDResId("xy_register_pwd_hide"));
        xy_register_et_user = rootView.findViewById(getIDResId("xy_register_et_user"));
        xy_register_et_pwd = rootView.findViewById(getIDResId("xy_register_et_pwd"));
        xy_register_btn_register  = rootView.findViewById(getIDResId("xy_register_btn_register"));
        xy_register_phone_code = rootView.findViewById(getIDResId("xy_register_phone_code"));
        xy_register_account_login = rootView.findViewById(getIDResId("xy_register_account_login"));

        xy_account_register_tv_yhxy = rootView.findViewById(getIDResId("xy_account_register_tv_yhxy"));
        xy_account_register_tv_yszc = rootView.findViewById(getIDResId("xy_account_register_tv_yszc"));
        xy_account_register_checkbox = rootView.findViewById(getIDResId("xy_account_register_checkbox"));
        return rootView;
    }

    @Override
    protected void onClick(int id){
        // Without a host callback every click is ignored, the password toggle included.
        if (mCallback == null) {
            LogUtils.d("mCallback == null");
            return;
        }
        //官网
        if(id == getIDResId("xy_iv_register_gs")){
            mCallback.skipBrowser(ApiUrl.XY_SERVICE_CENTER);
        } else if (id == getIDResId("xy_register_pwd_hide")){
            //点击密码小眼睛
            if(isHide){
                showPwd(xy_register_pwd_hide,xy_register_et_pwd);
                isHide=false;
            }else{
                hidePwd(xy_register_pwd_hide,xy_register_et_pwd);
                isHide=true;
            }
        } else if (id == getIDResId("xy_register_btn_register")){
            //点击注册
            if(JJUtils.isFastDoubleClick()){return;}//防止快速点击
            // With the box unticked, a toast is shown and nothing is sent.
            if (!xy_account_register_checkbox.isChecked()){
                String msgTips = "请同意勾选：";
                msgTips+="阅读并同意接受《用户协议》与《隐私政策》";
                Toast.makeText(mContext,msgTips,Toast.LENGTH_SHORT).show();
            } else {
                //正常
                register();
            }
        } else if (id == getIDResId("xy_register_phone_code")){
            //点击手机注册号码
            mCallback.showPhoneRegisterView(this);
        } else if (id == getIDResId("xy_register_account_login")){
            //点击账号登录
            mCallback.showLoginView(this);
        } else if (id == getIDResId("xy_account_register_tv_yhxy")){
            //用户协议
            WebViewDialog dialog = new WebViewDialog(mContext,"用户协议",initParams.getAgreementUrl());
            dialog.show();
        } else if (id == getIDResId("xy_account_register_tv_yszc")){
            //隐私政策
            WebViewDialog dialog = new WebViewDialog(mContext,"隐私政策",initParams.getPrivacyUrl());
            dialog.show();
        }
    }
    private void randomAccountPwd(){

        xy_register_layout.setFocusable(true);
        xy_register_layout.setFocusableInTouchMode(true);
        SecureRandom random = new SecureRandom();
        // The sum lies between 0 and 1,999,999,999 + 9,999 = 2,000,009,998, which still fits in an
        // int. The name is therefore "x" followed by up to ten digits.
        int user = random.nextInt(10000) + random.nextInt(2000000000);
        // Always nine digits (100000000 to 999999999), so the password is "Xy" plus nine digits,
        // 11 characters, inside the 6-to-16 range that register() checks.
        int pwd = 100000000 + random.nextInt(900000000);
        xy_register_et_user.setText("x"+user);
        xy_register_et_pwd.setText("Xy"+pwd);
        showPwd(xy_register_pwd_hide,xy_register_et_pwd);
        isHide=false;
    }

    //注册账号
    private void register(){
        String name = xy_register_et_user.getText().toString().trim();
        String pwd =xy_register_et_pwd.getText().toString().trim();
        // The checks run in order and only the first failure shows a toast. Lengths are counted
        // after trim, so " x12 " counts as 3 characters and, if it reaches the length check, fails
        // the 5-to-14 rule.
        if((TextUtils.isEmpty(name))){
            mCallback.showToast("账号不能为空");
        } else if (TextUtils.isEmpty(pwd)){
            mCallback.showToast("密码不能为空");
        }else if(!JJUtils.isContainsAZ(name)){
            mCallback.showToast("账号不能为纯数字，至少包含一个字母");
        } else if (name.length()<5 || name.length()>14) {
            mCallback.showToast("账号不能少于5位或多于14位");
        } else if (pwd.length()<6 || pwd.length()>16){
            mCallback.showToast("密码不能少于6位或多于16位");
        }else{
            // user is the request body. userLogin goes to the callback and carries source "KD",
            // which EditPopAdapter uses to choose the displayed name.
            JSONObject user = new JSONObject();
            //1:是否登录，0为单纯注册
            JSONObject userLogin = new JSONObject();
            try {
                user.put("user_name", name);
                user.put("user_password", pwd);
                user.put("is_login", "1");

                userLogin.put("user_name", name);
                userLogin.put("user_password", pwd);
                userLogin.put("source", "KD");
                userLogin.put("is_aut_login", false);
            } catch (JSONException e) {
                // put with non-null string keys and string or boolean values does not throw here;
                // the catch only satisfies the checked exception.
                e.printStackTrace();
            }
            // The reply arrives later in RegisterCallback, which holds this fragment only weakly.
            HttpUtils.postRegister(mContext, user, new RegisterCallback(mContext,this,userLogin));
        }
    }

    private static class RegisterCallback extends LoginBaseCallback {

        /**
         * Weak, so a pending request does not keep a closed fragment alive; once the fragment is
         * collected, the screenshot is skipped.
         */
        private WeakReference<AccountRegisterFragment> mWeakReference;


        public RegisterCallback(Context context, AccountRegisterFragment fragment, JSONObject userLogin) {
            super(context, fragment.mCallback, userLogin);
            mWeakReference = new WeakReference<>(fragment);
        }
        @Override
        public void onSuccess(ResponseData responseData) {
            // The screenshot is taken only for code 200 and only while the fragment still exists;
            // super.onSuccess runs afterwards in every case.
            if (mWeakReference != null && mWeakReference.get() != null && responseData.getCode() == 200) {
                // The registered user_name becomes the image file name.
                mWeakReference.get().saveViewImage(mUserLogin.optString("user_name"));
            }
            super.onSuccess(responseData);
        }

        @Override
        public void onFail(int code, String errMsg) {
            super.onFail(code, errMsg);
        }

    }


    /**
     * Returns the saved file path, or null when there is no activity, no view to capture, or the
     * write fails.
     */
    private String saveViewImage(String filename) {
        if (getActivity() == null)
            return null;

        // Prefers the activity's main container found by id and falls back to this fragment's
        // content root.
        View view = getActivity().findViewById(JJUtils.getIDResId(getActivity(), "xy_activity_xyyx_main"));
        if (view == null) {
            view = getContentRootLayout();
        }

        if (view == null)
            return null;

        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);

        //启用cache功能
        view.setDrawingCacheEnabled(true);
        //利用view的cahce功能保存当前的图片
        view.buildDrawingCache();
        //获取当前view的cache图片
        Bitmap bitmap = view.getDrawingCache();
        FileOutputStream fos = null;
        String path = null;

        try {
            String saveDir = FileIOUtils.getExternalStoragePath() + "/DCIM/Camera";
            File dir = new File(saveDir);
            if (!dir.exists())
                dir.mkdirs();

            File file = new File(dir, filename + ".png");
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a second capture under the same name
            // replaces the first.
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
            // The media-scan broadcast makes the new image show up in the gallery.
            getActivity().sendBroadcast(intent);

            if (mCallback != null) {
                mCallback.showToast("账号密码截图已保存至手机相册");
            }
            path = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 销毁缓存信息
            view.setDrawingCacheEnabled(false);
        }

        return path;
    }

}
