/*
 * Covers YunbuPurchaseManager through the YSDK payment API. YSDKApi.setNextPayRet fixes the
 * outcome of the next purchase, and buy returns the newest purchase completion callback. That
 * callback's array holds the answer code, the product id, then order and item fields. A purchase
 * before sign-in waits for the sign-in. Analytics records every start and outcome. Undelivered
 * orders stay listed until consumeAsync is called, and the remaining calls open market, share and
 * QQ intents.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YunbuPurchaseManagerTest {

	private static final String COMPLETE = "YunbuPurchaseManager.purchaseItemComplete";
	private static final String QUERIED = "YunbuPurchaseManager.queryPurchasesInAppCallback";

	private static AppActivity start() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Init runs through the main looper, and NativeCalls is cleared after it so only purchase
		// callbacks remain.
		YunbuPurchaseManager.init("CN", "zh", "Asia/Shanghai");
		shadowOf(Looper.getMainLooper()).idle();
		NativeCalls.clear();
		return activity;
	}

	private static Object[] buy(String productId, int payState) {
		PayRet ret = new PayRet();
		ret.payState = payState;
		// Only the next purchase takes this result.
		YSDKApi.setNextPayRet(ret);
		YunbuPurchaseManager.purchaseItem(productId, "Gems", "100 gems", "gem", 600f);
		shadowOf(Looper.getMainLooper()).idle();
		return NativeCalls.last(COMPLETE);
	}

	@Test
	public void purchaseSignsInFirstThenAnswersCancelPaidAndFailedRecordingEachStep() {
		AppActivity activity = start();
		AnalyticsManager.setYiFanEasProAnalyticActive(true);
		YFDataAgent.calls.clear();

		YunbuPurchaseManager.purchaseItem("20001", "Gems", "100 gems", "gem", 600f);
		LoginChannelOnYunbuTest.signInWithQQ(activity);
		// A purchase started before sign-in answers 2 once the QQ sign-in ends, with every field
		// empty.
		assertArrayEquals(new Object[]{2, "20001", "", "", "", "", ""}, NativeCalls.last(COMPLETE));

		// A pay state of 0 answers 0 with a non-empty order id, repeated in fields 2 and 3, and
		// the item name in field 5. A pay state of 2 answers 1 with empty fields.
		Object[] paid = buy("20001", 0);
		assertEquals(0, paid[0]);
		assertEquals("20001", paid[1]);
		assertFalse(((String) paid[2]).isEmpty());
		assertEquals(paid[2], paid[3]);
		assertEquals("Gems", paid[5]);

		assertArrayEquals(new Object[]{1, "20001", "", "", "", "", ""}, buy("20001", 2));

		List<String> steps = new ArrayList<>();
		for (YFDataAgent.Call call : YFDataAgent.calls) {
			// Only PurchaseEvent tracks count. Each carries purchase_id "1" and the step name in
			// str1, so every attempt adds a start and then its outcome, and the attempt that
			// waited for sign-in ends as a cancel.
			if (call.method.equals("trackEvents") && "PurchaseEvent".equals(call.args.get(0))) {
				Map<?, ?> props = (Map<?, ?>) call.args.get(1);
				assertEquals("1", props.get("purchase_id"));
				steps.add((String) props.get("str1"));
			}
		}
		// Switched off before the assertion, so a failure cannot leave analytics on for other
		// tests.
		AnalyticsManager.setYiFanEasProAnalyticActive(false);
		assertEquals(Arrays.asList("yunbu_pay_start", "yunbu_pay_cancel", "yunbu_pay_start", "yunbu_pay_success",
				"yunbu_pay_start", "yunbu_pay_failed"), steps);
	}

	@Test
	public void undeliveredOrdersAreListedUntilConsumed() throws Exception {
		AppActivity activity = start();
		Common.LoginChannel();
		LoginChannelOnYunbuTest.signInWithQQ(activity);
		Object[] paid = buy("20002", 0);

		YunbuPurchaseManager.queryPurchasesInApp();
		shadowOf(Looper.getMainLooper()).idle();
		// The callback's single argument is a JSON array of undelivered orders, keyed by
		// zeusOrderId and productId.
		JSONArray orders = new JSONArray((String) NativeCalls.last(QUERIED)[0]);
		assertEquals(1, orders.length());
		assertEquals(paid[3], orders.getJSONObject(0).getString("zeusOrderId"));
		assertEquals("20002", orders.getJSONObject(0).getString("productId"));

		// Consuming hands back the fields from the paid callback, and after that the query answers
		// an empty array.
		YunbuPurchaseManager.consumeAsync((String) paid[2], "20002", (String) paid[3], (String) paid[4],
				(String) paid[5], (String) paid[6], false);
		YunbuPurchaseManager.queryPurchasesInApp();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", NativeCalls.last(QUERIED)[0]);
	}

	@Test
	public void priceTableMergesAndAnswersZeroForUnknownIds() {
		// The table is read from "id:price" pairs separated by ";". An id not in it answers 0.
		YunbuPurchaseManager.UpdateProductPrices("a:1.5;b:2");
		assertEquals(2.0f, YunbuPurchaseManager.GetPriceWithProductId("b"), 0f);
		assertEquals(1.5f, YunbuPurchaseManager.GetPriceWithProductId("a"), 0f);
		assertEquals(0f, YunbuPurchaseManager.GetPriceWithProductId("unknown"), 0f);
	}

	@Test
	public void platformCallsReachThePlatform() {
		AppActivity activity = start();
		ShadowActivity screen = shadowOf(activity);

		YunbuPurchaseManager.Share("Come cook");
		// Share starts a chooser, and the text travels in the intent wrapped inside it.
		Intent shared = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Come cook", shared.getStringExtra(Intent.EXTRA_TEXT));
		YunbuPurchaseManager.GotoMarket();
		YunbuPurchaseManager.GotoAppStoreDetailPage();
		String market = "market://details?id=" + activity.getPackageName();
		// GotoMarket and GotoAppStoreDetailPage both open the market details page for this app's
		// own package.
		assertEquals(market, screen.getNextStartedActivity().getDataString());
		assertEquals(market, screen.getNextStartedActivity().getDataString());
		YunbuPurchaseManager.JoinQQGroup("123");
		assertTrue(screen.getNextStartedActivity().getDataString().endsWith("card_type=group&uin=123"));
		YunbuPurchaseManager.SkipQQChat("456");
		assertTrue(screen.getNextStartedActivity().getDataString().endsWith("uin=456"));

		assertFalse(YunbuPurchaseManager.GetSwitchState("share"));
		assertEquals(100, YunbuPurchaseManager.GetZeusSdkVersion());
		// Privacy is reported as not agreed until GameLauncher.acceptPrivacyPolicy is called.
		assertFalse(YunbuPurchaseManager.IsAgreePrivacyPolicy());
		GameLauncher.acceptPrivacyPolicy();
		assertTrue(YunbuPurchaseManager.IsAgreePrivacyPolicy());
	}
}
