/*
 * Handles the HTTP reply of a login or register call: success parses the reply data, caches it,
 * records the login and notifies three listeners in a fixed order before the host closes; any
 * failure only shows a toast.
 */
package com.zensato.sdk.callback;

import android.content.Context;

import com.ixy.group.XYGameSDK;
import com.ixy.group.data.BaseCache;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.client.OpenCallBack;
import com.jaldanix.collect.DataCollectHelper;
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a login or register request: on 200 the login is kept and saved, the game told
 * and the screen closed; otherwise the server's message shows.
 */
public class LoginBaseCallback implements OpenCallBack {

    protected final Context mContext;
    protected final ApiCallback mCallback;
    /** What the screen saves of this login (name, password or phone, source). */
    protected final JSONObject mUserLogin;

    public LoginBaseCallback(Context context, ApiCallback callback, JSONObject userLogin) {
        mContext = context;
        mCallback = callback;
        mUserLogin = userLogin;
    }

    @Override
    public void onSuccess(ResponseData responseData) {
        // A non-200 answer stops here, so nothing is cached or passed on.
        if (responseData.getCode() != 200) {
            mCallback.showToast(responseData.getMsg());
            return;
        }
        try {
            JSONObject data = new JSONObject(responseData.getData());
            // getString throws when uid is missing, before any write, so such a reply stores
            // nothing and goes to the catch.
            String uid = data.getString("uid");
            BaseCache.CACHE.put("account_userinfo", data.toString());
            // Copied through toString so the uid and time added below leave mUserLogin itself
            // holding only the fields the screen gave.
            JSONObject saved = new JSONObject(mUserLogin.toString());
            saved.put("uid", uid);
            saved.put("time", JJUtils.getSimpleDate());
            BaseCache.CACHE.addPRElogin(uid, saved.toString());
            DataCollectHelper.setUserId(uid);
            XYBaseImpl.getInstance().loginSuccessNotify(data);
            XYGameSDK.getInstance().loginNotify(200, data);
            // Runs last so the screen stays open until every save and notice is done.
            mCallback.closeFragment(null);
        } catch (JSONException e) {
            LogUtils.w("LoginBaseCallback --- bad login data: " + e);
            // On bad data the reply's own message is shown, even though its code was 200.
            mCallback.showToast(responseData.getMsg());
        }
    }

    @Override
    public void onFail(int code, String errMsg) {
        mCallback.showToast(errMsg);
    }
}
