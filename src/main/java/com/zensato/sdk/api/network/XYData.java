/*
 * Reads cached configuration and session state out of BaseCache and interprets it for the SDK.
 * Share content and account user info are JSON strings in the cache; settings come from
 * getDynamicInitData, with app ids under app_setting and on/off switches under all_setting stored
 * as strings where "1" means on. Each switch getter has its own default when data or key is
 * missing: true for isInitYSDK, isWebsocket and isShowFloatView, null for isBindPhone, false for
 * the rest. isInitYSDK and isShowYSDKLogin also write the key_is_xysdk preference, which later
 * makes isShowYSDKLogin return false at once. Pay params and the order id go through setPRE_AES
 * and getPRE_AES; JSON errors are printed and treated as absent.
 */
package com.zensato.sdk.api.network;

import android.text.TextUtils;

import com.zensato.sdk.api.bean.KeySetting;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.data.BaseCache;

import org.json.JSONException;
import org.json.JSONObject;

public class XYData {

    public static JSONObject getShareContent() {

        // Returns null both when nothing is cached under share_content and when the string is not
        // valid JSON.
        String  shareContent = BaseCache.CACHE.get("share_content");
        try {
            if (!TextUtils.isEmpty(shareContent)) {
                return new JSONObject(shareContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getAppSetting() {
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        // isNull covers both a missing key and an explicit JSON null; a non-object value makes
        // getJSONObject throw, which also ends in null.
        if (jsonObject != null && !jsonObject.isNull(KeySetting.app_setting)) {
            try {
                return jsonObject.getJSONObject(KeySetting.app_setting);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getQQappid() {
        String qqappid = null;
        JSONObject jsonObject = getAppSetting();
        if (jsonObject != null) {
            try {
                // getString throws when qq_appid is absent, so null means either no app_setting or
                // no such key; the WeChat getters below behave the same.
                qqappid = jsonObject.getString(KeySetting.qq_appid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return qqappid;
    }

    public static String getWXappid() {
        String wxappid = null;
        JSONObject jsonObject = getAppSetting();
        if (jsonObject != null) {
            try {
                wxappid = jsonObject.getString(KeySetting.wx_appid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wxappid;
    }

    public static String getWXappSecret() {
        String wxappSecret = null;
        JSONObject jsonObject = getAppSetting();
        if (jsonObject != null) {
            try {
                wxappSecret = jsonObject.getString(KeySetting.wx_appsecret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wxappSecret;
    }

    /**
     * Returns false only when the switch is present, non-empty and not "1"; missing data, a
     * missing key or "" all give true. Example: "0" returns false and stores the lock, while "1"
     * returns true without touching it.
     */
    public static boolean isInitYSDK() {
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting != null && !all_setting.isNull(KeySetting.k_xyyx_game_is_show_ysdk)) {
                        String show_ysdk = all_setting.getString(KeySetting.k_xyyx_game_is_show_ysdk);
                        if( !TextUtils.isEmpty(show_ysdk) && !show_ysdk.equals("1")) {
                            // This persisted lock is what makes isShowYSDKLogin return false on
                            // every later call.
                            BaseCache.CACHE.setPRE("key_is_xysdk", "1");
                            return false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static boolean isShowYSDKLogin() {
        // Checked first: once key_is_xysdk is "1" the init data is not consulted at all, so a
        // later "1" in the config cannot turn third-party login back on while the preference stays
        // set.
        String isXYSDK = BaseCache.CACHE.getPRE("key_is_xysdk");
        if (!TextUtils.isEmpty(isXYSDK)) {
            if (isXYSDK.equals("1")) {
                LogUtils.d("---已锁定星游登录-----");
                return false;
            }
        }

        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting != null && !all_setting.isNull(KeySetting.k_xyyx_game_is_show_ysdk_login)) {
                        String show_ysdk_login = all_setting.getString(KeySetting.k_xyyx_game_is_show_ysdk_login);
                        if( !TextUtils.isEmpty(show_ysdk_login) && show_ysdk_login.equals("1")) {
                            LogUtils.d("----设置显示第三方登录-----");
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every non-"1" outcome lands here, including missing init data or a parse error, so
        // calling this before init data is cached also sets the lock.
        BaseCache.CACHE.setPRE("key_is_xysdk", "1");
        return false;
    }

    /**
     * 返回网游防沉迷
     * true : 显示
     * false ： 不显示
     * @return
     */
    public static boolean isFCM() {
        // Shown only for an explicit "1"; anything else, including missing data, gives false.
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting!= null && !all_setting.isNull(KeySetting.k_xyyx_game_is_show_fcm)) {
                        String show_fcm = all_setting.getString(KeySetting.k_xyyx_game_is_show_fcm);
                        if( !TextUtils.isEmpty(show_fcm) && show_fcm.equals("1")) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * true-》显示后续界面，false-》不显示后续界面
     * @return
     */
    public static boolean isWebsocket() {
        // Absent data or key gives true, but a present key gives true only for "1". Example:
        // missing all_setting returns true, while k_xyyx_sdk_is_show_websocket set to "" or "0"
        // returns false.
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting != null && !all_setting.isNull(KeySetting.k_xyyx_sdk_is_show_websocket)) {
                        String websocket = all_setting.getString(KeySetting.k_xyyx_sdk_is_show_websocket);
                        if( !TextUtils.isEmpty(websocket) && websocket.equals("1")) {
                            return true;
                        }else {
                            return false;
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 是否需要手机号注册了
     * true-》显示，false-》不显示
     * @return
     */
    public static boolean isPhoneRegister() {
        // True only for "1"; absent data or key gives false.
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting != null && !all_setting.isNull(KeySetting.k_xyyx_is_phone_register)) {
                        String phoneRegister = all_setting.getString(KeySetting.k_xyyx_is_phone_register);
                        if( !TextUtils.isEmpty(phoneRegister) && phoneRegister.equals("1")) {
                            return true;
                        }else {
                            return false;
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 返回是否显示绑定手机的配置值
     * @return
     */
    public static String isBindPhone() {
        // Returns the raw stored string without interpreting it, or null when absent or on a parse
        // error; callers decide what the value means.
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting!= null && !all_setting.isNull(KeySetting.k_xyyx_game_sdk_is_show_phone)) {
                        return all_setting.getString(KeySetting.k_xyyx_game_sdk_is_show_phone);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Opposite default to most switches: true unless the key holds a non-empty value other than
     * "1", so "" still shows the float view.
     */
    public static boolean isShowFloatView() {
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting != null && !all_setting.isNull(KeySetting.k_xyyx_game_is_show_float_view)) {
                        String game_is_show_float_view = all_setting.getString(KeySetting.k_xyyx_game_is_show_float_view);
                        if( !TextUtils.isEmpty(game_is_show_float_view) && !game_is_show_float_view.equals("1")) {
                            return false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

        /**
         * 是否显示支付弹窗
         */
    public static boolean isShowWindowPay() {
        // Only "1" enables the pay window; the same rule and false default apply to
        // getSizeWindowWidth and isShowFloatViewHongBao.
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting != null && !all_setting.isNull(KeySetting.k_xyyx_show_pay_window)) {
                        String show_pay_window = all_setting.getString(KeySetting.k_xyyx_show_pay_window);
                        if( !TextUtils.isEmpty(show_pay_window) && show_pay_window.equals("1")) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }





    /**
     * 是否宽度显示较大尺寸
     * @return
     */
    public static boolean getSizeWindowWidth() {
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting != null && !all_setting.isNull(KeySetting.k_xyyx_window_width)) {
                        String windowWidth = all_setting.getString(KeySetting.k_xyyx_window_width);
                        if( !TextUtils.isEmpty(windowWidth) && windowWidth.equals("1")) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * 显示红包悬浮窗
     * @return
     */
    public static boolean isShowFloatViewHongBao() {
        JSONObject jsonObject = BaseCache.CACHE.getDynamicInitData();
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(KeySetting.all_setting)) {
                    JSONObject all_setting = jsonObject.getJSONObject(KeySetting.all_setting);
                    if (all_setting != null && !all_setting.isNull(KeySetting.k_xyyx_show_float_view_hongbao)) {
                        String hongbao = all_setting.getString(KeySetting.k_xyyx_show_float_view_hongbao);
                        if( !TextUtils.isEmpty(hongbao) && hongbao.equals("1")) {
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    //==============================================pay===================================================

    public static void savePayParams(String payparams) {
        // Stored under key_pay_params; getPayParams reads the same key back.
        BaseCache.CACHE.setPRE_AES("key_pay_params", payparams);
    }

    public static JSONObject getPayParams() {
        // Null when nothing is stored or the stored text is not valid JSON.
        String val = BaseCache.CACHE.getPRE_AES("key_pay_params");
        if (!TextUtils.isEmpty(val)) {
            try {
                return new JSONObject(val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void saveOrderId(String orderId) {
        BaseCache.CACHE.setPRE_AES("key_pay_orderid", orderId);
    }

    public static String getOrderId() {
        // Returns whatever getPRE_AES gives for key_pay_orderid, with no parsing or empty check.
        return BaseCache.CACHE.getPRE_AES("key_pay_orderid");
    }

    //==========================================================account=============================================

    public static JSONObject getAccountUserinfo() {
        // This is the entry that the HttpUtils session checks depend on; XYChannel's
        // account-switch callbacks remove it.
        String userInfo = BaseCache.CACHE.get("account_userinfo");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                return new JSONObject(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
