// Stand-in for the ThinkingData analytics SDK (see TDConfig): an event whose given properties
// update the one with the same event id.
package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

public class TDUpdatableEventModel extends TDEventModel {

    public TDUpdatableEventModel(String eventName, JSONObject properties, String eventId) {
        super("track_update", eventName, properties, "#event_id", eventId);
    }
}
