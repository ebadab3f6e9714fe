/*
 * Checks the game's key redemption and operation rewards: each call is answered through a recorded
 * native callback, which the helpers read back as the last argument array for a named callback.
 * Numeric keys and word keys take different services, but both must answer a second use as already
 * used. Operation rewards are listed as JSON until redeemed, after which the same user's list is
 * empty.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GameCDKeyTest {

	private static final String USED = "GameCDKey.useCDKeySuccessCallBack";
	private static final String FAILED = "GameCDKey.useCDKeyFailedCallBack";

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh user id and starts with
	 * no used keys or redeemed rewards.
	 */
	private final String user = UUID.randomUUID().toString();

	@Before
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Clearing after the activity is set up means last() only sees callbacks from this test.
		NativeCalls.clear();
	}

	private static Object[] use(String userId, String key, String answer) {
		GameCDKey.UseCdKey(userId, key);
		// The answer is posted to the main looper; without idling, no callback would be recorded
		// yet.
		shadowOf(Looper.getMainLooper()).idle();
		return NativeCalls.last(answer);
	}

	// A Zeus key: reward ids joined by "C", then a Luhn check digit ("12C34" + "4").
	@Test
	public void numericKeysGoToTheZeusServiceOnceEach() {
		assertEquals("REWARD_IDS:{12,34}", use(user, "12C344", USED)[0]);
		assertArrayEquals(new Object[]{"cd key has been used", 2}, use(user, "12C344", FAILED));
		// Same ids as the first key but with last digit 5 instead of 4, so the check fails with
		// code 1, not 2.
		assertArrayEquals(new Object[]{"invalid cd key", 1}, use(user, "12C345", FAILED));

		// "75" is id 7 plus check digit 5: doubling 7 gives 14, whose digits sum to 5, and 10 - 5
		// = 5.
		YunbuPurchaseManager.UseCdKey("75");
		YunbuPurchaseManager.UseCdKey("75");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", NativeCalls.last("YunbuPurchaseManager.useCDKeySuccesssCallBack")[0]);
		assertArrayEquals(new Object[]{"cd key has been used", 2}, NativeCalls.last("YunbuPurchaseManager.useCDKeyFailedCallBack"));
	}

	@Test
	public void otherKeysAreQueriedThenActivatedOnce() {
		assertTrue(((String) use(user, "WELCOMECHEF", USED)[0]).contains("\"gem\":100"));
		assertArrayEquals(new Object[]{"code already used: WELCOMECHEF", 2002}, use(user, "WELCOMECHEF", FAILED));
		assertArrayEquals(new Object[]{"unknown code: NOPE", 2001}, use(user, "NOPE", FAILED));

		// No looper idle here, so the query's answer must already be recorded when QueryCdKey
		// returns; the key comes back upper-cased.
		GameCDKey.QueryCdKey("kitchen2025");
		Object[] found = NativeCalls.last("GameCDKey.queryCDKeySuccessCallBack");
		assertEquals("KITCHEN2025", found[0]);
		assertTrue(((String) found[1]).contains("[[12,3]]"));
		assertEquals("", found[2]);
	}

	@Test
	public void operationRewardsAreListedUntilRedeemed() {
		GameCDKey.QueryOperationRewards(user);
		JSONArray rewards = JSONArray.parseArray((String) NativeCalls.last("GameCDKey.queryOperationRewardsSuccessCallBack")[0]);
		assertEquals(2, rewards.size());
		assertEquals(3, rewards.getJSONObject(0).getIntValue("id"));
		assertEquals("[[1,800]]", rewards.getJSONObject(0).getString("coins"));
		assertEquals("[[101,1]]", rewards.getJSONObject(1).getString("rewards"));

		// Redeeming ids 3 and 5 empties the two-entry list read above.
		GameCDKey.RedeemOperationRewards(user, "[3,5]");
		assertEquals("[3,5]", NativeCalls.last("GameCDKey.redeemOperationRewardsSuccessCallBack")[0]);
		GameCDKey.QueryOperationRewards(user);
		assertEquals("[]", NativeCalls.last("GameCDKey.queryOperationRewardsSuccessCallBack")[0]);
	}
}
