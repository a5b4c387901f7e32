/*
 * Static entry points for analytics that the rest of the app calls. Each method passes its
 * arguments unchanged to the lazily created ThinkingSDKHelper singleton, which logs them and then
 * calls the TDAnalytics SDK. initTKSDK should run before the tracking, property and user calls so
 * that the SDK is configured. Selector strings such as eventType and type are passed through
 * unchanged and matched inside the helper, where any value that does not match is ignored.
 */
package com.jaldanix.collect;

import android.content.Context;

import com.ixy.group.util.LogUtils;
import com.jaldanix.collect.tksdk.ThinkingSDKHelper;

import org.json.JSONObject;

public class DataCollectHelper {

    private static String TAG = "DataCollectHelper";

    //--------------------------通用--------------------------

    //初始化SDK
    public static void initTKSDK(Context context, String tkappid, String tkurl,boolean enable, String debug,String channelId) {
        // Logs every init argument, including the app id and server URL, before handing off to the
        // helper.
        LogUtils.d(TAG + "--- tkappid: " + tkappid + ", tkurl: " + tkurl+", enable: "+enable+ ", debug: " + debug+", channelId: "+channelId);
        ThinkingSDKHelper.getInstance().initSDK(context, tkappid, tkurl,enable, debug,channelId);
    }

    //获取TK用户訪客ID
    public static String getDistinctId() {
        // Never null, because the helper turns a missing or empty SDK id into an empty string.
        return ThinkingSDKHelper.getInstance().getDistinctId();
    }

    //登陆后，设置用户ID
    public static void setUserId(String userId) {
        // Passes the id to the helper's setLoginId, which calls TDAnalytics.login with it.
        ThinkingSDKHelper.getInstance().setLoginId(userId);
    }


    //--------------------------Track（记录事件）--------------------------

    //记录事件（一般事件、可更新事件、可重写事件、首次事件）
    public static void sendEvent(String eventType,String eventName, String extEventId, JSONObject jsonObject) {
        // eventType picks the model: generalEvent, firstEvent, updateEvent or overridesEvent.
        // extEventId is used only by the last two, and an unknown type sends nothing.
        ThinkingSDKHelper.getInstance().sendEvent(eventType,eventName, extEventId, jsonObject);
    }


    //--------------------------静态公共属性(设置后，每次上传的事件都会带上)--------------------------

    //设置静态公共属性
    public static void setSuperProperties(JSONObject properties) {
        ThinkingSDKHelper.getInstance().setSuperProperties(properties);
    }

    //删除静态公有属性
    public static void unsetSuperProperty(String key) {
        ThinkingSDKHelper.getInstance().unsetSuperProperty(key);
    }

    //清空静态公有属性
    public static void clearSuperProperties() {
        ThinkingSDKHelper.getInstance().clearSuperProperties();
    }

    //获取静态公有属性
    public static JSONObject getSuperProperties() {
        return ThinkingSDKHelper.getInstance().getSuperProperties();
    }

    //--------------------------动态公共属性--------------------------

    //设置动态公共属性
    public static void setDynamicSuperProperties(JSONObject properties) {
        // The helper wraps this object in a handler that returns this same instance each time the
        // SDK asks for it.
        ThinkingSDKHelper.getInstance().setDynamicSuperProperties(properties);
    }


    //--------------------------时长统计--------------------------

    //事件时长统计
    public static void recordEventTime(String operateType,String eventName) {
        // operateType must be "start" or "end"; any other value does nothing.
        ThinkingSDKHelper.getInstance().recordEventTime(operateType,eventName);
    }

    //--------------------------用户属性设置--------------------------

    //设置用户属性
    public static void userSet(String type, JSONObject jsonObject) {
        // type must be userSet, userSetOnce, userAdd, userAppend or userUniqAppend. Any other
        // value is dropped after the helper's debug log line.
        ThinkingSDKHelper.getInstance().userSet(type, jsonObject);
    }

    //删除用户属性
    public static void userUnset(String... keys) {
        ThinkingSDKHelper.getInstance().userUnset(keys);
    }

    //删除用户
    public static void userDelete() {
        ThinkingSDKHelper.getInstance().userDelete();
    }
}
