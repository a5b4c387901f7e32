/*
 * Static shortcuts for values the SDK reports: the app and md ids come from the stored settings,
 * which reads the assets file on first use, and the emulator flag comes from build values.
 */
package com.ixy.group.xysdk.model.init;

import android.content.Context;

import com.ixy.group.util.device.DeviceUtils;

public class SDKDataConfig {

    public static String getAppID(Context context) {
        return MSDKInitManager.getInstance().getMultiConfig(context, "").getAppId();
    }

    public static String getMDID(Context context) {
        return MSDKInitManager.getInstance().getMultiConfig(context, "").getMdId();
    }

    /** "1" on an emulator, "0" on a device. */
    public static String getIsSimulator(Context context) {
        return DeviceUtils.isEmulator() ? "1" : "0";
    }
}
