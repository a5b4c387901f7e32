package com.ixy.group;

import org.json.JSONObject;

/** What the game hears from the SDK; handed to XYGameSDK.init. */
public interface XYGameCallback {

    /** 200 once the server's init data came, else the failure code. */
    void onInit(int code, String msg);

    void onLogin(int code, JSONObject data);

    /** The game asked for the switch (switchAccount). */
    void onChangeAccount(int status);

    /** The user switched account inside the SDK. */
    void onSwitchAccount();

    /** 0 paid, 203 cancelled or failed. */
    void onPay(int code, String msg);

    /** 0 exit, 203 cancelled. */
    void onExit(int code);

    void onRealName(boolean isDeviceExamine, JSONObject info);
}
