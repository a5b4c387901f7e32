/*
 * Persists the user's phone number, real name and ID-card number through SharePrefController's
 * static helpers, all in the store named by KeyAccount.user_msg and keyed by KeyAccount constants.
 */
package com.zensato.sdk.api.bean;

import android.content.Context;

import com.ixy.group.util.SharePrefController;

public class UserDataConfig extends SharePrefController{//用户保存实名数据到本地持久化

    /**
     * Each getter here returns "" when the value has never been stored.
     */
    public static String getUserPhone(Context context) {
        return getStringData(KeyAccount.user_msg, context, KeyAccount.phone_num, "");
    }

    public static void putUserPhone(Context context, String userPhone) {
        putStringData(KeyAccount.user_msg, context, KeyAccount.phone_num, userPhone);
    }


    public static String getUserIdName(Context context) {
        return getStringData(KeyAccount.user_msg, context, KeyAccount.id_name,"");
    }

    public static void putUserIdName(Context context, String userIdName) {
        putStringData(KeyAccount.user_msg, context, KeyAccount.id_name, userIdName);
    }

    public static String getUserIdCard(Context context) {
        return getStringData(KeyAccount.user_msg, context, KeyAccount.id_card,"");
    }

    public static void putUserIdCard(Context context, String userIdCard) {
        putStringData(KeyAccount.user_msg, context, KeyAccount.id_card, userIdCard);
    }
}
