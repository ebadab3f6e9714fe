/*
 * Tests the YiFan account bridge end to end on a started AppActivity, reading every reply from the
 * recorded CallbackCPPFunction calls. Register, login, social binding, old-user lookup, the
 * abnormal-user check, the current-user setters, logout, the device id and account deletion are
 * run in sequence on one account. Other tests cover the error replies and the Facebook sign-in
 * result paths. setUp logs out first because the bridge keeps the current user in static state
 * shared by every test in the JVM.
 */
package com.dalnezo.playcity.bridge.sdk.yifan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.facebook.Profile;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.zenratra.auth.social.SocialLoginManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.YFDatabaseManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class YiFanAuthBridgeTest {

    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AndroidCommon.setNativeEnabled();
        YiFanAuthBridge.logoutYiFan();
        NativeCalls.clear();
    }

    // The request JSON with ' for ".
    public static String json(String json) {
        return json.replace('\'', '"');
    }

    /**
     * Parses the newest callback's JSON after checking it went to funcId. A later call with
     * another id makes this fail, so it must be read right after the call it answers.
     */
    public static JSONObject answer(int funcId) {
        Object[] call = NativeCalls.last("AndroidCommon.CallbackCPPFunction");
        assertEquals(funcId, call[0]);
        return JSON.parseObject((String) call[1]);
    }

    /**
     * Registers a new account and returns its reply. On success, "error_code_or_archive_id"
     * carries the archive id and "error_msg_or_user_id" carries the user id, which the other
     * helpers read back.
     */
    private static JSONObject register(int funcId) {
        YiFanAuthBridge.registerYiFan(funcId);
        assertTrue(answer(funcId).getBooleanValue("is_success"));
        return answer(funcId);
    }

    /**
     * Binds fbId as the Facebook id of the account in a register reply, passing the callback id
     * inside the JSON as "funcId" rather than as a separate argument.
     */
    private static JSONObject bindFacebook(JSONObject user, String fbId, int funcId) {
        YiFanAuthBridge.registerSocialIdToYiFan(json("{'archive_id':" + user.getIntValue("error_code_or_archive_id")
                + ",'user_id':'" + user.getString("error_msg_or_user_id") + "','current_bind_social_type':'facebook',"
                + "'current_bind_social_id':'" + fbId + "','funcId':" + funcId + "}"));
        return answer(funcId);
    }

    @Test
    public void accountLivesFromRegisterToDelete() {
        JSONObject reg = register(1);
        String user = reg.getString("error_msg_or_user_id");
        int archive = reg.getIntValue("error_code_or_archive_id");
        YiFanAuthBridge.loginYiFanForId(json("{'user_id':'" + user + "','current_social_id':''}"), 2);
        // Logging in with an empty social id must succeed with error code 0 and an empty message.
        assertEquals(JSON.parseObject(json("{'is_success':true,'error_code':0,'error_msg':''}")), answer(2));

        String fbId = "fb-" + user;
        JSONObject bound = bindFacebook(reg, fbId, 3);
        // The four fields are joined into one string so that a single assertion shows every
        // mismatch. A successful bind returns the archive id, the bound social id and the user id.
        assertEquals(true + " " + archive + " " + fbId + " " + user, bound.getBooleanValue("is_success") + " "
                + bound.getIntValue("error_code_or_archive_id") + " " + bound.getString("error_msg_or_social_id") + " " + bound.getString("user_id"));
        YiFanAuthBridge.getOldUserInfo(json("{'social_type':'facebook','social_id':'" + fbId + "','funcId':4}"));
        assertEquals(user, answer(4).getString("user_id"));
        YiFanAuthBridge.loginYiFanForId(json("{'user_id':'" + user + "','current_social_type':'facebook','current_social_id':'" + fbId + "'}"), 5);
        assertTrue(answer(5).getBooleanValue("is_success"));
        YiFanAuthBridge.abnormalUser(json("{'user_id':'" + user + "','archive_id':" + archive + ",'action_type':0,'funcId':6}"));
        assertEquals(JSON.parseObject(json("{'abnormal_user':0,'is_success':true}")), answer(6));

        YiFanAuthBridge.setCurrentUserId(user);
        YiFanAuthBridge.setCurrentArchiveId(archive);
        YiFanAuthBridge.setCurrentBoundSocials("facebook");
        // The old user id is expected to be the user id and archive id joined by "-", for example
        // "u1-5" for user "u1" and archive 5.
        assertEquals(user + "-" + archive, YiFanAuthBridge.getOldUserId());
        assertEquals("facebook", YiFanAuthBridge.getCurrentBoundSocials());
        YiFanAuthBridge.logoutYiFan();
        // After logout the concatenation must be "0". This requires the user id, the old user id
        // and the bound socials to be empty strings rather than null, and the archive id to be 0.
        assertEquals("0", YiFanAuthBridge.getCurrentUserId() + YiFanAuthBridge.getCurrentArchiveId()
                + YiFanAuthBridge.getOldUserId() + YiFanAuthBridge.getCurrentBoundSocials());

        // After cleanDID, getDID must create a fresh id, store it under "uuid" in
        // AndroidCommon.shared, and return that same id on the next call.
        YiFanAuthBridge.cleanDID();
        String did = YiFanAuthBridge.getDID();
        assertEquals(did, AndroidCommon.shared.getString("uuid", ""));
        assertEquals(did, YiFanAuthBridge.getDID());

        // A record is written with cloud records enabled, so that deleting the account can be
        // shown to remove it as well.
        YFDatabaseManager.SetYiFanCloudEnabled(true);
        YFDatabaseManager.SetYiFanStringRecord("dish", "noodles");
        YiFanAuthBridge.deleteUserAccount(json("{'archive_id':" + archive + ",'user_id':'" + user + "'}"), 7);
        assertEquals(JSON.parseObject(json("{'is_success':true}")), answer(7));
        assertFalse(YFDatabaseManager.ExistYiFanRecordKey("dish", false));
    }

    @Test
    public void loginWithAnUnknownIdAndBindingAnotherUsersSocialIdFail() {
        YiFanAuthBridge.loginYiFanForId(json("{'user_id':'nobody','current_social_id':''}"), 11);
        // An unknown user id must be rejected with code 1002 and a non-empty message.
        assertEquals(1002, answer(11).getIntValue("error_code"));
        assertFalse(answer(11).getBooleanValue("is_success") || answer(11).getString("error_msg").isEmpty());

        JSONObject first = register(12);
        String fbId = "fb-" + first.getString("error_msg_or_user_id");
        bindFacebook(first, fbId, 13);
        // A second account binding a Facebook id already bound to the first must fail with 1004 in
        // the archive-id field.
        JSONObject taken = bindFacebook(register(14), fbId, 15);
        assertFalse(taken.getBooleanValue("is_success"));
        assertEquals(1004, taken.getIntValue("error_code_or_archive_id"));
    }

    /**
     * Starts a Facebook sign-in, takes the activity it started for a result, and feeds resultCode
     * and data back as that activity's result. It then runs the main looper until idle so that
     * work posted from the result is done before the reply is read.
     */
    private JSONObject facebookAnswers(int resultCode, Intent data, int funcId) {
        YiFanAuthBridge.getSocialInfo("facebook", funcId);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return answer(funcId);
    }

    @Test
    public void facebookSignInAnswersTheSocialIdOrCancelOrTheError() {
        Intent user = new Intent().putExtra("id", "fb-42").putExtra("name", "Ann");
        assertEquals(JSON.parseObject(json("{'is_success':true,'social_type':'facebook','social_id':'fb-42'}")),
                facebookAnswers(Activity.RESULT_OK, user, 21));
        assertEquals(JSON.parseObject(json("{'is_success':false,'error_code':0,'error_msg':'Cancel'}")),
                facebookAnswers(Activity.RESULT_CANCELED, null, 22));
        // Any result other than OK or CANCELED is expected to be reported as error code 4 with a
        // message.
        JSONObject failed = facebookAnswers(Activity.RESULT_FIRST_USER, null, 23);
        assertEquals(4, failed.getIntValue("error_code"));
        assertFalse(failed.getBooleanValue("is_success") || failed.getString("error_msg").isEmpty());

        // The successful sign-in above leaves a current profile, and a successful logout must
        // clear it.
        assertNotNull(Profile.getCurrentProfile());
        assertTrue(SocialLoginManager.logout(activity));
        assertNull(Profile.getCurrentProfile());
    }
}
