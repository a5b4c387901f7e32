/*
 * Checks what the launcher's start-up leaves once the init call has answered. Analytics must have
 * a distinct id and a channel super property, and the launcher must be the SDK's activity. The
 * init data must be cached and read into XYData and ApiUrl.
 */
package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.analytics.TDAnalytics;

import com.ixy.group.data.BaseCache;
import com.ixy.group.http.api.ApiUrl;
import com.zensato.sdk.api.network.XYData;
import com.zensato.sdk.ui.XYBaseImpl;

import org.junit.Test;

/** The start: the demo's Application and launcher activity bring the SDK up against the server stand-in. */
public class StartTest extends SdkTestBase {

    @Test
    public void launcherStartsTheSdkAndFetchesTheInitData() {
        assertEquals("init: 200 ok", result());
        assertNotNull(TDAnalytics.getDistinctId());
        assertTrue(TDAnalytics.getSuperProperties().has("channel_id"));
        assertEquals(activity(), XYBaseImpl.mActivity);
        assertNotNull(BaseCache.CACHE.getDynamicInitData());
        assertEquals("demo-wx", XYData.getWXappid());
        assertTrue(XYData.isFCM());
        assertEquals("true", ApiUrl.XY_REAL_NAME_SWITCH);
        assertEquals("true", ApiUrl.XY_BOL_USER_BALL);
        // The service-center URL is built on the local server's base URL, so it follows whatever
        // port the server got.
        assertEquals(server.baseUrl() + "/service", ApiUrl.XY_SERVICE_CENTER);
        assertFalse(XYData.isShowYSDKLogin());
    }
}
