// Stand-in for the TopOn (AnyThink) ad SDK, an ad service no registry here serves: only the
// members ToponAdSDKHelper calls. It shows no ads; it answers load and show as the service does.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    static String appId;
    static String appKey;

    public static void setNetworkLogDebug(boolean debug) {
        Log.d("ATSDK", "network log debug: " + debug);
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        callback.deviceInfo("{\"package\":\"" + context.getPackageName() + "\"}");
    }

    public static void init(Context context, String appId, String appKey, ATNetworkConfig config) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    public static boolean isInited() {
        return appId != null && !appId.isEmpty();
    }
}
