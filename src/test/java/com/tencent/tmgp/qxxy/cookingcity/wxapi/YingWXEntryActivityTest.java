/*
 * Checks WeChat sharing under Robolectric: the toast when the app is missing, how
 * YingWXEntryActivity turns a share reply into the Common.ShareImageToWeixinComplete callback, and
 * the content URI built for a file. Callbacks are observed through NativeCalls, which the shadows
 * fill.
 */
package com.tencent.tmgp.qxxy.cookingcity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Common;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class YingWXEntryActivityTest {

	@Before
	public void start() {
		// Fully sets up AppActivity first. The file URI test reads AppActivity._activity
		// afterwards.
		Robolectric.buildActivity(AppActivity.class).setup();
		// Cleared after setup, so calls made during startup don't count toward the assertions.
		NativeCalls.clear();
	}

	@Test
	public void withNoWeChatAppTheShareEndsInTheNotInstalledToast() {
		// The test environment has no WeChat app, so the share stops at a toast whose text must
		// match exactly, and no completion is recorded.
		Common.shareImageToWeixin("assets/images/android-logo-mask.png", SendMessageToWX.Req.WXSceneSession, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(NativeCalls.of("Common.ShareImageToWeixinComplete").isEmpty());
	}

	@Test
	public void aShareReplyReportsSuccessOnlyForErrOkAndFinishes() throws Exception {
		// The state shareImageToWechat leaves once the request is sent to WeChat.
		Field sharing = YingWXEntryActivity.class.getDeclaredField("is_share_image_now");
		sharing.setAccessible(true);
		int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
				BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_SENT_FAILED};
		for (int code : codes) {
			// Set before each reply, so every iteration starts with a share pending, whatever the
			// previous onResp left in the static field.
			sharing.set(null, true);
			YingWXEntryActivity entry = Robolectric.buildActivity(YingWXEntryActivity.class).create().get();
			// Clears the finishing flag, so the isFinishing check can only pass because onResp
			// finished the activity.
			shadowOf(entry).resetIsFinishing();
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = code;
			entry.onResp(resp);
			// Element 0 is the success flag. It is true for ERR_OK, the first code, and false for
			// the four failure codes.
			assertEquals(code == BaseResp.ErrCode.ERR_OK, NativeCalls.last("Common.ShareImageToWeixinComplete")[0]);
			assertTrue(entry.isFinishing());
		}
		// Each reply gives one completion, so five codes give five entries.
		assertEquals(codes.length, NativeCalls.of("Common.ShareImageToWeixinComplete").size());

		// With no share pending, a reply is not a share's: nothing is reported.
		Robolectric.buildActivity(YingWXEntryActivity.class).create().get().onResp(new SendMessageToWX.Resp());
		// The field is not set again, so this reply meets whatever state the last onResp left, and
		// the count must stay at five.
		assertEquals(codes.length, NativeCalls.of("Common.ShareImageToWeixinComplete").size());
	}

	@Test
	public void aFileIsOfferedToWeChatThroughTheAppsProvider() throws Exception {
		File image = new File(AppActivity._activity.getFilesDir(), "shot.png");
		new FileOutputStream(image).close();
		// The expected string pins both the provider authority and the files/shot.png ending for a
		// file directly under getFilesDir.
		assertEquals("content://com.tencent.tmgp.qxxy.cookingcity.fileprovider/files/shot.png",
				YingWXEntryActivity.getFileUri(AppActivity._activity, image));
	}
}
