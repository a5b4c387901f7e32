/*
 * Keeps one InitParams for the process: the first getMultiConfig call opens the assets file,
 * parses it and stores the result, and every later call returns that same object regardless of its
 * arguments.
 */
package com.ixy.group.xysdk.model.init;

import android.content.Context;

import com.ixy.group.util.FileIOUtils;
import com.ixy.group.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the settings file in assets once and hands out its InitParams. */
public class MSDKInitManager {

    public static final String CONFIG_FILE = "xysdk_config.json";

    private static final MSDKInitManager instance = new MSDKInitManager();
    private InitParams initParams;

    public static MSDKInitManager getInstance() {
        return instance;
    }

    /**
     * synchronized so two first callers on different threads cannot both read the file; a missing
     * or malformed file is logged and stored as empty settings, so it is never retried.
     */
    public synchronized InitParams getMultiConfig(Context context, String channel) {
        if (initParams == null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                initParams = new InitParams(new JSONObject(FileIOUtils.readString(in)));
            } catch (IOException | JSONException e) {
                LogUtils.w("MSDKInitManager --- settings unreadable: " + e);
                initParams = new InitParams(new JSONObject());
            }
        }
        return initParams;
    }
}
