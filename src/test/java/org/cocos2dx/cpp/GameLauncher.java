/*
 * Starts AppActivity and prints what it produced rather than asserting. The activity goes through
 * its lifecycle, the view tree is printed, then the C++ side's start-up calls are played in their
 * order and the recorded native calls and log lines are printed. NativeCalls is cleared first so
 * the dump holds only this run's calls.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.CTLogger;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: runs AppActivity in Robolectric through create, start and resume, prints what the
 * screen holds, plays the C++ side's start-up calls, prints what the C++ side received and the
 * log, then pauses and destroys the activity. README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void start() {
		NativeCalls.clear();
		// visible() attaches the window, so the printed views have their measured sizes.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible();
		AppActivity activity = controller.get();
		// Shows whether resuming set the static running flag and the activity reference, and the
		// orientation.
		System.out.println("== AppActivity resumed, isRunning=" + AppActivity.isRunning
				+ ", _activity set=" + (AppActivity._activity == activity) + ", orientation=" + AppActivity._orientation);
		System.out.println("== the screen");
		printViews(activity.getWindow().getDecorView(), "  ");

		playNativeStart();

		System.out.println("== what the C++ side received");
		System.out.print(NativeCalls.dump());
		System.out.println("== the log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("  " + item.type + " " + item.tag + ": " + item.msg);
		}
		// Pausing and destroying shows in the last line whether the running flag is cleared again.
		controller.pause().stop().destroy();
		System.out.println("== paused and destroyed, isRunning=" + AppActivity.isRunning);
	}

	// The C++ side's start-up calls.
	private static void playNativeStart() {
		// Native callbacks and logging are enabled first, so the calls that follow are recorded.
		AndroidCommon.setNativeEnabled();
		CTLogger.setEnabled();
		YunbuPurchaseManager.init("CN", "zh", "Asia/Shanghai");
		// The policy is accepted before the guild and ads calls, which is what starts the ads.
		acceptPrivacyPolicy();
		GameGuild.SetGuildSelfUserInfo("{\"userId\":\"player-1\",\"name\":\"Chef\",\"level\":1,\"icon\":\"\"}");
		GameGuild.InitGuild();
		YunbuAdsManager.LoadAdsOnSdk();
		// Idling for three seconds runs work delayed on the main looper, such as the loading
		// started above, before the dump.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	// The game asks for the privacy policy at start; the player accepts it, which starts the ads.
	static void acceptPrivacyPolicy() {
		YunbuPurchaseManager.ShowPrivacyPolicy();
		// The dialog is shown through the main looper, so it exists only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the accept button posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void printViews(View view, String indent) {
		// One line per view: class, size and a hidden mark for views that are not visible.
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printViews(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
