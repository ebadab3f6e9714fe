/*
 * Tests the Common bridge the game calls for clipboard, app and device facts, network state,
 * haptics and vibration, and orientation. It also covers store and web intents, mail and share
 * sheets, gallery saves, dev-only alerts, online params, privacy agreement and social sign-in ids.
 * Each test starts from a freshly resumed AppActivity with NativeCalls cleared. Answers are read
 * from NativeCalls or from the activity's started intents, taken in order through started() and
 * chosen(). Two shadows fill gaps in the runtime: one records two-argument haptic feedback, and
 * one decodes images opened by file descriptor.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.graphics.ImageDecoder;
import android.view.HapticFeedbackConstants;
import android.view.Surface;
import android.view.View;

import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.sdk.yifan.YiFanAuthBridge;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.zenratra.auth.YFAuthAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowVibrator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	/**
	 * The package name the tests expect from Common and inside store and settings URIs.
	 */
	private static final String PKG = "com.tencent.tmgp.qxxy.cookingcity";

	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		NativeCalls.clear();
	}

	/**
	 * Advances the main looper by whole seconds, running every task due by then.
	 */
	private static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private Intent started() {
		// Each call takes the next intent the activity started, in order, and gives null when none
		// is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	// The intent a chooser offers.
	private Intent chosen() {
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The offered intent travels inside the chooser as EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void clipboardAnswersTheCopiedTextOrEmptyOnceThePollsRunOut() {
		Common.CopyToClipboard("code-42");
		Common.GetStringFromClipboard();
		// With text already on the clipboard, the answer is expected at once, without idling.
		assertEquals("code-42", NativeCalls.last("Common.HandleGetStringFromClipboard")[0]);

		activity.getSystemService(ClipboardManager.class).clearPrimaryClip();
		NativeCalls.clear();
		Common.GetStringFromClipboard();
		idle(10);
		// Within ten seconds of polling an empty clipboard nothing is answered. By twelve seconds
		// exactly one answer, an empty string, has come.
		assertNull(NativeCalls.last("Common.HandleGetStringFromClipboard"));
		idle(2);
		assertEquals(1, NativeCalls.of("Common.HandleGetStringFromClipboard").size());
		assertEquals("", NativeCalls.last("Common.HandleGetStringFromClipboard")[0]);

		// A clip that arrives while polling is the answer.
		NativeCalls.clear();
		Common.GetStringFromClipboard();
		idle(2);
		Common.CopyToClipboard("late");
		// The clip is copied two seconds into polling and is answered once. The remaining time
		// shows that no second answer follows.
		idle(12);
		assertEquals(1, NativeCalls.of("Common.HandleGetStringFromClipboard").size());
		assertEquals("late", NativeCalls.last("Common.HandleGetStringFromClipboard")[0]);
	}

	@Test
	public void answersAppAndDeviceFactsAndTheStoreChannel() throws Exception {
		assertEquals(1, Common.GetGameVersionCode());
		assertEquals("1.0.0", Common.GetGameVersion());
		assertEquals(PKG, Common.GetPackageName());
		assertEquals("android" + Build.VERSION.RELEASE, Common.GetSystemVersion());
		assertEquals(Build.MODEL, Common.GetSystemDevice());
		Locale locale = Locale.getDefault();
		TimeZone zone = TimeZone.getDefault();
		// Default locale and time zone are global to the JVM, so they are restored in finally even
		// when an assertion fails.
		try {
			Locale.setDefault(Locale.CHINA);
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			assertEquals("zh", Common.GetSystemLanguage());
			assertTrue(Common.IsChinaLocale() && Common.IsChinaTimeZone());
			Locale.setDefault(Locale.TAIWAN);
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
			// Locale and time zone are checked separately; Taiwan and Hong Kong must fail both
			// checks.
			assertFalse(Common.IsChinaLocale() || Common.IsChinaTimeZone());
		} finally {
			Locale.setDefault(locale);
			TimeZone.setDefault(zone);
		}
		assertFalse(Common.isPad());
		// The xlarge screen qualifier makes isPad answer true.
		RuntimeEnvironment.setQualifiers("+xlarge");
		assertTrue(Common.isPad());
		assertFalse(Common.IsNotchFullScreen());
		// The capture path ends in DCIM/Camera with "common", fourteen digits and ".jpg".
		assertTrue(Common.getCaptureImgPath().matches(".*/DCIM/Camera/common\\d{14}\\.jpg"));
		assertEquals(activity.getFilesDir() + "/k3games/common/a.png", Common.getSDCardPath("a.png"));
		// getSDCardPath is expected to create the k3games/common folder under the files dir, not
		// only to name it.
		assertTrue(new File(activity.getFilesDir(), "k3games/common").isDirectory());

		assertEquals("yingyongbao", Common.getUmengChannel());
		assertTrue(Common.CheckIsChinaChannel());
		// Every public method matching is...Channel is invoked statically, and only
		// isYingyongbaoChannel may answer true. Any other channel check that answers true fails
		// here, with its name as the message.
		for (Method m : Common.class.getMethods()) {
			if (m.getName().matches("is.+Channel")) {
				assertEquals(m.getName(), m.getName().equals("isYingyongbaoChannel"), m.invoke(null));
			}
		}
	}

	@Test
	public void networkAnswersFollowTheConnectivityState() {
		assertTrue(Common.IsNetworkReachability());
		assertTrue(Common.isInternetConnect());

		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// A null active network makes both reachability checks answer false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Common.IsNetworkReachability());
		assertFalse(Common.isInternetConnect());
	}

	// Robolectric records only the one-argument performHapticFeedback; this records the other.
	@Implements(View.class)
	public static class ShadowHapticView extends ShadowView {
		/**
		 * Static, so the test can read what the shadow recorded. It is cleared at the start of the
		 * test that uses it.
		 */
		static final List<Integer> performed = new ArrayList<>();

		@Implementation
		protected boolean performHapticFeedback(int feedbackConstant, int flags) {
			performed.add(feedbackConstant);
			return true;
		}
	}

	@Test
	@Config(shadows = ShadowHapticView.class)
	public void hapticsReachTheEngineViewAndTheVibratorRunsAndStops() {
		ShadowHapticView.performed.clear();
		Common.VibrateActionLight();
		Common.VibrateActionMedium();
		Common.VibrateActionHeavy();
		// Light and medium both map to CLOCK_TICK, and heavy maps to LONG_PRESS.
		assertEquals(Arrays.asList(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.CLOCK_TICK,
				HapticFeedbackConstants.LONG_PRESS), ShadowHapticView.performed);

		// A pattern of four timings with repeat -1 must leave the vibrator vibrating with a
		// pattern of the same length until StopVibrator cancels it.
		Common.RunVibrator(0, 100, 50, 200, -1);
		ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
		assertTrue(vibrator.isVibrating());
		assertEquals(4, vibrator.getPattern().length);
		Common.StopVibrator();
		assertTrue(vibrator.isCancelled());
	}

	@Test
	public void orientationFollowsTheDisplayRotation() {
		// Pairs of degrees in _orientation and the expected code: 0 to 3, 90 to 2, 180 to 4, 270
		// to 1, and any other angle, here 45, to 0. Only 90 counts as landscape left.
		int[][] map = {{0, 3}, {90, 2}, {180, 4}, {270, 1}, {45, 0}};
		for (int[] pair : map) {
			AppActivity._orientation = pair[0];
			assertEquals(pair[1], Common.GetCurOrientation());
			assertEquals(pair[0] == 90, Common.IsScreenLandscapeLeft());
		}
		// Reset so that the rotation change below is what sets the value.
		AppActivity._orientation = 0;
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// After the display is rotated to 90 degrees, the configuration change is expected to set
		// _orientation to 90 and report code 2 to the game.
		controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		assertEquals(90, AppActivity._orientation);
		assertEquals(2, NativeCalls.last("Common.HandleAndroidScreenOrientation")[0]);
	}

	@Test
	public void storeRatingSettingsAndWebPagesStartTheirIntents() {
		Common.UpdateAppVersion();
		// UpdateAppVersion and comment(false) both open the store page for the package.
		assertEquals(Uri.parse("market://details?id=" + PKG), started().getData());
		Common.comment(false);
		assertEquals(Uri.parse("market://details?id=" + PKG), started().getData());
		Common.GoToAppSystemSetting();
		Intent settings = started();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:" + PKG, settings.getDataString());

		// The app link is opened only when something can handle it.
		Common.openUrl("https://example.com/b", "app://a");
		// With no handler for the app link, the web URL is opened instead.
		assertEquals("https://example.com/b", started().getDataString());
		Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("app://a"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, new ResolveInfo());
		Common.openUrl("https://example.com/b", "app://a");
		assertEquals("app://a", started().getDataString());

		Common.shareToWeibo();
		// shareToWeibo follows the same rule: it opens the web page unless its app link resolves.
		assertEquals("https://weibo.com/WEIBO_UID", started().getDataString());
		Intent weibo = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=WEIBO_UID"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(weibo, new ResolveInfo());
		Common.shareToWeibo();
		assertEquals("sinaweibo://userinfo?uid=WEIBO_UID", started().getDataString());

		Common.getPrivacyPolicy();
		Common.getInstruction();
		Common.shareToFacebook();
		// The three page openers each start a VIEW intent that carries data.
		for (int i = 0; i < 3; i++) {
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(view.getData() != null);
		}
	}

	@Test
	public void mailAndShareSheetsStartOnlyWhileRunning() throws Exception {
		Common.ContactUs("order 7");
		Intent mail = chosen();
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject wraps the store channel and the given text in the app title.
		assertEquals("Cooking City (yingyongbao-order 7)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Common.ContactUsWithMoreInfo("bug", "the body");
		mail = chosen();
		assertEquals("cc@mail.example", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
		assertEquals("the body", mail.getStringExtra(Intent.EXTRA_TEXT));
		// ContactUsWithMoreInfo also copies the body to the clipboard.
		assertEquals("the body", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

		Common.sendTxt("hi");
		assertEquals("hi", chosen().getStringExtra(Intent.EXTRA_TEXT));
		File image = new File(activity.getFilesDir(), "shot.png");
		// An empty file is enough here; the shared URI only needs a file that can be opened.
		new FileOutputStream(image).close();
		Common.sendEmail(image.getPath());
		Intent mailed = chosen();
		Common.sendFile(image.getPath());
		Intent filed = chosen();
		// sendFile offers the file typed as application/json.
		assertEquals("application/json", filed.getType());
		Common.sendImageFile(image.getPath());
		// Each offers the file as a content URI of the app's provider that the receiver may read.
		for (Intent shared : new Intent[]{mailed, filed, chosen()}) {
			Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
			// The authority is the installer package name plus ".fileprovider", and the receiver
			// gets a read grant on the URI.
			assertEquals(AppActivity.GetInstallerPackageName() + ".fileprovider", uri.getAuthority());
			assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			assertTrue(activity.getContentResolver().openInputStream(uri) != null);
		}
		Common.share();
		// The share text ends with the package name.
		assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith(PKG));

		// After pause the activity is no longer running, so none of these calls starts an intent.
		controller.pause();
		Common.ContactUs("x");
		Common.ContactUsWithMoreInfo("x", "y");
		Common.sendTxt("x");
		Common.sendImageFile(image.getPath());
		assertNull(started());
	}

	// Robolectric 4.18 has no decoder from a file descriptor on SDK 35 (MediaStore's insertImage
	// reads the file that way); this one decodes the file's bytes.
	@Implements(ImageDecoder.class)
	public static class ShadowFileImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
			// Reads the whole file through the descriptor and hands the bytes to the byte-array
			// decoder.
			byte[] data = new FileInputStream(fd).readAllBytes();
			return nCreate(data, 0, data.length, preferAnimation, src);
		}
	}

	@Test
	@Config(shadows = ShadowFileImageDecoder.class)
	public void savesAnImageWithThePermissionOrAfterAskingForIt() throws Exception {
		File image = writeImage();
		// With the storage permission granted, the save runs at once and answers true; a missing
		// file answers false.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Common.saveImageToGallery(image.getPath());
		assertEquals(true, NativeCalls.last("Common.saveImageToGalleryComplete")[0]);
		Common.saveImageToGallery(new File(activity.getFilesDir(), "missing.png").getPath());
		assertEquals(false, NativeCalls.last("Common.saveImageToGalleryComplete")[0]);

		// Without the permission AppActivity asks and hands the answer on.
		NativeCalls.clear();
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// While the permission is denied, the save waits on the permission request, so nothing is
		// answered yet.
		Common.saveImageToGallery(image.getPath());
		assertNull(NativeCalls.last("Common.saveImageToGalleryComplete"));
		answerStoragePermission(false);
		assertEquals(false, NativeCalls.last("Common.saveImageToGalleryComplete")[0]);
		// A second save after the denial asks again. Granting lets it complete, giving two answers
		// in total, and the pending path is left empty.
		Common.saveImageToGallery(image.getPath());
		answerStoragePermission(true);
		assertEquals(true, NativeCalls.last("Common.saveImageToGalleryComplete")[0]);
		assertEquals(2, NativeCalls.of("Common.saveImageToGalleryComplete").size());
		assertEquals("", AppActivity.saveImageToGalleryPath);
	}

	// The system's answer to the activity's storage permission request.
	private void answerStoragePermission(boolean granted) {
		// Android records the permission request as an activity started for result. Answering it
		// with the names and results extras delivers the outcome to the activity's permission
		// callback.
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Granting in the shadow app as well makes later permission checks agree with the answer.
		if (granted) {
			shadowOf(activity.getApplication()).grantPermissions(storage);
		}
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
						new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
	}

	private File writeImage() throws IOException {
		File image = new File(activity.getFilesDir(), "shot.png");
		// A 4 by 4 ARGB PNG gives the decoder a real image to read.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", image);
		return image;
	}

	@Test
	public void devFlagGatesTheAlertAndToast() {
		Common.setGameIsDev(false);
		assertFalse(AndroidCommon.isDev);
		// With dev off, ShowAlert and ShowToast show nothing.
		Common.ShowAlert("t", "c");
		Common.ShowToast("hello", "", 1f);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, ShadowToast.shownToastCount());

		Common.setGameIsDev(true);
		assertTrue(AndroidCommon.isDev);
		Common.ShowAlert("t", "c");
		Common.ShowToast("hello", "", 3f);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		Common.setGameIsDev(false);
		AndroidCommon.isDev = true; // its default
	}

	@Test
	public void platformOddsAndEnds() {
		// share_enabled is expected as "1", and an absent key as "".
		assertEquals("1", Common.getOnlineParam("share_enabled"));
		assertEquals("", Common.getOnlineParam("absent"));
		Common.SetOtherInviterFirebaseID("inviter-9");
		assertEquals("inviter-9", Common.GetParentInviterFirebaseID());
		assertFalse(Common.IsTestEnv());
		assertEquals("100", Common.GetSDKVersion());

		// The policy starts unagreed. The positive button of the dialog that ShowPrivacyPolicy
		// posts records the agreement.
		assertFalse(Common.isAgreePrivacyPolicy());
		Common.ShowPrivacyPolicy();
		// idle(0) runs the posted dialog show before its button is looked up.
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(Common.isAgreePrivacyPolicy());
	}

	@Test
	public void socialIdsAnswerForTheMatchingSignInTypeOnly() {
		// Signed out first so that no earlier sign-in leaks into this test.
		YFAuthAgent.signOut();
		assertEquals("", Common.GetWechatUserId());
		signIn("weixin", "wx-7");
		// Each id answers only while the current bound social type matches it; the other ids
		// answer empty.
		assertEquals("wx-7", Common.GetWechatUserId());
		assertEquals("", Common.GetQQUserId());
		assertEquals("", Common.GetGoogleUserId());
		assertFalse(Common.IsGoogleLoggedIn());
		signIn("qq", "qq-7");
		assertEquals("qq-7", Common.GetQQUserId());
		assertEquals("", Common.GetWechatUserId());
		signIn("google", "g-7");
		assertEquals("g-7", Common.GetGoogleUserId());
		assertTrue(Common.IsGoogleLoggedIn());
		// Signing out clears the Google login state.
		YFAuthAgent.signOut();
		assertFalse(Common.IsGoogleLoggedIn());
	}

	private static void signIn(String type, String id) {
		// Registers a bound social type and id through YiFanAuthBridge, leaving the other fields
		// empty or zero.
		YiFanAuthBridge.registerSocialIdToYiFan("{\"user_id\":\"\",\"archive_id\":0,\"current_bind_social_type\":\"" + type
				+ "\",\"current_bind_social_id\":\"" + id + "\",\"related_social_type\":\"\",\"related_social_id\":\"\",\"funcId\":1}");
	}
}
