/*
 * Each getter looks its key up in the wrapped JSON on every call, so nothing is copied out ahead
 * of time; the three Guang getters read keys with the topon_ prefix.
 */
package com.ixy.group.xysdk.model.init;

import org.json.JSONObject;

/** The SDK settings read from the assets settings file; absent values read as "". */
public class InitParams {

    /**
     * Never replaced after construction; MSDKInitManager passes an empty object when the settings
     * cannot be read, and every getter then returns its default.
     */
    private final JSONObject config;

    public InitParams(JSONObject config) {
        this.config = config;
    }

    public String getAppId() {
        return config.optString("app_id");
    }

    public String getMdId() {
        return config.optString("md_id");
    }

    public String getAppKey() {
        return config.optString("app_key");
    }

    public String getServerUrl() {
        return config.optString("server_url");
    }

    public String getChannelId() {
        return config.optString("channel_id");
    }

    public String getTkAppId() {
        return config.optString("tk_app_id");
    }

    public String getTkServerUrl() {
        return config.optString("tk_server_url");
    }

    public boolean isTkLog() {
        // optBoolean gives false when tk_log is absent; org.json also accepts the string "true"
        // here.
        return config.optBoolean("tk_log");
    }

    /** "none", "debug" or "debugOnly". */
    public String getTkMode() {
        // Falls back to "none" rather than "" when the key is absent, so the mode is empty only if
        // stored empty.
        return config.optString("tk_mode", "none");
    }

    public String getTencentSdkAppId() {
        return config.optString("tencent_sdk_app_id");
    }

    public String getAgreementUrl() {
        return config.optString("agreement_url");
    }

    public String getPrivacyUrl() {
        return config.optString("privacy_url");
    }

    public String getGuangAppid() {
        return config.optString("topon_app_id");
    }

    public String getGuangAppkey() {
        return config.optString("topon_app_key");
    }

    public String getGuangRewardId() {
        return config.optString("topon_reward_id");
    }
}
