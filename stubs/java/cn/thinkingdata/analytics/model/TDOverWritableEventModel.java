// Stand-in for the ThinkingData analytics SDK (see TDConfig): an event that replaces the one with
// the same event id.
package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

public class TDOverWritableEventModel extends TDEventModel {

    public TDOverWritableEventModel(String eventName, JSONObject properties, String eventId) {
        super("track_overwrite", eventName, properties, "#event_id", eventId);
    }
}
