// Stand-in for the ThinkingData analytics SDK (see TDConfig): an event counted once per device.
package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

public class TDFirstEventModel extends TDEventModel {

    public TDFirstEventModel(String eventName, JSONObject properties) {
        super("track", eventName, properties, "#first_check_id", null);
    }
}
