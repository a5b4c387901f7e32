/*
 * Receives XYBaseImpl's login, order, account switch, payment, exit and real-name results;
 * xySwitchAccountNotify comes both with and without a status.
 */
package com.zensato.sdk.callback;

import org.json.JSONObject;

/** What XYBaseImpl tells the channel. */
public interface XYBaseCallback {

    void xyLoginNotify(int result, JSONObject data);

    void loginSuccessNotify(int result, JSONObject data);

    void xyLoginOrderNotify(int result, JSONObject data);

    void xySwitchAccountNotify(int status);

    void xySwitchAccountNotify();

    void xyPayNotify(int status, String msg);

    void xyExitGame(int status);

    void xyRealNameNotify(boolean isDeviceExamine, JSONObject info);
}
