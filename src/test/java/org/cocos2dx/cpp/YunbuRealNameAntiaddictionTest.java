/*
 * Checks that real-name certification and the anti-addiction figures follow the player age the
 * test sets on ZeusSDK. At age 18 after the QQ sign-in, the user type is 0, payments are unlimited
 * (Integer.MAX_VALUE left) and play time is 24*60 minutes. Ages 5, 16 and 10 give types 3, 1 and
 * 2. Age 5 has nothing left to pay, and age 10 may pay up to 50 and play 60 minutes a day.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YunbuRealNameAntiaddictionTest {

	@Test
	public void realNameAndFiguresFollowThePlatform() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		NativeCalls.clear();
		assertTrue(YunbuRealNameAntiaddiction.IsRealNameCertification());
		Common.LoginChannel();
		LoginChannelOnYunbuTest.signInWithQQ(activity);

		YunbuRealNameAntiaddiction.RealNameCertificationDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// The certification dialog answers the native side with true and age 18.
		assertArrayEquals(new Object[]{true, 18}, NativeCalls.last("YunbuRealNameAntiaddiction.onRealNameCertification"));
		assertEquals(0, YunbuRealNameAntiaddiction.getAntiAddictionUserType());
		assertTrue(YunbuRealNameAntiaddiction.canPayOnAntiAddiction(648));
		assertEquals(Integer.MAX_VALUE, YunbuRealNameAntiaddiction.leftAmountOnAntiAddiction());
		assertEquals(24 * 60, YunbuRealNameAntiaddiction.maxTimeOnAntiAddiction());

		// The platform's figures for certified minors: pay caps by age, an hour of play a day.
		ZeusSDK.getInstance().setPlayerAge(5);
		assertEquals(3, YunbuRealNameAntiaddiction.getAntiAddictionUserType());
		assertEquals(0, YunbuRealNameAntiaddiction.leftAmountOnAntiAddiction());
		assertFalse(YunbuRealNameAntiaddiction.canPayOnAntiAddiction(1));
		ZeusSDK.getInstance().setPlayerAge(16);
		assertEquals(1, YunbuRealNameAntiaddiction.getAntiAddictionUserType());
		ZeusSDK.getInstance().setPlayerAge(10);
		assertEquals(2, YunbuRealNameAntiaddiction.getAntiAddictionUserType());
		assertEquals(50, YunbuRealNameAntiaddiction.maxAmountOnAntiAddiction());
		assertTrue(YunbuRealNameAntiaddiction.canPayOnAntiAddiction(50));
		assertFalse(YunbuRealNameAntiaddiction.canPayOnAntiAddiction(51));
		assertEquals(60, YunbuRealNameAntiaddiction.maxTimeOnAntiAddiction());

		// After 61 s on the fake clock, less than 60 minutes are left. Another 60 s lowers the
		// count by exactly 1, so it counts whole minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		int left = YunbuRealNameAntiaddiction.leftTimeOnAntiAddiction();
		assertTrue(left < 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(left - 1, YunbuRealNameAntiaddiction.leftTimeOnAntiAddiction());

		// The age is set back to 18 so it does not leak into other tests that use the same ZeusSDK
		// instance.
		ZeusSDK.getInstance().setPlayerAge(18);
	}
}
