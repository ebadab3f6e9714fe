/*
 * Tests that the remote config is fetched and active once AppActivity has started, and that each
 * getter falls back when a key is missing. The string getters fall back to an empty string. The
 * A/B test getters fall back to the default passed in. It also checks that an A/B event is
 * reported to YFDataAgent only when the event belongs to a running test.
 */
package com.dalnezo.playcity.bridge.sdk.yifan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YiFanRemoteConfigTest {

    @Test
    public void fetchedConfigIsActiveAfterStartAndGettersFallBack() {
        // Starting the activity is what makes the values below readable; no fetch call is made
        // here.
        Robolectric.buildActivity(AppActivity.class).setup();

        assertEquals("10", YiFanRemoteConfig.getConfigValue("max_daily_ads"));
        assertEquals("", YiFanRemoteConfig.getConfigValue("missing"));
        assertEquals("spring_festival", YiFanRemoteConfig.getOptConfigValue("event_banner"));
        assertEquals("", YiFanRemoteConfig.getOptConfigValue("missing"));
        assertTrue(YiFanRemoteConfig.getABTestBooleanValue("new_tutorial", false));
        assertFalse(YiFanRemoteConfig.getABTestBooleanValue("missing", false));
        assertEquals(2, YiFanRemoteConfig.getABTestIntValue("shop_layout", 0));
        assertEquals(7, YiFanRemoteConfig.getABTestIntValue("missing", 7));
        assertEquals("noodles", YiFanRemoteConfig.getABTestStringValue("first_dish", "rice"));
        assertEquals("rice", YiFanRemoteConfig.getABTestStringValue("missing", "rice"));

        // The record is cleared so that only the two calls below are seen. Only "tutorial_finish"
        // must be forwarded, tagged with its test and group "new_tutorial/A", with the JSON
        // parameters passed on as a map.
        YFDataAgent.calls.clear();
        YiFanRemoteConfig.abTesttranEven("tutorial_finish", "{\"step\":\"3\"}");
        YiFanRemoteConfig.abTesttranEven("not_in_a_test", "{\"step\":\"3\"}");
        assertEquals("[abTesttranEven[new_tutorial/A, {step=3}]]", YFDataAgent.calls.toString());
    }
}
