/*
 * Drives YSDKCallback, built around the YSDK singleton, with YSDK result objects. It checks what
 * the user sees and what reaches YSDKApi: an account choice on wake-up, anti-addiction dialogs and
 * their reports, and logout. An AppActivity is built before each test so that dialogs and toasts
 * have a host.
 */
package com.zeus.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YSDKCallbackTest {

	private final YSDKCallback callback = new YSDKCallback(YSDK.getInstance());

	@Before
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	private static ViewGroup shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Child 0 of the content frame is the dialog's own layout, whose children the tests index.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void wakeUpWithAnotherAccountSwitchesToTheChosenOne() {
		WakeupRet wakeup = new WakeupRet();
		// With this flag the callback shows an alert. Clicking its neutral button is expected to
		// toast and to log useLaunchAccount=true.
		wakeup.flag = 3303;
		callback.OnWakeupNotify(wakeup);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("选择使用拉起账号", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("YSDKApi").stream().anyMatch(l -> l.msg.contains("useLaunchAccount=true")));
	}

	@Test
	public void antiAddictionInstructionsShowADialogAndAreReported() {
		AntiAddictRet ret = new AntiAddictRet();
		ret.ruleFamily = "minor";
		ret.type = 1;
		ret.title = "休息一下";
		ret.content = "今日游戏时间已到";
		// Records YSDKApi already holds from earlier tests are counted, so the assertions measure
		// only this test's reports.
		int reported = YSDKApi.getAntiAddictRecords().size();

		callback.onLoginLimitNotify(ret);
		ViewGroup shown = shownDialog();
		assertEquals("休息一下", ((TextView) shown.getChildAt(0)).getText().toString());
		// With type 1, onTimeLimitNotify is expected to add exactly one record, and that record
		// starts with reportAntiAddictExecute.
		callback.onTimeLimitNotify(ret);
		List<String> records = YSDKApi.getAntiAddictRecords();
		assertEquals(reported + 1, records.size());
		assertTrue(records.get(reported).startsWith("reportAntiAddictExecute"));
		// The third child of the dialog closes it.
		shown.getChildAt(2).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Type 3 carries a url. Clicking the first child of its dialog is expected to add one more
		// report.
		ret.type = 3;
		ret.url = "http://127.0.0.1/rules";
		callback.onTimeLimitNotify(ret);
		shownDialog().getChildAt(0).performClick();
		assertEquals(reported + 2, YSDKApi.getAntiAddictRecords().size());
	}

	@Test
	public void logoutSignsOutAndAnswers() {
		YSDKApi.login(ePlatform.WX);
		shadowOf(Looper.getMainLooper()).idle();
		// After the login is processed, getLoginRecord answers 0; after logout it must not.
		assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
		boolean[] answered = {false};
		// The flag is read without idling the looper, so logout is expected to answer
		// synchronously.
		YSDK.getInstance().logout(() -> answered[0] = true);
		assertTrue(answered[0]);
		assertNotEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
	}
}
