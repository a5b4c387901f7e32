/*
 * Robolectric tests of the analytics demo screen and of DataCollectHelper's type mapping. Each
 * check makes one call, then reads the JSON record that TDAnalytics logged under its tag through
 * ShadowLog. lastRecord parses the newest log line and clears the log, so each call must come
 * after a clear or a lastRecord, and a test that expects nothing sees an empty log. The screen
 * test runs in a fixed order because later taps need the initialisation and the properties set by
 * earlier ones.
 */
package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.thinkingdata.analytics.TDAnalytics;

import com.jaldanix.collect.DataCollectHelper;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private TKTestActivity screen;

    /**
     * Clicks a view, then returns the text in the screen's tk_toast view, which is where the
     * screen reports each result.
     */
    private String tap(int id) {
        screen.findViewById(id).performClick();
        return ((TextView) screen.findViewById(R.id.tk_toast)).getText().toString();
    }

    /** The records the analytics stand-in logged since the last call. */
    private static JSONObject lastRecord() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TDAnalytics.TAG);
        // Only the newest line is read; any earlier lines for the tag are dropped by the clear
        // below.
        JSONObject record = new JSONObject(logs.get(logs.size() - 1).msg);
        ShadowLog.clear();
        return record;
    }

    @Test
    public void testScreenGuardsThenDrivesEveryCall() throws Exception {
        screen = Robolectric.buildActivity(TKTestActivity.class).setup().get();
        // Asking for the distinct id before initialisation gets a message instead of an id.
        assertEquals("请先触发初始化SDK", tap(R.id.get_distinct_id));
        assertEquals("已触发初始化SDK", tap(R.id.initSDK));
        assertEquals(TDAnalytics.getDistinctId(), tap(R.id.get_distinct_id));
        assertFalse(TDAnalytics.getDistinctId().isEmpty());

        tap(R.id.set_data);
        JSONObject props = new JSONObject(tap(R.id.get_data));
        assertEquals(100, props.getInt("vip_level"));
        assertEquals("demo", props.getString("channel_id"));
        tap(R.id.unset);
        assertFalse(new JSONObject(tap(R.id.get_data)).has("vip_level"));
        tap(R.id.clear_data);
        assertEquals("{}", tap(R.id.get_data));

        tap(R.id.reset_data);
        // Clearing here leaves only what send_event logs, so lastRecord reads that record and not
        // one from the reset.
        ShadowLog.clear();
        tap(R.id.send_event);
        JSONObject event = lastRecord();
        assertEquals("track_overwrite", event.getString("#type"));
        assertEquals("9527", event.getString("#event_id"));
        assertEquals(13333333, event.getJSONObject("properties").getInt("status"));
        assertEquals(2, event.getJSONObject("properties").getInt("coin"));

        tap(R.id.recordStart);
        // The looper moves three seconds between start and end, and that gap is the 3.0 duration
        // checked within 0.01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(R.id.recordEnd);
        JSONObject timed = lastRecord();
        assertEquals("stay_shop", timed.getString("#event_name"));
        assertEquals(3.0, timed.getJSONObject("properties").getDouble("#duration"), 0.01);

        tap(R.id.userSet);
        JSONObject user = lastRecord();
        assertEquals("user_uniq_append", user.getString("#type"));
        assertEquals("[\"apple\",\"cube\"]", user.getJSONObject("properties").getJSONArray("user_list").toString());
        tap(R.id.userUnset);
        assertTrue(lastRecord().getJSONObject("properties").has("first_payment_time"));
        tap(R.id.userDelete);
        assertEquals("user_del", lastRecord().getString("#type"));
    }

    @Test
    public void eventTypesMapToTheirRecordsAndUnknownOnesAreDropped() throws Exception {
        JSONObject props = new JSONObject().put("k", 1);
        ShadowLog.clear();
        DataCollectHelper.sendEvent("generalEvent", "purchase", "", props);
        JSONObject general = lastRecord();
        assertEquals("track", general.getString("#type"));
        // Only firstEvent records carry #first_check_id, and its value is the distinct id.
        assertFalse(general.has("#first_check_id"));
        DataCollectHelper.sendEvent("firstEvent", "firstOpen", "", props);
        assertEquals(TDAnalytics.getDistinctId(), lastRecord().getString("#first_check_id"));
        DataCollectHelper.sendEvent("updateEvent", "u", "7", props);
        JSONObject update = lastRecord();
        assertEquals("track_update", update.getString("#type"));
        assertEquals("7", update.getString("#event_id"));
        // An unknown type logs nothing, which the empty log after the previous lastRecord shows.
        DataCollectHelper.sendEvent("nonsense", "x", "", props);
        assertTrue(ShadowLog.getLogsForTag(TDAnalytics.TAG).isEmpty());
    }

    @Test
    public void userSetTypesMapToTheirRecordsAndUnknownOnesAreDropped() throws Exception {
        JSONObject props = new JSONObject().put("total_revenue", 30);
        String[][] types = {{"userSet", "user_set"}, {"userSetOnce", "user_setOnce"}, {"userAdd", "user_add"},
                {"userAppend", "user_append"}};
        ShadowLog.clear();
        for (String[] type : types) {
            DataCollectHelper.userSet(type[0], props);
            assertEquals(type[1], lastRecord().getString("#type"));
        }
        // userRemove is not one of the four mapped types, so it logs nothing.
        DataCollectHelper.userSet("userRemove", props);
        assertTrue(ShadowLog.getLogsForTag(TDAnalytics.TAG).isEmpty());
    }
}
