// Stand-in for the ThinkingData analytics SDK, which no registry here serves: only the members
// this project calls. It keeps the real state and logs each record as JSON; it uploads nothing.
package cn.thinkingdata.analytics;

import android.content.Context;

/** One project's settings: app id, receiver URL and mode. */
public class TDConfig {

    public enum ModeEnum { NORMAL, DEBUG, DEBUG_ONLY }

    final Context context;
    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
