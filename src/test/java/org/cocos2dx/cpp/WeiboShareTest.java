/*
 * Shares one bundled image with the text "My soup" three times through Common.shareImageToWeibo.
 * Each time it reads the intent started for a result, checks its text and image extras, answers it
 * with a result code, and records the first argument of the native completion callback. RESULT_OK
 * is the only code that reports true; RESULT_CANCELED and RESULT_FIRST_USER both report false. The
 * authorization toast must also appear during the run.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

	@Test
	public void sharesTheAssetImageWithTheTextAndReportsEachResult() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		NativeCalls.clear();
		// These static fields hold the API handle and the authorization flag, and they outlive a
		// single test. Clearing them here makes authorization run again, so the toast checked at
		// the end comes from this run.
		WeiboShare.mWBAPI = null;
		WeiboShare.AuthSucceed = false;

		// An image the platform ships among the app's assets.
		String asset = "assets/images/android-logo-mask.png";
		List<Object> reported = new ArrayList<>();
		for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER}) {
			Common.shareImageToWeibo(asset, "My soup", false);
			// The share is posted to the main looper, so it must run before the started intent
			// exists to be read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
			// The intent text is the caller's text followed by two spaces and a fixed suffix.
			assertEquals("My soup  @ExampleGame", share.getStringExtra("text"));
			assertTrue(share.getByteArrayExtra("image").length > 0);
			shadowOf(activity).receiveResult(share, result, null);
			reported.add(NativeCalls.last("WeiboShare.ShareImageToWeiboComplete")[0]);
		}
		assertEquals("微博授权成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(true, false, false), reported);
		assertEquals(3, NativeCalls.of("WeiboShare.ShareImageToWeiboComplete").size());
	}
}
