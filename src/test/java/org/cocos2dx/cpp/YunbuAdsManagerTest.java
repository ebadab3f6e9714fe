/*
 * Drives YunbuAdsManager against ad views found by their tags in the decor view and clicked like a
 * user would. Time moves by idling the main looper on its fake clock. Each test starts with a
 * launched activity, an accepted privacy policy, loaded ads and an empty NativeCalls record.
 * assertCalls flattens every native callback into its first two integer values and compares them
 * in order, so each pair in an expected list is one callback.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YunbuAdsManagerTest {

	private static final String VIDEO = "YunbuAdsManager.handleVideoAdCallback";
	private static final String POP = "YunbuAdsManager.handlePopAdCallback";

	private AppActivity activity;

	@Before
	public void startAndLoadAds() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		GameLauncher.acceptPrivacyPolicy();
		YunbuAdsManager.LoadAdsOnSdk();
		idle(0);
		NativeCalls.clear();
	}

	@Test
	public void rewardedVideoRewardsAfterTheVideoCompletesAndReloads() {
		assertTrue(YunbuAdsManager.canPlayVideo());
		YunbuAdsManager.playVideoAD();
		idle(0);
		// In these tests every callback carries 36 first. A show answers 0; a video watched to its
		// end and closed adds 3; an early close adds 1; an overlapping second show adds 4.
		assertCalls(VIDEO, 36, 0);
		assertFalse(YunbuAdsManager.canPlayVideo());

		// 15 s on the fake clock lets the video reach its end before the close button is clicked.
		idle(15000); // the video plays to its end
		click("gdt_reward_video_close");
		idle(500);
		assertCalls(VIDEO, 36, 0, 36, 3);
		assertTrue(YunbuAdsManager.is_video_already_reward_);
		// The next video is loaded a second after the close, and only then can a video play again.
		idle(1000);
		assertTrue(YunbuAdsManager.canPlayVideo());
	}

	@Test
	public void rewardedVideoClosedEarlyFailsTheRewardAndASecondPlayFails() {
		YunbuAdsManager.playVideoAD();
		idle(0);
		click("gdt_reward_video_close");
		idle(15000);
		assertCalls(VIDEO, 36, 0, 36, 1);
		assertTrue(YunbuAdsManager.canPlayVideo());

		// The C++ side calls from its GL thread: a double tap posts two shows, the second fails.
		NativeCalls.clear();
		// Both calls come from one other thread before the main looper runs, so two shows are
		// posted back to back and the second one fails with 4.
		onGlThread(() -> {
			YunbuAdsManager.playVideoAD();
			YunbuAdsManager.playVideoAD();
		});
		idle(0);
		assertCalls(VIDEO, 36, 0, 36, 4);
	}

	@Test
	public void popAdsShowTheFullScreenVideoFirstThenTheInterstitial() {
		assertTrue(YunbuAdsManager.CanShowPopVideo());
		YunbuAdsManager.showPopVideoAD();
		idle(0);
		click("gdt_interstitial");
		click("gdt_interstitial_close");
		idle(0);
		// A show answers 0, a click 2 and a close 1. After this, the full-screen pop video cannot
		// be shown again, and the next pop is an interstitial.
		assertCalls(POP, 36, 0, 36, 2, 36, 1);
		assertFalse(YunbuAdsManager.CanShowPopVideo());

		assertTrue(YunbuAdsManager.CanShowPop(0));
		YunbuAdsManager.showPopAD(0);
		idle(0);
		// Loading while the interstitial is on screen adds a 4 before the close's 1.
		YunbuAdsManager.LoadAdsOnSdk(); // the interstitial on screen refuses to load: error
		idle(0);
		click("gdt_interstitial_close");
		idle(0);
		assertCalls(POP, 36, 0, 36, 2, 36, 1, 36, 0, 36, 4, 36, 1);
	}

	@Test
	public void bannerShowsInTheBottomContainerAndHides() {
		assertTrue(YunbuAdsManager.hasBannerAD());
		YunbuAdsManager.showBannerAD();
		idle(0);
		View banner = find("gdt_banner");
		View container = (View) banner.getParent();
		// The gravity is masked with the vertical mask because horizontal bits may also be set.
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
		assertEquals(View.VISIBLE, container.getVisibility());

		YunbuAdsManager.hideBannerAD();
		idle(0);
		assertNull(find("gdt_banner"));
		// Hiding removes the banner view but keeps its container, which becomes GONE.
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void nativeAdRendersIntoItsContainerAndReloadsAfterHide() {
		assertFalse(YunbuAdsManager.isNativeWithBanner());
		assertTrue(YunbuAdsManager.isNativeWithPop());
		assertTrue(YunbuAdsManager.hasIconAD());

		assertTrue(YunbuAdsManager.isNativeLoaded());
		YunbuAdsManager.showNativeAd(10, 20, 300, 200);
		idle(0);
		View ad = find("gdt_native");
		assertEquals(View.VISIBLE, ((View) ad.getParent()).getVisibility());
		// Showing uses up the loaded native ad. After it is hidden, a new one is loaded within 1.5
		// s.
		assertFalse(YunbuAdsManager.isNativeLoaded());

		YunbuAdsManager.hideNativeAd();
		idle(0);
		assertNull(find("gdt_native"));
		idle(1500);
		assertTrue(YunbuAdsManager.isNativeLoaded());
	}

	@Test
	public void beforeInitTheNativeAdIsNotLoaded() {
		// A null mNativeAd is the state before any load, and it must answer false rather than
		// fail.
		ReflectionHelpers.setStaticField(YunbuAdsManager.class, "mNativeAd", null);
		assertFalse(YunbuAdsManager.isNativeLoaded());
	}

	@Test
	public void exitAnswersTheGameDestroysTheAdsAndHandsTheExitToThePlatform() throws Exception {
		YunbuAdsManager.showBannerAD();
		YunbuAdsManager.exitYunBuAD();
		idle(0);
		// exitYunBuAD answers the game exactly once and destroys every ad, including the banner
		// shown just before.
		assertEquals(1, NativeCalls.of("YunbuAdsManager.gameExitComplete").size());
		assertFalse(YunbuAdsManager.canPlayVideo());
		assertFalse(YunbuAdsManager.CanShowPop(0));
		assertFalse(YunbuAdsManager.isNativeLoaded());
		assertNull(find("gdt_banner"));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		YunbuAdsManager.exitAD();
		// The exit dialog does not appear by idling the looper alone, so the loop also sleeps real
		// time, for up to 5 s, until the latest dialog is no longer the one seen before.
		long end = System.currentTimeMillis() + 5000;
		while (ShadowAlertDialog.getLatestAlertDialog() == before && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			idle(0);
		}
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, exit);
		assertTrue(exit.isShowing());
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View find(String tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	private void click(String tag) {
		View view = find(tag);
		assertNotNull(tag, view);
		view.performClick();
	}

	private static void onGlThread(Runnable calls) {
		// A real second thread, joined before returning. An interruption becomes a test failure.
		Thread gl = new Thread(calls);
		gl.start();
		try {
			gl.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The native calls of name, as flat (platform, result) pairs. */
	private static void assertCalls(String name, int... expected) {
		List<Object[]> calls = NativeCalls.of(name);
		// The first two values of each call are cast to Integer, so a call with other types fails
		// the test with a ClassCastException.
		int[] actual = new int[calls.size() * 2];
		for (int i = 0; i < calls.size(); i++) {
			actual[2 * i] = (Integer) calls.get(i)[0];
			actual[2 * i + 1] = (Integer) calls.get(i)[1];
		}
		assertArrayEquals(expected, actual);
	}
}
