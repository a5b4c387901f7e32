/*
 * String keys for account, login, real-name and role fields. UserDataConfig uses user_msg as the
 * preference store name and phone_num, id_name and id_card as keys inside it.
 */
package com.zensato.sdk.api.bean;

public class KeyAccount {
    /**用户id**/
    public static final String user_id = "user_id";
    /**用户账号**/
    public static final String user_name = "user_name";
    /**第三方openid**/
    public static final String openid = "openid";
    /**星游用户绑定手机号**/
    public static final String phone_num = "phone_num";

    /**登录返回信息**/
    public static final String user_msg = "user_msg";
    /**用户communication key**/
    public static final String user_key = "user_key";

    //实名制
    public static final String id_card = "id_card";
    /**
     * id_name and id_card name the real-name pair that UserDataConfig persists; KeyLogin.id_card
     * is "idcard", a different key.
     */
    public static final String id_name = "id_name";
    public static final String idcard_status = "idcard_status";
    public static final String idcard_force_verify = "idcard_force_verify";
    public static final String idcard_age = "idcard_age";

    public static final String server_id = "server_id";
    public static final String role_id = "role_id";
    public static final String role_name = "role_name";
    public static final String is_vip = "is_vip";
    public static final String game_id = "game_id";
}
