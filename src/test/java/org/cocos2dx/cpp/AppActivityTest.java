/*
 * Checks what starting AppActivity sets up. This covers the static references it shares with
 * AndroidCommon, the running flag that follows pause, SDK initialisation and the replies to native
 * start-up requests. It also checks that deep link data reaches AndroidNativeSchemeBridge, both at
 * launch and through a new intent.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.androidnative.AndroidNativeSchemeBridge;
import com.dalnezo.playcity.bridge.sdk.yifan.YiFanRemoteConfig;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startSetsTheStaticsAndFollowsTheLifecycle() {
		// setup() drives the activity to resumed, so isRunning is first checked while resumed, and
		// pause must then clear it.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();

		assertSame(activity, AppActivity._activity);
		assertSame(activity, AndroidCommon.appActivity);
		assertSame(activity.getApplication(), AndroidCommon.application);
		assertNotNull(AndroidCommon.shared);
		assertTrue(AppActivity.isRunning);

		controller.pause();
		assertFalse(AppActivity.isRunning);
	}

	@Test
	public void startInitialisesTheSdksAndAnswersTheNativeStartUp() {
		// Cleared first so that the init call is the first one recorded, at index 0.
		YFDataAgent.calls.clear();
		Robolectric.buildActivity(AppActivity.class).setup();
		assertTrue(AppActivity.zeus_platform_init_success_);
		assertTrue(YiFanRemoteConfig.isActivated());
		assertEquals("init", YFDataAgent.calls.get(0).method);
		assertTrue(YFAuthAgent.isInLanda());

		NativeCalls.clear();
		AndroidCommon.setNativeEnabled();
		YunbuPurchaseManager.init("CN", "zh", "Asia/Shanghai");
		GameLauncher.acceptPrivacyPolicy();
		GameGuild.SetGuildSelfUserInfo("{\"userId\":\"p1\",\"name\":\"Chef\",\"level\":1,\"icon\":\"\"}");
		GameGuild.InitGuild();
		YunbuAdsManager.LoadAdsOnSdk();
		// Three seconds of main looper time let the posted replies run before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		// With country CN, the expected currency is CNY.
		assertEquals("CNY", NativeCalls.last("YunbuPurchaseManager.checkPurchaseCurrencyComplete")[0]);
		assertEquals(true, NativeCalls.last("GameGuild.onInitGuild")[0]);
		assertTrue(YunbuAdsManager.canPlayVideo());
	}

	@Test
	public void deepLinkDataReachesTheSchemeBridge() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://host/a/b?x=1"));
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();

		assertEquals("[\"a\",\"b\"]", AndroidNativeSchemeBridge.getPathes());
		assertEquals("1", AndroidNativeSchemeBridge.getParam("x"));
		// clean empties both the path list and the parameters.
		AndroidNativeSchemeBridge.clean();
		assertEquals("[]", AndroidNativeSchemeBridge.getPathes());
		assertEquals("", AndroidNativeSchemeBridge.getParam("x"));

		// newIntent replaces the earlier data, so only the new path and parameter are expected.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://host/c?y=2")));
		assertEquals("[\"c\"]", AndroidNativeSchemeBridge.getPathes());
		assertEquals("2", AndroidNativeSchemeBridge.getParam("y"));
	}
}
