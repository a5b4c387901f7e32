/*
 * Exposes the SJ and KD login source values from KeyLogin under network-side names.
 */
package com.zensato.sdk.api.network;

import com.zensato.sdk.api.bean.KeyLogin;

public class Configures {

    /**平台来源**/

    public static final String LOGIN_SOURCE_SJ = KeyLogin.source_sj;
    public static final String LOGIN_SOURCE_KD = KeyLogin.source_kd;

}
