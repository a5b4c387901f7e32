/*
 * Field-name and value constants for login and registration requests. HttpUtils reads its
 * JSONObject inputs with these keys, for example user_name, user_password, mobile, verify_code,
 * new_user_password, is_login and access_token.
 */
package com.zensato.sdk.api.bean;

public class KeyLogin {
    /**星游账号**/
    public static final String user_name = "user_name";
    /**星游账号密码**/
    public static final String user_password = "user_password";
    /**手机号**/
    public static final String user_phone = "mobile";
    /**短信验证码**/
    public static final String verify_code = "verify_code";
    /**
     * Read by the HttpUtils find and reset password commits and sent only as an MD5 digest.
     */
    public static final String new_user_password = "new_user_password";
    /**是否为完善信息请求**/
    public static final String is_login = "is_login";
    /**
     * The two values for is_login; HttpUtils forwards is_login as read, without checking it
     * against these.
     */
    public static final String is_login_0 = "0";
    public static final String is_login_1 = "1";
    /**第三方access_token**/
    public static final String access_token = "access_token";
    /**平台来源**/
    public static final String source = "source";
    /**
     * Values for the source field; SJ and KD are re-exported by Configures.
     */
    public static final String source_wx = "WX";
    public static final String source_qq = "QQ";
    public static final String source_sj = "SJ";
    public static final String source_kd = "KD";
    /**第三方昵称**/
    public static final String nickname = "nickname";
    /**第三方头像**/
    public static final String headimgurl = "headimgurl";
    public static final String openid = "openid";
    public static final String unionid = "unionid";

    public static final String country = "country";
    public static final String province = "province";



    /**是否自动登陆**/
    public static final String is_aut_login = "is_aut_login";

    public static final String vname = "vname";
    public static final String uname = "uname";
    public static final String uinfo = "uinfo";
    /** 实名认证相关的字段 KEY */
    public static final String real_name = "real_name";
    /**
     * The value is "idcard", unlike KeyAccount.id_card ("id_card"), so the two constants are not
     * interchangeable.
     */
    public static final String id_card = "idcard";
    public static final String sex = "sex";

}
