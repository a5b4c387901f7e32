/*
 * Bridges a Channel contract to the XYBaseImpl singleton and back to the XYGameSDK singleton.
 * Game-facing calls such as login, pay, real-name, account switch, exit and activity lifecycle
 * events are forwarded one-to-one to XYBaseImpl, while quickAccount, alignLogin and showToast do
 * nothing. Because init passes this object as the XYBaseCallback, results from XYBaseImpl come
 * back through the notify methods, which clear cached account data where needed and relay status
 * to XYGameSDK.
 */
package com.zensato.group;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zensato.sdk.callback.XYBaseCallback;
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.XYGameSDK;
import com.ixy.group.data.BaseCache;
import com.ixy.group.manage.channel.Channel;
import com.ixy.group.xysdk.model.init.InitParams;

import org.json.JSONObject;

public  class XYChannel  extends Channel implements XYBaseCallback {

    @Override
    public void initApplication(Application application, InitParams initParams) {
        XYBaseImpl.getInstance().initApplication(application,initParams);
    }

    @Override
    public void init(Activity activity) {
        // Registers this instance as the callback, so the xy* notify methods below are how
        // XYBaseImpl reports results for this channel.
        XYBaseImpl.getInstance().init(activity, this);
    }

    @Override
    public void login(final Activity activity) {
        XYBaseImpl.getInstance().login(activity);

    }

    /**
     * Empty: calling quickAccount or alignLogin on this channel does nothing.
     */
    @Override
    public void quickAccount(Activity activity) {
    }

    @Override
    public void alignLogin(Activity activity) {
    }

    @Override
    public void showRealName(Activity activity) {
        XYBaseImpl.getInstance().showRealName(activity);

    }



    @Override
    public void pay(final Activity activity, final JSONObject payParams) {
        XYBaseImpl.getInstance().pay(activity,payParams);
    }


    @Override
    public void switchAccount(final Activity activity) {
        // The activity argument is not forwarded, since XYBaseImpl.switchAccount is called with no
        // arguments.
        XYBaseImpl.getInstance().switchAccount();
    }


    @Override
    public void exit(Activity activity) {
        XYBaseImpl.getInstance().exitGame(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d("XYChannel --- onActivityResult");
        // Only the request code, result code and intent are forwarded; the activity is dropped.
        XYBaseImpl.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void onResume(Activity activity) {
        XYBaseImpl.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        XYBaseImpl.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        XYBaseImpl.getInstance().onDestroy(activity);
    }

    //------------------------其他渠道商CP操作-----------------------

    @Override
    public void hideFloatView() {
        XYBaseImpl.getInstance().hideFloatView();
    }

    //------------------------其他渠道商CP接口回调开始-----------------------

    @Override
    public void xyLoginNotify(int result, JSONObject data) {
    }

    /**
     * Like xyLoginNotify above, this and xyLoginOrderNotify ignore their arguments, so login
     * results reaching this callback go no further.
     */
    @Override
    public void loginSuccessNotify(int result, JSONObject data) {
    }

    @Override
    public void xyLoginOrderNotify(int result, JSONObject data) {
    }

    /**
     * Drops the cached account and user info and the pre-login default before telling XYGameSDK,
     * so anything the notify triggers cannot read the old account; with account_userinfo gone,
     * XYData.getAccountUserinfo returns null and the HttpUtils calls that need a session fail with
     * 203 until that entry is written again.
     */
    @Override
    public void xySwitchAccountNotify(int status) {
        BaseCache.CACHE.remove("account_userinfo");
        BaseCache.CACHE.remove("user_info");
        BaseCache.CACHE.removePREloginDef();
        XYGameSDK.getInstance().changeAccountNotify(status);
    }

    /**
     * Same cache clearing as the status variant, but reports through switchAccountNotify instead
     * of changeAccountNotify.
     */
    @Override
    public void xySwitchAccountNotify() {
        BaseCache.CACHE.remove("account_userinfo");
        BaseCache.CACHE.remove("user_info");
        BaseCache.CACHE.removePREloginDef();
        XYGameSDK.getInstance().switchAccountNotify();
    }

    @Override
    public void xyPayNotify(int status, String msg) {
        XYGameSDK.getInstance().payNotify(status, msg);
    }

    @Override
    public void xyExitGame(int status) {
        XYGameSDK.getInstance().exitGame(status);
    }

    @Override
    public void xyRealNameNotify(boolean isDeviceExamine, JSONObject info) {
        XYGameSDK.getInstance().realNameNotify(isDeviceExamine, info);
    }

    //------------------------其他渠道商接口回调结束-----------------------


}
