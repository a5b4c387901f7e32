// Stand-in for the ThinkingData analytics SDK (see TDConfig): an event with a special type.
package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

public abstract class TDEventModel {

    public final String type;
    public final String eventName;
    public final JSONObject properties;
    /** "#first_check_id" for first events, "#event_id" for updatable and overwritable ones. */
    public final String idKey;
    public final String id;

    TDEventModel(String type, String eventName, JSONObject properties, String idKey, String id) {
        this.type = type;
        this.eventName = eventName;
        this.properties = properties;
        this.idKey = idKey;
        this.id = id;
    }
}
