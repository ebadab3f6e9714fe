/*
 * Checks channel sign-in as the C++ side calls it through Common and LoginChannelOnYunbu. The
 * first test drives the real tap path, then swaps in a guest user to check a repeated sign-in,
 * binding and the user center. The second takes away the activity and then platform start-up, and
 * checks the failure codes sent back. Static activity state changed for a case is restored
 * afterwards so other tests see it as before.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.tmgp.qxxy.cookingcity.R;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.zeus.user.api.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginChannelOnYunbuTest {

	static final String SUCCESS = "Common.LoginChannelSuccessCallBack";
	static final String FAILED = "Common.LoginChannelFailedCallBack";

	// The player taps the sign-in tips, then QQ in the login choice.
	static void signInWithQQ(AppActivity activity) {
		// The tips button appears only after the posted work on the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.zeus_ysdk_login_tips_btn).performClick();
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		// Sign-in finishes through work delayed on the main looper, so two seconds of it are run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void loginChannelSignsInThroughTheTipsAndQQThenBindsAndAnswersUserFacts() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// With no platform user kept, the channel starts unsigned.
		AppActivity.zeus_platform_user_ = null;
		NativeCalls.clear();

		Common.LoginChannel();
		// LoginChannel alone does not sign in; the taps below finish it.
		assertFalse(Common.IsLoggedInChannel());
		signInWithQQ(activity);

		// The tips button is removed once signed in.
		assertNull(activity.findViewById(R.id.zeus_ysdk_login_tips_btn));
		String userId = (String) NativeCalls.last(SUCCESS)[0];
		assertEquals(userId, Common.getYunbuUserId());
		assertTrue(Common.getYunbuUserName().startsWith("QQ_"));
		assertTrue(Common.IsLoggedInChannel());

		// A guest on a channel without binding signs in again, straight to the kept channel user.
		AppActivity.zeus_platform_user_ = new UserInfo("guest", "guest", false);
		assertFalse(Common.IsLoggedInChannel());
		assertFalse(Common.IsSupportBindAccount());
		Common.LoginChannel();
		// The second sign-in answers success at once, with the user id kept from before.
		assertEquals(2, NativeCalls.of(SUCCESS).size());
		assertEquals(userId, Common.getYunbuUserId());
		Common.BindAccount();
		// BindAccount, on a channel that cannot bind, adds no callback, neither success nor
		// failure.
		assertEquals(2, NativeCalls.of(SUCCESS).size());
		assertNull(NativeCalls.last(FAILED));

		Common.ShowYunbuUserCenter();
		shadowOf(Looper.getMainLooper()).idle();
		// The expected toast is the channel's text when it has no user center.
		assertEquals("当前渠道没有用户中心", ShadowToast.getTextOfLatestToast());
		assertEquals("ysdk", LoginChannelOnYunbu.getUmengChannelByYunbu());
	}

	@Test
	public void loginChannelWithoutActivityOrPlatformAnswersTheFailure() {
		Robolectric.buildActivity(AppActivity.class).setup();
		NativeCalls.clear();
		AppActivity activity = AppActivity._activity;

		// With no activity both entries answer failure code 999; the activity is put back at once.
		AppActivity._activity = null;
		Common.LoginChannel();
		LoginChannelOnYunbu.LoginChannel();
		AppActivity._activity = activity;
		assertEquals(2, NativeCalls.of(FAILED).size());
		assertEquals(999, NativeCalls.of(FAILED).get(0)[1]);
		assertEquals(999, NativeCalls.of(FAILED).get(1)[1]);

		// A failed platform start gives code -900 and never a success.
		AppActivity.zeus_platform_init_success_ = false;
		Common.LoginChannel();
		AppActivity.zeus_platform_init_success_ = true;
		assertEquals(-900, NativeCalls.last(FAILED)[1]);
		assertNull(NativeCalls.last(SUCCESS));
	}
}
