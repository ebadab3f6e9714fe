/*
 * Checks how AnalyticsManager forwards game analytics to two backends, each behind its own static
 * switch. The calls are recorded by ZeusAnalytics.getCalls and YFDataAgent.calls. sendEvents fires
 * one event of each kind and returns, as a string, only the Zeus calls it added, so tests compare
 * whole call lists. Other tests cover mapping listed names to numbered tracking names, id lookups,
 * crash report tags and the campaign handed to the game.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.user.api.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

	@Before
	public void setUp() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Both recorders are cleared before each test. ZeusAnalytics is not cleared, so sendEvents
		// slices from its earlier size.
		YFDataAgent.calls.clear();
		NativeCalls.clear();
	}

	// Sends each kind of event once; returns the Zeus calls they made.
	private static String sendEvents() {
		int before = ZeusAnalytics.getInstance().getCalls().size();
		String props = "[{\"key\":\"dish\",\"value\":\"noodles\"}]";
		AnalyticsManager.AnalysisEvent("open_shop");
		AnalyticsManager.AnalysisLevelStartEvent("3", "12", "start", 1);
		AnalyticsManager.AnalysisLevelStartEvent("lv_start", props, "eas_lv_start", props);
		AnalyticsManager.AnalysisLevelSuccessEvent("lv_win", "[]", "eas_lv_win", "[]");
		AnalyticsManager.AnalysisSumParmsEvent("boost2_use_act", props, "eas_boost", props, 3.9);
		AnalyticsManager.AnalysisSumEvent("coins", "eas_coins", 40);
		AnalyticsManager.AnalyticPropBuy("pan", 2, 0);
		AnalyticsManager.AnalyticUserLevel(7);
		HashMap<String, String> user = new HashMap<>();
		user.put("level", "7");
		AnalyticsManager.AnalyticSetUserData(user);
		List<ZeusAnalytics.Call> calls = ZeusAnalytics.getInstance().getCalls();
		return calls.subList(before, calls.size()).toString();
	}

	@Test
	public void eventsReachEachBackendOnlyWhenItIsOn() {
		AnalyticsManager.setYunbuAnalyticActive(false);
		AnalyticsManager.setYiFanEasProAnalyticActive(false);
		// With both switches off, nothing reaches either backend.
		assertEquals("[]", sendEvents());
		assertEquals("[]", YFDataAgent.calls.toString());

		AnalyticsManager.setYunbuAnalyticActive(true);
		AnalyticsManager.setYiFanEasProAnalyticActive(true);
		// Traced from sendEvents: the numeric level start joins its parts as 3_12_start, and the
		// parameterised start gives a custom event plus a level start. boost2_use_act is renamed
		// event_3 and its value 3.9 becomes 3. The sum without params gets custom_event set to its
		// name. The prop buy maps to propsConsume and the user level to onUserLv, while the user
		// data reaches only YFDataAgent.
		assertEquals("[customEvent[open_shop], onLevelStart[3_12_start, main], customEvent[lv_start, {dish=noodles}], "
				+ "onLevelStart[lv_start, main], onLevelFinish[lv_win], "
				+ "customEventValue[event_3, {dish=noodles}, 3], customEventValue[coins, {custom_event=coins}, 40], "
				+ "propsConsume[pan, buy, [PropsInfo{propsId=pan, propsNum=2}]], onUserLv[7]]", sendEvents());
		// The YFDataAgent side sees the eas names; the plain events and the level win produce no
		// call there.
		assertEquals("[trackEvents[eas_lv_start, {dish=noodles}], trackEvents[eas_boost, {dish=noodles}], "
				+ "trackEvents[eas_coins, {custom_event=coins}], trackUserSet[{level=7}]]", YFDataAgent.calls.toString());
		// The switches are static, so they are turned off again to keep them from leaking into
		// later tests.
		AnalyticsManager.setYunbuAnalyticActive(false);
		AnalyticsManager.setYiFanEasProAnalyticActive(false);
	}

	@Test
	public void listedNamesMapToTrackingEvents() {
		// A name's position in this list gives its number: the first maps to event_1 and the
		// eighteenth to event_18.
		String[] names = {"active_piggybank_op_click", "goldencoupon_pack_op_imp", "boost2_use_act", "usegems_resource_op",
				"boost7_use_act", "active_enter_shop_op", "map2_enter_shop_op", "active_map2_enter_shop_op",
				"shop2-14-1_enter_shop_op", "boost8_use_act", "boost3_use_act", "usegems-upgradeappliances_resource_op",
				"pass-norevive_shop1-2-3_lv_op", "pass-norevive_shop2-15-2_lv_op", "boost6_use_act",
				"usegems_upgradefood_resource_op", "usegems-gettime_resource_op", "dollar2_iap_totalpay_op"};
		for (int i = 0; i < names.length; i++) {
			assertEquals("event_" + (i + 1), AnalyticsManager.GetTrackingioEventName(names[i]));
		}
		// Matching is case sensitive, so an unlisted spelling is returned unchanged.
		assertEquals("Boost2_use_act", AnalyticsManager.GetTrackingioEventName("Boost2_use_act"));
	}

	@Test
	public void idsCrashTagsAndCampaign() {
		AnalyticsManager.LoginDataAccount("a1", "Chef");
		String fid = AnalyticsManager.getFID();
		assertFalse(fid.isEmpty());
		// Setting the login account and reading the FID are expected to make exactly these two
		// YFDataAgent calls, in this order.
		assertEquals("[setLoginAccount[a1, Chef], getDataFid[]]", YFDataAgent.calls.toString());

		// GetAdjustID answers "" without a platform user and the user's id otherwise. The static
		// is reset so that later tests start without a user.
		AppActivity.zeus_platform_user_ = null;
		assertEquals("", AnalyticsManager.GetAdjustID());
		AppActivity.zeus_platform_user_ = new UserInfo("z1", "Chef", true);
		assertEquals("z1", AnalyticsManager.GetAdjustID());
		AppActivity.zeus_platform_user_ = null;

		AnalyticsManager.SetUserUniqueID("u1");
		AnalyticsManager.SetCrashlyStringValue("stage", "3");
		AnalyticsManager.SetCrashlyIntValue("coins", 42);
		// The crash tags are read back as strings, so the int 42 is stored as "42".
		assertEquals("3", CrashReport.getUserData(AppActivity._activity, "stage"));
		assertEquals("42", CrashReport.getUserData(AppActivity._activity, "coins"));

		AnalyticsManager.setAdjustCampaign("{\"campaign\":\"spring\"}");
		// The campaign JSON reaches the game unchanged, as the first argument of
		// HandleAdjustCampaignCallback.
		assertEquals("{\"campaign\":\"spring\"}", NativeCalls.last("AnalyticsManager.HandleAdjustCampaignCallback")[0]);
	}
}
