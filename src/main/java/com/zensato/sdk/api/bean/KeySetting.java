/*
 * Key names inside the cached dynamic init data that XYData reads. app_setting names a nested
 * object holding the QQ and WeChat app ids and secret; all_setting names a nested object holding
 * the k_xyyx_ switches, each stored as a string that XYData compares with "1".
 */
package com.zensato.sdk.api.bean;

public class KeySetting {

    public static final String app_setting = "app_setting";
    public static final String qq_appid = "qq_appid";
    public static final String wx_appid = "wx_appid";
    public static final String wx_appsecret = "wx_appsecret";

    /**
     * The k_xyyx_ keys below are looked up inside this object, not at the top level of the init
     * data.
     */
    public static final String all_setting = "all_setting";
    /**是否显示第三方平台登陆**/
    public static final String k_xyyx_game_is_show_ysdk = "k_xyyx_game_is_show_ysdk";
    /**是否显示网游防沉迷**/
    public static final String k_xyyx_game_is_show_fcm = "k_xyyx_game_is_show_fcm";

    /**websocket 显示实名认证后续界面**/
    public static final String k_xyyx_sdk_is_show_websocket = "k_xyyx_sdk_is_show_websocket";


    /**
     * Read by XYData.isPhoneRegister: true only for "1", false when absent.
     */
    public static final String k_xyyx_is_phone_register = "k_xyyx_is_phone_register";


    /**是否显示绑定手机**/
    public static final String k_xyyx_game_sdk_is_show_phone = "k_xyyx_game_sdk_is_show_phone";

    /**显示第三方登录**/
    public static final String k_xyyx_game_is_show_ysdk_login = "k_xyyx_game_is_show_ysdk_login";

    /**是否显示悬浮球**/
    public static final String k_xyyx_game_is_show_float_view = "k_xyyx_game_is_show_float_view";
    /**是否显示悬浮球红包**/
    public static final String k_xyyx_show_float_view_hongbao = "k_xyyx_show_float_view_hongbao";
    /**是否显示支付弹窗**/
    public static final String k_xyyx_show_pay_window = "k_xyyx_show_pay_window";
    /**悬浮窗宽度是否显示较大尺寸**/
    public static final String k_xyyx_window_width = "k_xyyx_window_width";

}
