/*
 * Turns form data into HttpManager requests for registration, login, phone binding, real-name
 * checks, SMS codes and password recovery. Each method builds a fresh HttpManager from the given
 * context and hands the OpenCallBack straight through; none of them returns a result. Input
 * JSONObjects are read with KeyLogin keys via optString, and passwords are converted with
 * JJUtils.getMD5 before sending. Methods that act on the logged-in account first load the cached
 * user info from XYData and take its access_token; jointURL is a standalone query-string builder.
 */
package com.zensato.sdk.api.network;

import android.content.Context;
import android.net.Uri;

import com.zensato.sdk.api.bean.KeyLogin;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.http.api.HttpManager;
import com.ixy.group.http.client.OpenCallBack;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * 星游注册
     * @param httpEntity
     * @param openCallBack
     */
    public static void postRegister(Context context, JSONObject httpEntity
            , final OpenCallBack openCallBack) {
        // optString yields "" for a missing key, so absent fields are sent as empty strings rather
        // than failing here.
        String userName = httpEntity.optString(KeyLogin.user_name);
        String passWord = httpEntity.optString(KeyLogin.user_password);
        // Only the digest goes to HttpManager; postLogin hashes the same way, as do both password
        // commit methods for the new password.
        String mdPassWord = JJUtils.getMD5(passWord);
        new HttpManager(context).registerRequest(userName,mdPassWord,openCallBack,true);
    }

    /**
     * 星游登录
     * @param context
     * @param httpEntity
     * @param openCallBack
     */
    public static void postLogin(Context context, JSONObject httpEntity
            , final OpenCallBack openCallBack) {
        String userName = httpEntity.optString(KeyLogin.user_name);
        String passWord = httpEntity.optString(KeyLogin.user_password);
        String mdPassWord = JJUtils.getMD5(passWord);
        new HttpManager(context).loginRequest(userName,mdPassWord,openCallBack,true);
    }

    /**
     * 手机号快速登录
     * @param context
     * @param httpEntity
     * @param openCallBack
     */
    public static void postPhoneQuick(Context context, JSONObject httpEntity
            , final OpenCallBack openCallBack) {
        String phone = httpEntity.optString(KeyLogin.user_phone);
        // The value stored under access_token is what phoneQuickLogin receives as its app id
        // argument.
        String sdkAppId = httpEntity.optString(KeyLogin.access_token);
        new HttpManager(context).phoneQuickLogin(phone,sdkAppId,openCallBack);
    }

    /**
     * 静默登录
     * @param openCallBack
     */
    public static void postAlignLogin(Context context, final OpenCallBack openCallBack) {
        // Takes no input fields; only the context and callback are used.
        new HttpManager(context).silentSignInRequest(openCallBack,true);
    }




    /**
     * 手机号注册
     * @param context
     * @param httpEntity
     * @param openCallBack
     */
    public static void postPhoneNumberRegister(Context context, JSONObject httpEntity, final OpenCallBack openCallBack) {
        String userPhone = httpEntity.optString(KeyLogin.user_phone);
        LogUtils.d("userPhone: "+userPhone);
        new HttpManager(context).postPhoneNumberRegister(userPhone,openCallBack);
    }

    public static void postAccountPhoneNumber(Context context, String phoneNumber, String code, final OpenCallBack openCallBack) {
        // getAccountUserinfo is null when the cached account_userinfo entry is empty or not valid
        // JSON, for example right after XYChannel handles an account switch; the callback then
        // gets onFail with code 203 synchronously and no request is sent.
        JSONObject userInfo =  XYData.getAccountUserinfo();
        if (userInfo == null) {
            openCallBack.onFail(203, "登录状态已失效，请重新登录");
            return;
        }
        // If the cached info has no access_token, optString gives "" and the request is still sent
        // with that empty token.
        String accessToken = userInfo.optString(KeyLogin.access_token);
        new HttpManager(context).bindPhoneRequest(accessToken,phoneNumber,code,openCallBack);
    }



    /**
     * 实名制认证
     * @param context
     * @param userIdName
     * @param userIdCard
     * @param openCallBack
     */
    public static void postRealNameAuth(Context context, String userIdName, String userIdCard, final OpenCallBack openCallBack) {
        // Same session check and 203 failure as postAccountPhoneNumber.
        JSONObject userInfo =  XYData.getAccountUserinfo();
        if (userInfo == null) {
            openCallBack.onFail(203, "登录状态已失效，请重新登录");
            return;
        }
        String accessToken = userInfo.optString(KeyLogin.access_token);
        new HttpManager(context).postRealNameAuth(accessToken,userIdName,userIdCard,openCallBack);
    }

    //#########################以上为登陆接口########################

    /**
     * 拼接url地址
     * @param url
     * @param jsonObject
     */
    public static String jointURL(String url, JSONObject jsonObject) {
        // Builds url?key=value&... and trims the final character. Example: url "base" with {"k":"a
        // b"} gives "base?k=a%20b&" and then "base?k=a%20b". Only values pass through Uri.encode,
        // keys are appended as they are, and pair order follows JSONObject.keys().
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("?");
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                sb.append(key);
                sb.append("=");
                sb.append(Uri.encode(jsonObject.getString(key)));
                sb.append("&");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing "&"; for an empty object it removes the "?" instead, so the url
        // comes back unchanged.
        return sb.toString().substring(0,sb.toString().length()-1);
    }

    /**
     * 发送验证码
     * @param context
     * @param userPhone
     * @param appKey
     * @param openCallBack
     */
    public static void postMessageCode(Context context, String userPhone, String appKey,final OpenCallBack openCallBack) {
        new HttpManager(context).getMessageCode(userPhone,appKey,openCallBack);
    }

    /**
     * 星游验证码登陆第二次请求
     * @param context
     * @param userPhone
     * @param type
     * @param userName
     * @param openCallBack
     */
    public static void postMessageCodePwd(Context context, String userPhone, String type,String userName, final OpenCallBack openCallBack) {
        new HttpManager(context).getMessageCodePwd(userPhone,type,userName,openCallBack);
    }

    /**
     * 星游手机号登陆
     * @param context
     * @param httpEntity
     * @param openCallBack
     */
    public static void postPhoneLogin(Context context, JSONObject httpEntity
            , final OpenCallBack openCallBack) {
        // is_login is expected to be KeyLogin.is_login_0 or is_login_1 but is passed on without
        // checking.
        String isLogin = httpEntity.optString(KeyLogin.is_login);
        String userPhone = httpEntity.optString(KeyLogin.user_phone);
        String verifyCode = httpEntity.optString(KeyLogin.verify_code);
        new HttpManager(context).phoneLoginRequest(isLogin,userPhone,verifyCode,openCallBack);
    }

    public static void postLocalLogin(Context context, JSONObject httpEntity
            , final OpenCallBack openCallBack) {
        // These keys are string literals rather than KeyLogin constants; missing ones become "".
        String sdkAppId = httpEntity.optString("sdkappid");
        String carrier = httpEntity.optString("carrier");
        String token = httpEntity.optString("token");
        new HttpManager(context).localLoginRequest(sdkAppId,carrier,token,openCallBack);
    }

    /**
     * 找回登录密码验证手机号是否有效
     * @param httpEntity
     * @param openCallBack
     */
    public static void postFindLoginPwd(Context context, JSONObject httpEntity, final OpenCallBack openCallBack) {
        String userName = httpEntity.optString(KeyLogin.user_name);
        new HttpManager(context).findLoginPwd(userName,openCallBack);
    }

    /**
     * 找回登录密码验证验证码是否正确&提交新密码
     * @param httpEntity
     * @param openCallBack
     */
    public static void postFindLoginPwdCommit(Context context, JSONObject httpEntity, final OpenCallBack openCallBack) {
        String userName = httpEntity.optString(KeyLogin.user_name);
        String isLogin = httpEntity.optString(KeyLogin.is_login);
        String userPhone = httpEntity.optString(KeyLogin.user_phone);
        String verifyCode = httpEntity.optString(KeyLogin.verify_code);
        String newPwd = httpEntity.optString(KeyLogin.new_user_password);
        // Unlike postResetLoginPwdCommit, no session token is needed; only the new password is
        // hashed.
        new HttpManager(context).changeLoginPwd(userName,isLogin,userPhone,verifyCode,JJUtils.getMD5(newPwd),openCallBack);
    }

    /**
     * 修改登录密码验证验证码是否正确&提交新密码
     * @param context
     * @param httpEntity
     * @param openCallBack
     */
    public static void postResetLoginPwdCommit(Context context, JSONObject httpEntity, final OpenCallBack openCallBack) {
        // Resetting requires a session: missing cached user info fails with 203 before any field
        // is read, and the token is sent alongside the same fields as postFindLoginPwdCommit.
        JSONObject userInfo =  XYData.getAccountUserinfo();
        if (userInfo == null) {
            openCallBack.onFail(203, "登录状态已失效，请重新登录");
            return;
        }
        String accessToken = userInfo.optString(KeyLogin.access_token);

        String userName = httpEntity.optString(KeyLogin.user_name);
        String isLogin = httpEntity.optString(KeyLogin.is_login);
        String userPhone = httpEntity.optString(KeyLogin.user_phone);
        String verifyCode = httpEntity.optString(KeyLogin.verify_code);
        String newPwd = httpEntity.optString(KeyLogin.new_user_password);
        new HttpManager(context).resetLoginPwd(userName,isLogin, userPhone,verifyCode,JJUtils.getMD5(newPwd),accessToken,openCallBack);
    }




//#########################以上为星游SDK接口########################


}
