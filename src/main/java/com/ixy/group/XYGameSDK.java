/*
 * Holds the SDK's single instance. In initApplication it sets up the settings, stores, analytics,
 * channel and ads; in init it takes the game's callback and sends the server init request. Game
 * calls pass straight to the channel, and the notify methods carry channel results back to the
 * game callback, doing nothing while no callback is set. The channel exists only after
 * initApplication, so that must run before init or any other channel call. The analytics methods
 * pass straight through to DataCollectHelper.
 */
package com.ixy.group;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixy.group.data.BaseCache;
import com.ixy.group.http.api.ApiUrl;
import com.ixy.group.http.api.HttpManager;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.client.OpenCallBack;
import com.ixy.group.manage.channel.Channel;
import com.ixy.group.xysdk.model.init.InitParams;
import com.ixy.group.xysdk.model.init.MSDKInitManager;
import com.jaldanix.collect.DataCollectHelper;
import com.veldaza.ad.topon.ToponAdSDKHelper;
import com.zensato.group.XYChannel;
import com.zensato.sdk.api.network.XYData;

import org.json.JSONObject;

/** The game's entry to the SDK: each call goes to the channel, each result to the game's callback. */
public class XYGameSDK {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final XYGameSDK instance = new XYGameSDK();
    /**
     * Set in initApplication; null until then.
     */
    private Channel channel;
    /**
     * Set by init; the notify methods check it for null, so a result that comes before init is
     * dropped.
     */
    private XYGameCallback callback;

    public static XYGameSDK getInstance() {
        return instance;
    }

    public void initApplication(Application application) {
        // Reads the settings with an empty second argument; BaseCache and httpUtils repeat the
        // same call to get the app key.
        InitParams params = MSDKInitManager.getInstance().getMultiConfig(application, "");
        // The store keeps the application context for its SharedPreferences, which the saved
        // logins and encrypted values need.
        BaseCache.CACHE.init(application);
        // Also resets the customer service address to the base URL plus "/service", which the init
        // answer may replace.
        ApiUrl.setBaseUrl(params.getServerUrl());
        DataCollectHelper.initTKSDK(application, params.getTkAppId(), params.getTkServerUrl(), params.isTkLog(),
                params.getTkMode(), params.getChannelId());
        // Always the XYChannel implementation, and it receives the same settings.
        channel = new XYChannel();
        channel.initApplication(application, params);
        ToponAdSDKHelper.getInstance().initApp(application, params);
    }

    public void init(Activity activity, XYGameCallback gameCallback) {
        // Stored before the request goes out, so the init answer finds the callback.
        callback = gameCallback;
        channel.init(activity);
        // The answer arrives on the main thread; a transport or parse failure reaches onFail with
        // code -1.
        new HttpManager(activity).initRequest(new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // Only a 200 answer updates the cache and switches; other codes still reach onInit
                // below with the server's message.
                if (responseData.getCode() == 200) {
                    BaseCache.CACHE.setDynamicInitData(responseData.getData());
                    // The float ball and real-name switches are stored in ApiUrl as the text form
                    // of the booleans XYData returns.
                    ApiUrl.XY_BOL_USER_BALL = String.valueOf(XYData.isShowFloatView());
                    ApiUrl.XY_REAL_NAME_SWITCH = String.valueOf(XYData.isFCM());
                    JSONObject data = BaseCache.CACHE.getDynamicInitData();
                    // Missing or unparsable init data gives an empty string here, and an empty
                    // service_url keeps the address that setBaseUrl made.
                    String serviceUrl = data == null ? "" : data.optString("service_url");
                    if (!serviceUrl.isEmpty()) {
                        ApiUrl.XY_SERVICE_CENTER = serviceUrl;
                    }
                }
                if (callback != null) callback.onInit(responseData.getCode(), responseData.getMsg());
            }

            @Override
            public void onFail(int code, String msg) {
                // Network or parse failures report code -1 with HttpManager's fixed message.
                if (callback != null) callback.onInit(code, msg);
            }
        });
    }

    public void login(Activity activity) {
        channel.login(activity);
    }

    public void showRealName(Activity activity) {
        channel.showRealName(activity);
    }

    public void pay(Activity activity, JSONObject payParams) {
        channel.pay(activity, payParams);
    }

    public void switchAccount(Activity activity) {
        channel.switchAccount(activity);
    }

    public void exit(Activity activity) {
        channel.exit(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void hideFloatView() {
        channel.hideFloatView();
    }

    //--------------------------notifies to the game--------------------------

    public void loginNotify(int code, JSONObject data) {
        if (callback != null) callback.onLogin(code, data);
    }

    public void changeAccountNotify(int status) {
        if (callback != null) callback.onChangeAccount(status);
    }

    public void switchAccountNotify() {
        if (callback != null) callback.onSwitchAccount();
    }

    public void payNotify(int code, String msg) {
        if (callback != null) callback.onPay(code, msg);
    }

    /**
     * Carries the exit result code to the game's onExit.
     */
    public void exitGame(int code) {
        if (callback != null) callback.onExit(code);
    }

    public void realNameNotify(boolean isDeviceExamine, JSONObject info) {
        if (callback != null) callback.onRealName(isDeviceExamine, info);
    }

    //--------------------------analytics--------------------------

    public String getDistinctId() {
        return DataCollectHelper.getDistinctId();
    }

    public void sendEvent(String eventType, String eventName, String extEventId, JSONObject properties) {
        DataCollectHelper.sendEvent(eventType, eventName, extEventId, properties);
    }

    public void setSuperProperties(JSONObject properties) {
        DataCollectHelper.setSuperProperties(properties);
    }

    public void unsetSuperProperty(String key) {
        DataCollectHelper.unsetSuperProperty(key);
    }

    public void clearSuperProperties() {
        DataCollectHelper.clearSuperProperties();
    }

    public JSONObject getSuperProperties() {
        return DataCollectHelper.getSuperProperties();
    }

    public void setDynamicSuperProperties(JSONObject properties) {
        DataCollectHelper.setDynamicSuperProperties(properties);
    }

    public void recordEventTime(String operateType, String eventName) {
        DataCollectHelper.recordEventTime(operateType, eventName);
    }

    public void userSet(String type, JSONObject properties) {
        DataCollectHelper.userSet(type, properties);
    }

    public void userUnset(String... keys) {
        DataCollectHelper.userUnset(keys);
    }

    public void userDelete() {
        DataCollectHelper.userDelete();
    }
}
