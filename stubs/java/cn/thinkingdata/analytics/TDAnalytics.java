// Stand-in for the ThinkingData analytics SDK, which no registry here serves: only the members
// this project calls. It keeps the real state (distinct id, account id, super and dynamic
// properties, timed events), builds each event or user record as JSON and logs it under the tag
// "ThinkingAnalytics"; it uploads nothing.
package cn.thinkingdata.analytics;

import android.os.SystemClock;
import android.util.Log;

import cn.thinkingdata.analytics.model.TDEventModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TDAnalytics {

    public static final String TAG = "ThinkingAnalytics";

    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    private static boolean logEnabled;
    private static TDConfig config;
    private static String distinctId;
    private static String accountId;
    private static JSONObject superProperties = new JSONObject();
    private static TDDynamicSuperPropertiesHandler dynamicHandler;
    private static final Map<String, Long> timedEvents = new HashMap<>();

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static synchronized void init(TDConfig tdConfig) {
        config = tdConfig;
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
        }
    }

    public static void enableAutoTrack(int autoTrackTypes) {
        // In this stub the chosen types are only logged, and no events are ever recorded on their
        // own, whereas the ThinkingData SDK then collects the enabled automatic events, such as
        // app start and app end, by itself.
        log("auto track types: " + autoTrackTypes);
    }

    public static String getDistinctId() {
        return distinctId;
    }

    public static void login(String loginId) {
        accountId = loginId;
    }

    public static synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public static synchronized void unsetSuperProperty(String key) {
        superProperties.remove(key);
    }

    public static synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public static synchronized JSONObject getSuperProperties() {
        return copy(superProperties);
    }

    public static void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        dynamicHandler = handler;
    }

    public static synchronized void timeEvent(String eventName) {
        timedEvents.put(eventName, SystemClock.elapsedRealtime());
    }

    public static void track(String eventName) {
        track(eventName, null);
    }

    /** Super, then dynamic, then the event's own properties; a timed event gains #duration in seconds. */
    public static synchronized void track(String eventName, JSONObject properties) {
        JSONObject merged = copy(superProperties);
        if (dynamicHandler != null) {
            merge(merged, dynamicHandler.getDynamicSuperProperties());
        }
        merge(merged, properties);
        Long start = timedEvents.remove(eventName);
        if (start != null) {
            put(merged, "#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        }
        JSONObject record = record("track", merged);
        put(record, "#event_name", eventName);
        emit(record);
    }

    public static synchronized void track(TDEventModel event) {
        JSONObject merged = copy(superProperties);
        if (dynamicHandler != null) {
            merge(merged, dynamicHandler.getDynamicSuperProperties());
        }
        merge(merged, event.properties);
        JSONObject record = record(event.type, merged);
        put(record, "#event_name", event.eventName);
        put(record, event.idKey, event.id != null ? event.id : distinctId);
        emit(record);
    }

    public static void userSet(JSONObject properties) {
        emit(record("user_set", properties));
    }

    public static void userSetOnce(JSONObject properties) {
        emit(record("user_setOnce", properties));
    }

    public static void userAdd(JSONObject properties) {
        emit(record("user_add", properties));
    }

    public static void userAppend(JSONObject properties) {
        emit(record("user_append", properties));
    }

    public static void userUniqAppend(JSONObject properties) {
        emit(record("user_uniq_append", properties));
    }

    public static void userUnset(String... keys) {
        JSONObject properties = new JSONObject();
        for (String key : keys) {
            put(properties, key, 0);
        }
        emit(record("user_unset", properties));
    }

    public static void userDelete() {
        emit(record("user_del", new JSONObject()));
    }

    private static JSONObject record(String type, JSONObject properties) {
        JSONObject record = new JSONObject();
        put(record, "#type", type);
        put(record, "#time", System.currentTimeMillis());
        put(record, "#distinct_id", distinctId);
        put(record, "#account_id", accountId);
        put(record, "#app_id", config == null ? null : config.appId);
        put(record, "properties", properties == null ? new JSONObject() : copy(properties));
        return record;
    }

    private static void emit(JSONObject record) {
        if (config == null) {
            Log.w(TAG, "not initialised, dropped: " + record);
            return;
        }
        log(record.toString());
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.i(TAG, msg);
        }
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(into, key, from.opt(key));
        }
    }

    private static JSONObject copy(JSONObject from) {
        JSONObject to = new JSONObject();
        merge(to, from);
        return to;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "bad property " + key + ": " + e);
        }
    }
}
