/*
 * Exercises YFDatabaseManager's local typed records and its cloud archive through the native
 * callbacks that NativeCalls records. setUp builds the activity, enables native calls and clears
 * the record. The gl helper runs the main looper and then returns the newest call of a callback,
 * or null if that callback was never called. Some calls answer through answer(funcId) instead,
 * each request carrying its own funcId. The cloud switch gates every call, and CheckYiFanRecord
 * reports 0, 1 or 2 depending on how the local data compares with the cloud.
 */
package org.cocos2dx.cpp;

import static com.dalnezo.playcity.bridge.sdk.yifan.YiFanAuthBridgeTest.answer;
import static com.dalnezo.playcity.bridge.sdk.yifan.YiFanAuthBridgeTest.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.sdk.yifan.YiFanAuthBridge;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class YFDatabaseManagerTest {

	/**
	 * JUnit makes a new instance for each test, so every test saves and checks under its own user
	 * id and never sees another test's cloud archive.
	 */
	private final String user = UUID.randomUUID().toString();
	/**
	 * The same user and archive id 1 that SaveYiFansStorage(user, 1) writes, so the checks below
	 * compare against that save.
	 */
	private final String archive = json("{'user_id':'" + user + "','archive_id':'1'}");

	@Before
	public void setUp() {
		Robolectric.buildActivity(AppActivity.class).setup();
		AndroidCommon.setNativeEnabled();
		// Cleared after start-up so that callbacks fired while the activity launched are not
		// counted.
		NativeCalls.clear();
	}

	// The newest call of a native callback, after the GL thread has run.
	private static Object[] gl(String nativeName) {
		shadowOf(Looper.getMainLooper()).idle();
		return NativeCalls.last("YFDatabaseManager." + nativeName);
	}

	@Test
	public void recordsAndSavesFollowTheCloudSwitch() {
		// While the cloud is off, setters store nothing, saves fail with error -30002, the check
		// answers -1, and the label call never reaches its success callback.
		YFDatabaseManager.SetYiFanCloudEnabled(false);
		YFDatabaseManager.SetYiFanIntRecord("coins", 5);
		assertFalse(YFDatabaseManager.ExistYiFanRecordKey("coins", false));
		YFDatabaseManager.SaveYiFansStorage(user, 1);
		assertEquals(JSON.parseObject(json("{'error_code':-30002,'error_msg':'Cloud Storage is Disabled'}")),
				JSON.parseObject((String) gl("SaveYiFansStorageFailedCallBack")[0]));
		YFDatabaseManager.CheckYiFanRecord(archive);
		assertArrayEquals(new Object[]{-1, 0, "IsYiFanCloudEnabled False"}, gl("CheckYiFanRecordCallback"));
		YFDatabaseManager.SetYiFanLabelToCloud(user, "level", "3", 1);
		assertNull(gl("SetYiFanLabelToCloudSuccessCallBack"));

		YFDatabaseManager.SetYiFanCloudEnabled(true);
		// With the cloud on, the four typed setters persist. A false last argument reads the local
		// copy; the same getter with true reads the cloud copy, as seen further down.
		YFDatabaseManager.SetYiFanIntRecord("coins", 5);
		YFDatabaseManager.SetYiFanFloatRecord("speed", 1.5f);
		YFDatabaseManager.SetYiFanBoolRecord("vip", true);
		YFDatabaseManager.SetYiFanStringRecord("dish", "noodles");
		assertEquals("5 1.5 true noodles", YFDatabaseManager.GetYiFanIntRecord("coins", 0, false) + " "
				+ YFDatabaseManager.GetYiFanFloatRecord("speed", 0f, false) + " " + YFDatabaseManager.GetYiFanBoolRecord("vip", false, false)
				+ " " + YFDatabaseManager.GetYiFanStringRecord("dish", "", false));
		assertTrue(YFDatabaseManager.ExistYiFanRecordKey("dish", false));
		// Only listed keys that exist come back, so "no" is dropped. When none of the listed keys
		// exist, as in the next call, every record comes back in the order it was set, with values
		// as strings.
		assertEquals(json("{'keys':['dish'],'values':['noodles']}"), YFDatabaseManager.GetRequiredSignKeyValues(json("{'requiredSignKeys':['no','dish']}")));
		assertEquals(json("{'keys':['coins','speed','vip','dish'],'values':['5','1.5','true','noodles']}"),
				YFDatabaseManager.GetRequiredSignKeyValues(json("{'requiredSignKeys':['no']}")));

		YFDatabaseManager.SaveYiFansStorage(user, 1);
		assertArrayEquals(new Object[0], gl("SaveYiFansStorageSuccessCallBack"));
		YFDatabaseManager.SetYiFanLabelToCloud(user, "level", "3", 1);
		assertArrayEquals(new Object[0], gl("SetYiFanLabelToCloudSuccessCallBack"));
		YFDatabaseManager.Exit();
	}

	@Test
	public void checkComparesLocalWithCloudAndUpdateAdoptsOneSide() {
		YFDatabaseManager.SetYiFanCloudEnabled(true);
		YFDatabaseManager.CheckYiFanRecord(archive);
		// Nothing stored on either side answers 0. Saving coins=5 and then setting coins=6 locally
		// answers 1.
		assertArrayEquals(new Object[]{0, 0, ""}, gl("CheckYiFanRecordCallback"));
		YFDatabaseManager.SetYiFanIntRecord("coins", 5);
		YFDatabaseManager.SaveYiFansStorage(user, 1);
		YFDatabaseManager.SetYiFanIntRecord("coins", 6);
		YFDatabaseManager.CheckYiFanRecord(archive);
		assertArrayEquals(new Object[]{1, 0, ""}, gl("CheckYiFanRecordCallback"));

		// With the local data cleared and the cloud still holding coins=5, the check answers 2.
		// The cloud copy stays readable while the local key is gone.
		YFDatabaseManager.CleanYiFanLocalStorage();
		YFDatabaseManager.CheckYiFanRecord(archive);
		assertArrayEquals(new Object[]{2, 0, ""}, gl("CheckYiFanRecordCallback"));
		assertEquals(5, YFDatabaseManager.GetYiFanIntRecord("coins", 0, true));
		assertFalse(YFDatabaseManager.ExistYiFanRecordKey("coins", false));

		// Passing true copies the cloud into local storage, so the local coins become 5 again.
		YFDatabaseManager.UpdateYiFanRecord(true);
		assertArrayEquals(new Object[0], gl("UpdateYiFanRecordSuccessCallBack"));
		assertEquals(5, YFDatabaseManager.GetYiFanIntRecord("coins", 0, false));
		// Cleared so the next success callback can only come from the second update, not the one
		// left over from the first.
		NativeCalls.clear();
		YFDatabaseManager.UpdateYiFanRecord(false);
		assertArrayEquals(new Object[0], gl("UpdateYiFanRecordSuccessCallBack"));
		// After the update with false, the local coins key is gone even though the previous update
		// had just restored it.
		assertFalse(YFDatabaseManager.ExistYiFanRecordKey("coins", false));
	}

	@Test
	public void archiveQueriesAnswerThroughCallbackCPPFunction() {
		String fb = "fb-" + user;
		// Registering a social id answers on funcId 1 with the owning user id and its archive id.
		// The test saves under that pair so the account lookups below can find it.
		YiFanAuthBridge.registerSocialIdToYiFan(json("{'user_id':'','current_bind_social_type':'facebook','current_bind_social_id':'" + fb + "','funcId':1}"));
		String owner = answer(1).getString("user_id");
		int archiveId = answer(1).getIntValue("error_code_or_archive_id");
		// A bare JSON fragment without braces, so each request can embed it next to its own
		// funcId.
		String id = json("'user_id':'" + owner + "','archive_id':'" + archiveId + "',");
		YFDatabaseManager.SetYiFanCloudEnabled(true);
		YFDatabaseManager.SetYiFanStringRecord("dish", "noodles");
		YFDatabaseManager.SetYiFanIntRecord("coins", 5);
		YFDatabaseManager.SaveYiFansStorage(owner, archiveId);

		YFDatabaseManager.GetArchiveVersion(json("{" + id + "'funcId':2}"));
		long time = answer(2).getLongValue("timestamp");
		assertTrue(answer(2).getBooleanValue("is_success") && time > 0);
		YFDatabaseManager.GetArchive(json("{" + id + "'keys':['dish','no'],'funcId':3}"));
		// GetArchive returns only requested keys that exist, and its timestamp equals the
		// version's timestamp. The lookup by old user id carries no timestamp.
		assertEquals(JSON.parseObject(json("{'is_success':true,'timestamp':" + time + ",'vm':{'dish':'noodles'}}")), answer(3));
		YFDatabaseManager.GetOldArchiveWithOldUserId(json("{'user_id':'" + owner + "','keys':['coins'],'funcId':4}"));
		assertEquals(JSON.parseObject(json("{'is_success':true,'vm':{'coins':'5'}}")), answer(4));
		YFDatabaseManager.fetArcBysaccount(json("{'social_type':'facebook','social_id':'" + fb + "','is_fetch_storage':true,'funcId':5}"));
		assertEquals(JSON.parseObject(json("{'is_success':true,'timestamp':" + time + ",'vm':{'dish':'noodles','coins':'5'}}")), answer(5));
		// A null is_fetch_storage still answers success and the timestamp, but with an empty vm
		// instead of the stored values.
		YFDatabaseManager.fetArcBysaccount(json("{'social_type':'facebook','social_id':'" + fb + "','is_fetch_storage':null,'funcId':6}"));
		assertEquals(JSON.parseObject(json("{'is_success':true,'timestamp':" + time + ",'vm':{}}")), answer(6));

		YFDatabaseManager.DeleteArchiveWithArchiveId(json("{" + id + "'funcId':7}"));
		assertEquals(JSON.parseObject(json("{'is_success':true}")), answer(7));
		YFDatabaseManager.GetArchive(json("{" + id + "'keys':['dish'],'funcId':8}"));
		// Once the archive is deleted, the same GetArchive reports error code 4004 inside vm.
		assertEquals(4004, answer(8).getJSONObject("vm").getIntValue("error_code"));
	}
}
