/*
 * Wraps the TDAnalytics SDK behind one lazily created instance, so callers reach tracking, common
 * properties, event timing and user-profile updates through plain strings and JSON objects.
 * initSDK must come first: it turns SDK logging on or off, builds a TDConfig, picks its mode from
 * a string, starts the SDK, enables auto tracking and registers channel_id as a common property.
 * Each other method logs its arguments and then calls the matching static TDAnalytics method.
 * Methods that take a type string branch on exact, case-sensitive matches and do nothing for any
 * other value, while a null type string throws NullPointerException.
 */
package com.jaldanix.collect.tksdk;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.model.TDFirstEventModel;
import cn.thinkingdata.analytics.model.TDOverWritableEventModel;
import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import com.ixy.group.util.LogUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state; the SDK keeps all analytics state, and this object only routes
 * calls to it.
 */
public class ThinkingSDKHelper {

    private static String TAG = "ThinkingSDKHelper";

    //静态实例
    private static ThinkingSDKHelper instance = null;

    //单例模式 获取对象
    public static ThinkingSDKHelper getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (ThinkingSDKHelper.class) {
                if (instance == null) {
                    instance = new ThinkingSDKHelper();
                }
            }
        }
        return instance;
    }


    //初始化SDK
    public void initSDK(Context context, String tkappid, String te_server_url, boolean enable,String debug,String channelId) {
        LogUtils.d(TAG + " --- Thinking SDK initSDK appId: " + tkappid + " te_server_url: " + te_server_url+" enable: "+enable + " debug: "+debug+ " channelId: "+channelId);

        TDAnalytics.enableLog(enable);

        // The mode has to be set on this config before TDAnalytics.init reads it.
        TDConfig config = TDConfig.getInstance(context, tkappid, te_server_url);

        // debug must be non-null. Values other than none, debug or debugOnly leave the mode as
        // TDConfig.getInstance supplied it.
        if(debug.equals("none")){
            config.setMode(TDConfig.ModeEnum.NORMAL);
        }else if(debug.equals("debug")){
            config.setMode(TDConfig.ModeEnum.DEBUG);
        }else if(debug.equals("debugOnly")){
            config.setMode(TDConfig.ModeEnum.DEBUG_ONLY);
        }
        // Auto tracking and the channel property are set after this call, once the SDK has been
        // started.
        TDAnalytics.init(config);

        //自动采集事件类型的位掩码
        TDAnalytics.enableAutoTrack(63);

        JSONObject commonObject = new JSONObject();
        try {
            // channel_id is attached to later events as a static common property. If put throws,
            // the catch prints the trace and the SDK runs without channel_id.
            commonObject.put("channel_id",channelId);
            TDAnalytics.setSuperProperties(commonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取ThinkingSDK用戶訪客ID
    public String getDistinctId() {
        // TextUtils.isEmpty treats null and zero length alike, so callers get an empty string
        // rather than null. The SDK is queried again for the log line and again for the return
        // value.
        if (TextUtils.isEmpty(TDAnalytics.getDistinctId())) {
            LogUtils.d(TAG + " --- Thinking SDK distinctId为空！！！！！");
            return "";
        } else {
            LogUtils.d(TAG + " --- Thinking SDK distinctId: " + TDAnalytics.getDistinctId());
            return TDAnalytics.getDistinctId();
        }
    }

    //事件记录事件（一般事件、可更新事件、可重写事件、首次事件）
    public void sendEvent(String eventType,String eventName, String uniqueId, JSONObject jsonObject) {
        LogUtils.d(TAG + " --- Thinking SDK sendEvent eventType: "+eventType+" eventName: " + eventName + " eventId: "+uniqueId+ " jsonObject: "+jsonObject);
        // uniqueId reaches only the updatable and overwritable models; firstEvent builds its model
        // from the name and properties alone.
        if (eventType.equals("generalEvent")) {
            TDAnalytics.track(eventName, jsonObject);
        }else if(eventType.equals("firstEvent")){
            TDFirstEventModel firstEventModel = new TDFirstEventModel(eventName,jsonObject);
            TDAnalytics.track(firstEventModel);
        }else if(eventType.equals("updateEvent")){
            TDUpdatableEventModel updateEvent =  new TDUpdatableEventModel( eventName, jsonObject, uniqueId);
            TDAnalytics.track(updateEvent);
        }else if(eventType.equals("overridesEvent")){
            TDOverWritableEventModel overWritable = new TDOverWritableEventModel( eventName, jsonObject, uniqueId);
            TDAnalytics.track(overWritable);
        }
    }

    //--------------------------静态公共属性设置方法(App整个生命周期周期----每条事件都会带上属性)--------------------------

    //注册静态公共属性
    public void setSuperProperties(JSONObject jsonObject) {
        LogUtils.d(TAG + " --- Thinking SDK setSuperProperties --- jsonObject: " + jsonObject);
        TDAnalytics.setSuperProperties(jsonObject);
    }

    //删除静态公有属性
    public void unsetSuperProperty(String key) {
        LogUtils.d(TAG + " --- Thinking SDK unsetSuperProperty -- key: " + key);
        TDAnalytics.unsetSuperProperty(key);
    }

    //清空静态公有属性
    public void clearSuperProperties() {
        LogUtils.d(TAG + " --- Thinking SDK clearSuperProperties");
        TDAnalytics.clearSuperProperties();
    }

    //获取静态公有属性
    public JSONObject getSuperProperties() {
        LogUtils.d(TAG + " --- Thinking SDK getSuperProperties: " + TDAnalytics.getSuperProperties());
        // Queried twice, once for the log line and once for the returned object.
        return TDAnalytics.getSuperProperties();
    }
    //--------------------------动态公共属性--------------------------

    //注册动态公共属性
    public void setDynamicSuperProperties(JSONObject jsonObject) {
        LogUtils.d(TAG + " --- Thinking SDK setDynamicSuperProperties --- jsonObject: " + jsonObject);
        // The handler returns the reference captured here on every call. Changes the caller later
        // makes to that object are therefore what the SDK receives afterwards.
        TDAnalytics.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                return jsonObject;
            }
        });
    }

    //--------------------------快速统计事件时长(用于统计单个事件的时长)--------------------------


    //事件开始（start）或结束（end）时调用
    public void recordEventTime(String eventType,String eventName){
        LogUtils.d(TAG + " --- Thinking SDK recordEventTime -- eventType: "+eventType+" eventName: " + eventName);
        // A start call begins a timer for eventName. The matching end call tracks the same name
        // with no properties, which pairs it with that timer.
        if(eventType.equals("start")){
            TDAnalytics.timeEvent(eventName);
        }else if(eventType.equals("end")){
            TDAnalytics.track(eventName);
        }
    }


    //--------------------------用户属性设置方法(一般用于登录后设置用户属性)--------------------------

    // 用户属性设置方法
    public void userSet(String userSetType, JSONObject jsonObject) {
        LogUtils.d(TAG + " --- Thinking SDK userSet -- eventType: "+userSetType+" jsonObject: " + jsonObject);
        // Each accepted name maps to the TDAnalytics method of the same name; for example,
        // userSetOnce goes to TDAnalytics.userSetOnce.
        if(userSetType.equals("userSet")){
            TDAnalytics.userSet(jsonObject);
        }else if(userSetType.equals("userSetOnce")){
            TDAnalytics.userSetOnce(jsonObject);
        }else if(userSetType.equals("userAdd")){
            TDAnalytics.userAdd(jsonObject);
        }else if(userSetType.equals("userAppend")){
            TDAnalytics.userAppend(jsonObject);
        }else if(userSetType.equals("userUniqAppend")){
            TDAnalytics.userUniqAppend(jsonObject);
        }
    }

    //删除用户属性
    public void userUnset(String... strings) {
        // Arrays.toString prints the keys as one bracketed list for the log, for example [a, b].
        LogUtils.d(TAG + " --- Thinking SDK userUnset strings: " + Arrays.toString(strings));
        TDAnalytics.userUnset(strings);
    }

    //删除用户
    public void userDelete() {
        LogUtils.d(TAG + " --- Thinking SDK userDelete");
        TDAnalytics.userDelete();
    }

//-------------------------其他附加方法--------------------------
    //设置登录ID，用于登录后用户数据关联
    public void setLoginId(String loginId) {
        LogUtils.d(TAG + " --- Thinking SDK setLoginId");
        // The log line leaves out loginId; only TDAnalytics.login receives the value.
        TDAnalytics.login(loginId);
    }
}
