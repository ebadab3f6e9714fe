/*
 * A static bridge that forwards game analytics calls to ZeusAnalytics, YFDataAgent and the Bugly
 * CrashReport. Most event methods send to ZeusAnalytics only while is_yunbu_analytic_active_ is
 * true, and to YFDataAgent only while is_yifan_eas_pro_analytic_active_ is true. Both flags start
 * false and change only through their setters, so nothing reaches either backend until those
 * setters run. Event properties arrive as JSON array text of {"key","value"} objects, with one
 * array for the ZeusAnalytics path and a separate one for the YFDataAgent path. Event names sent
 * to ZeusAnalytics pass through GetTrackingioEventName first.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.dalnezo.playcity.bridge.CTLogger;
import com.dalnezo.playcity.bridge.sdk.yifan.YiFanAuthBridge;
import com.tencent.bugly.crashreport.CrashReport;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.analytics.api.entity.PropsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager
{
	public static boolean is_dev_mode_ = false;

	private static boolean is_adjust_analytic_active_ = false;

	private static boolean is_fb_analytic_active_ = false;

	private static boolean is_ga_analytic_active_ = false;

	private static boolean is_umeng_analytic_active_ = false;

	private static boolean is_yifan_aliyun_analytic_active_ = false;

	/**
	 * Gates every ZeusAnalytics call in this class; set only by setYunbuAnalyticActive.
	 */
	private static boolean is_yunbu_analytic_active_ = false;

	/**
	 * Gates every YFDataAgent.trackEvents and trackUserSet call; set only by
	 * setYiFanEasProAnalyticActive.
	 */
	private static boolean is_yifan_eas_pro_analytic_active_ = false;

	static final String TAG = "AnalyticsManager";
	/**
	 * Sends the bare id with no properties and no name mapping.
	 */
	public static void AnalysisEvent(String eventId){
		if (is_yunbu_analytic_active_)
		{
			ZeusAnalytics.getInstance().customEvent(eventId);
		}
	}
	public static void AnalysisLevelFailedEvent(String major, String minor, String status,int failTime) {
		if(is_yunbu_analytic_active_){
			// Builds the level id by joining with underscores, e.g. "2", "5", "lose" becomes
			// "2_5_lose".
			String levelId = major+"_"+minor+"_"+status;
			ZeusAnalytics.getInstance().onLevelFailed(levelId);
		}
	}
	/**
	 * First sends both property lists through AnalysisParmsEvent, then reports the failure to
	 * ZeusAnalytics using eventName itself as the level id.
	 */
	public static void AnalysisLevelFailedEvent(String eventName, String property,String eventName_eas,String property_ease){
		AnalysisParmsEvent(eventName,property,eventName_eas,property_ease);
		if(is_yunbu_analytic_active_){
			ZeusAnalytics.getInstance().onLevelFailed(eventName);
		}
	}
	public static void  AnalysisLevelSuccessEvent(String major, String minor,String status,int survivalTime){
		if (is_yunbu_analytic_active_){
			String levelId = major+"_"+minor+"_"+status;
			ZeusAnalytics.getInstance().onLevelFinish(levelId);
		}
	}
	/**
	 * Same order as the failure overload: the property event goes out before the level-finish
	 * call.
	 */
	public static void  AnalysisLevelSuccessEvent(String eventName, String property,String eventName_eas,String property_ease){
		AnalysisParmsEvent(eventName,property,eventName_eas,property_ease);
		if (is_yunbu_analytic_active_)
		{
			ZeusAnalytics.getInstance().onLevelFinish(eventName);
		}
	}
	public static void AnalysisLevelStartEvent(String major, String minor,String status,int startCount){
		if (is_yunbu_analytic_active_){
			String levelId = major+"_"+minor+"_"+status;
			// The second argument is always the fixed string "main" for both level-start
			// overloads.
			ZeusAnalytics.getInstance().onLevelStart(levelId,"main");
		}
	}
	public static void AnalysisLevelStartEvent(String eventName, String property,String eventName_eas,String property_ease){
		AnalysisParmsEvent(eventName,property,eventName_eas,property_ease);
		if (is_yunbu_analytic_active_){
			ZeusAnalytics.getInstance().onLevelStart(eventName,"main");
		}
	}
	/**
	 * Works like AnalysisParmsEvent but attaches a numeric value to the ZeusAnalytics event. The
	 * two backends are handled in separate try blocks, so malformed text in property does not stop
	 * the property_ease event.
	 */
	public static void AnalysisSumParmsEvent(String eventName, String property,String eventName_eas,String property_ease, double number){
		try{
			
			// Throws JSONException on malformed text or when any element is not an object; the
			// catch below then skips the whole ZeusAnalytics event.
			JSONArray props = new JSONArray(property);
			int N = props.length();
			// An empty array sends nothing to ZeusAnalytics.
			if(N>0){
				int i=0;
				Bundle params = new Bundle();
				HashMap<String, String> yunbuProps = new HashMap<String, String>(N);
				ConcurrentHashMap<String, String> propMap = new ConcurrentHashMap<String, String>(N+1);
				

				propMap.put("custom_event",eventName);
				for(i=0;i<N;++i){
					JSONObject prop = props.getJSONObject(i);

					if (prop != null)
					{
						// optString yields "" for a missing key or value, so such entries are
						// still sent with an empty string.
						String key = prop.optString("key");
						String value = prop.optString("value");
						
						params.putString(key, value);

						if(is_umeng_analytic_active_){
							yunbuProps.put(key, value);
						}
						if (is_yunbu_analytic_active_)
						{
							yunbuProps.put(key, value);
						}
						// When keys repeat, the later entry overwrites the earlier one.
						propMap.put(key, value);
					}
				}

				if(is_yunbu_analytic_active_){
					String trackingio_event_name = GetTrackingioEventName(eventName);

					// The cast truncates toward zero, e.g. 3.7 is sent as 3 and -1.9 as -1.
					ZeusAnalytics.getInstance().customEventValue(trackingio_event_name, yunbuProps, (int)number);

				}

			}
			
		}catch(JSONException e) {
			e.printStackTrace();
		}
		// This branch reads property_ease and eventName_eas only, independent of whether the first
		// block succeeded.
		if (is_yifan_eas_pro_analytic_active_)
		{
			try{
				JSONArray props = new JSONArray(property_ease);
				int N = props.length();
				if(N>0){
					int i=0;
					HashMap<String, Object> propMap = new HashMap<String, Object>(N);
					for(i=0;i<N;++i){
						JSONObject prop = props.getJSONObject(i);
						
						if (prop != null)
						{
							String key = prop.optString("key");
							String value = prop.optString("value");
							propMap.put(key, value);
						}
					}
					// Values are the raw strings from the JSON; no number conversion is done.
					YFDataAgent.trackEvents(eventName_eas,propMap);
					
				}
				
			}catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Parses property for ZeusAnalytics and property_ease for YFDataAgent, each in its own try
	 * block. Any Exception from parsing or from either SDK call is caught and printed, so the
	 * method never lets one escape to its caller.
	 */
	public static void AnalysisParmsEvent(String eventName, String property,String eventName_eas,String property_ease){
		
		// Shared by both loops; each for statement resets it to 0.
		int i=0;
		try{
			JSONArray props = new JSONArray(property);
			int N = props.length();
			if(N>0){
				Bundle params = new Bundle();
				HashMap<String, String> yunbuProps = new HashMap<String, String>(N);
				ConcurrentHashMap<String, String> propMap = new ConcurrentHashMap<String, String>(N+1);
				propMap.put("custom_event",eventName);
				for(i=0;i<N;++i){
					JSONObject prop = props.getJSONObject(i);
					if (prop != null)
					{
						String key = prop.optString("key");
						String value = prop.optString("value");
						
						params.putString(key, value);

						if(is_umeng_analytic_active_){
							yunbuProps.put(key, value);
						}
						 if (is_yunbu_analytic_active_)
						{
							yunbuProps.put(key, value);
						}
					}

				}
				
				 if (is_yunbu_analytic_active_)
				{
					// Logs the raw JSON text before the mapped event name is resolved.
					CTLogger.devWithTag(TAG,"AnalysisParmsEvent json:"+property);
					String trackingio_event_name = GetTrackingioEventName(eventName);

					// Sent without a value, unlike customEventValue in AnalysisSumParmsEvent.
					ZeusAnalytics.getInstance().customEvent(trackingio_event_name, yunbuProps);
				}
				
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (is_yifan_eas_pro_analytic_active_)
		{
			try{
				// An empty array here sends nothing to YFDataAgent.
				JSONArray props = new JSONArray(property_ease);
				int N = props.length();
				if(N>0){
					HashMap<String, Object> propMap = new HashMap<String, Object>(N);
					for(i=0;i<N;++i){
						JSONObject prop = props.getJSONObject(i);

						if (prop != null)
						{
							String key = prop.optString("key");
							String value = prop.optString("value");
							propMap.put(key, value);
						}

					}

					
					YFDataAgent.trackEvents(eventName_eas, propMap);
				}

			}catch(JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void AnalyticEventForAdjust(String key)
	{
		
	}
	
	// 分析计费点事件
	public static void AnalyticBusinessEvent(String ProductId, int Quantity, String RealCurrencyType, String MoneyAmount, String Source)
	{
		
	}
	
	// 分析货币产出事件
	public static void AnalyticResourceProduct(String ItemType, float ItemId, String ItemAmount, String Source)
	{
		
	}
	
	// 分析货币消耗事件
	public static void AnalyticResourceConsume(String ItemType, float ItemId, String ItemAmount, String Source)
	{
		
	}

	public static void PerformanceAnalyticInit(String adNetName)
	{
		
	}

	public static void PerformanceAnalyticStart(String adsName)
	{
		
	}
	
	// 广告SDK流程分析记录 record adNetName 表示sdk 名称，step表示流程名称
	public static void PerformanceAnalyticStep(String adNetName, String step, int isSuccess)
	{
		
	}

	public static void PerformanceAnalyticEnd(String adNetName)
	{
		
	}

	//分析金币购买事件
	public static void AnalyticCoinProduct(int level,int thX)
	{
		
	}

	//道具购买事件
	public static void AnalyticPropBuy(String itemName,int itemNumber,double thX)
	{
		if (is_yunbu_analytic_active_)
		{
			// Wraps the single item in a one-element list; itemName is used both as the event
			// argument and as the props id.
			List<PropsInfo> props = new ArrayList<PropsInfo>();
			PropsInfo info = new PropsInfo();
			info.setPropsId(itemName);
			info.setPropsNum(itemNumber);
			props.add(info);

			// Purchases, uses and rewards all go through propsConsume and are told apart only by
			// the second argument: "buy", "use" or "bonus".
			ZeusAnalytics.getInstance().propsConsume(itemName, "buy", props);
		}
	}
	//道具使用事件
	public static void AnalyticPropUse(String itemName,int itemNumber,double thX)
	{
		if (is_yunbu_analytic_active_)
		{
			List<PropsInfo> props = new ArrayList<PropsInfo>();
			PropsInfo info = new PropsInfo();
			info.setPropsId(itemName);
			info.setPropsNum(itemNumber);
			props.add(info);

			ZeusAnalytics.getInstance().propsConsume(itemName, "use", props);
		}
	}
	//道具奖励事件
	public static void AnalyticPropReward(String itemName,int itemNumber,double thX,int get_from)
	{
		if (is_yunbu_analytic_active_)
		{
			List<PropsInfo> props = new ArrayList<PropsInfo>();
			PropsInfo info = new PropsInfo();
			info.setPropsId(itemName);
			info.setPropsNum(itemNumber);
			props.add(info);

			ZeusAnalytics.getInstance().propsConsume(itemName, "bonus", props);
		}
	}
	public static void SetUserUniqueID(String user_id)
	{
		// Not gated by any flag; the id reaches the crash reporter whenever this is called.
		CrashReport.setUserId(user_id);
	}
	public static void AnalyticUserLevel(int user_level)
	{
		if (is_yunbu_analytic_active_)
		{
			// Sent only while is_yunbu_analytic_active_ is true.
			ZeusAnalytics.getInstance().onUserLv(user_level);
		}
	}
	/**
	 * Sends a counted event with a single custom_event property to each active backend.
	 */
	public static void AnalysisSumEvent(String eventName,String eventName_eas,int number){
		if (is_yunbu_analytic_active_)
		{
			Map<String, String> eventInfo = new HashMap<String,String>();
			// The property keeps the original name while the event itself is sent under the mapped
			// name, e.g. "boost2_use_act" goes out as "event_3" with custom_event
			// "boost2_use_act".
			eventInfo.put("custom_event",eventName);

			String trackingio_event_name = GetTrackingioEventName(eventName);

			ZeusAnalytics.getInstance().customEventValue(trackingio_event_name, eventInfo, number);
		}

		if (is_yifan_eas_pro_analytic_active_)
		{
			// YFDataAgent receives eventName_eas with the same single property, but no count.
			Map<String, Object> eas_info = new HashMap<String, Object>();
			eas_info.put("custom_event",eventName);
			YFDataAgent.trackEvents(eventName_eas, eas_info);
		}
	}

	public static void SetCrashlyStringValue(String key, String value) {
		// Uses the static AppActivity._activity as the context argument.
		CrashReport.putUserData(AppActivity._activity, key, value);
	}

	public static void SetCrashlyIntValue(String key, int value) {
		// Stores the decimal text, e.g. 42 becomes "42".
		SetCrashlyStringValue(key, String.valueOf(value));
	}

	/**
	 * Copies every entry of the raw map into a typed map and sends it as user properties. Each
	 * value must be a String or null; otherwise the cast throws ClassCastException.
	 */
	public static void AnalyticSetUserData(HashMap userInfo)
	{
		if (is_yifan_eas_pro_analytic_active_)
		{
			HashMap<String, Object> eas_user_info = new HashMap<String,Object>();
			for (Iterator<String> it = userInfo.keySet().iterator(); it.hasNext();)
			{
				String key = it.next();
				String value = (String)userInfo.get(key);
				eas_user_info.put(key, userInfo.get(key));
			}

			YFDataAgent.trackUserSet(eas_user_info);
		}


	}

	public static void AnalyticParmsEventForGA(String property)
	{

	}

	public static void AnalyticSumParmsEventForGA(String property,int value){

	}

	public static void setAnalysisDebug(boolean is_dev_mode)
	{

	}
	/**
	 * Each setter only stores its flag; the new value takes effect for events sent after the call.
	 */
	public static void setUmengAnalyticActive(boolean is_active)
	{
		is_umeng_analytic_active_ = is_active;
	}

	public static void SetYiFanAliYunAnalyticActive(boolean is_active)
	{
		is_yifan_aliyun_analytic_active_ = is_active;
	}

	public static void setYunbuAnalyticActive(boolean is_active)
	{
		is_yunbu_analytic_active_ = is_active;
	}

	public static void setYiFanEasProAnalyticActive(boolean is_active)
	{
		is_yifan_eas_pro_analytic_active_ = is_active;
	}

	public static void setAdjustAnalyticActive(boolean is_active)
	{
		is_adjust_analytic_active_ = is_active;
	}

	public static void setFBAnalyticActive(boolean is_active)
	{
		is_fb_analytic_active_ = is_active;
	}

	public static void setGAAnalyticActive(boolean is_active)
	{
		is_ga_analytic_active_ = false;
	}

	public static void SetDimensions01(String dimensions01)
	{

	}
	public static void SetDimensions02(String dimensions02)
	{

	}
	public static void SetDimensions03(String dimensions03)
	{

	}

	public static String GetGoogleGAID()
	{
		return "";
	}

	/**
	 * Implemented in native code through JNI; setAdjustCampaign hands the JSON text to it
	 * unchanged.
	 */
	public static native void HandleAdjustCampaignCallback(String json);

	public static void setAdjustCampaign(String json)
	{
		HandleAdjustCampaignCallback(json);
	}

	public static String getFID()
	{
		// A null id from the SDK becomes "", so callers always get a non-null string.
		String dataFid=YFDataAgent.getDataFid();
		if(dataFid!= null){
			return dataFid;
		}
		return "";
	}

	public static void LoginDataAccount(String account_id,String account_name){
		// Not gated by any flag.
		YFDataAgent.setLoginAccount(account_id, account_name);
	}

	/**
	 * Starts YFDataAgent with the application. The callback only logs success or failure, and no
	 * state here records the outcome.
	 */
	public static void init(Application application) {

		CTLogger.devWithTag(TAG,"init");

		YFDataAgent.init(application, new AcquInitCallBack() {
			@Override
			public void onInitFailed(String errorMsg)
			{
				CTLogger.devWithTag(TAG,"onInitFailed errorMsg = "+errorMsg);
			}

			@Override
			public void onInitSuccess()
			{
				CTLogger.devWithTag(TAG,"onInitSuccess");
			}
		});
	}
	public static void onPause() {

	}
	public static void onResume() {

	}
	public static void onDestroy() {

	}
	public static void onCreate() {
		
	}

	/**
	 * Maps a fixed set of game event names to "event_N" names by exact, case-sensitive match.
	 * Unknown names pass through unchanged, e.g. "level_start" stays "level_start". A null
	 * eventName throws NullPointerException at the first equals call.
	 */
	public static String GetTrackingioEventName(String eventName) {
		String trackingio_event_name;
		if (eventName.equals("active_piggybank_op_click")) {
			trackingio_event_name = "event_1";
		}
		else if (eventName.equals("goldencoupon_pack_op_imp")) {
			trackingio_event_name = "event_2";
		}
		else if (eventName.equals("boost2_use_act")) {
			trackingio_event_name = "event_3";
		}
		else if (eventName.equals("usegems_resource_op")) {
			trackingio_event_name = "event_4";
		}
		else if (eventName.equals("boost7_use_act")) {
			trackingio_event_name = "event_5";
		}
		else if (eventName.equals("active_enter_shop_op")) {
			trackingio_event_name = "event_6";
		}
		else if (eventName.equals("map2_enter_shop_op")) {
			trackingio_event_name = "event_7";
		}
		else if (eventName.equals("active_map2_enter_shop_op")) {
			trackingio_event_name = "event_8";
		}
		else if (eventName.equals("shop2-14-1_enter_shop_op")) {
			trackingio_event_name = "event_9";
		}
		else if (eventName.equals("boost8_use_act")) {
			trackingio_event_name = "event_10";
		}
		else if (eventName.equals("boost3_use_act")) {
			trackingio_event_name = "event_11";
		}
		else if (eventName.equals("usegems-upgradeappliances_resource_op")) {
			trackingio_event_name = "event_12";
		}
		else if (eventName.equals("pass-norevive_shop1-2-3_lv_op")) {
			trackingio_event_name = "event_13";
		}
		else if (eventName.equals("pass-norevive_shop2-15-2_lv_op")) {
			trackingio_event_name = "event_14";
		}
		else if (eventName.equals("boost6_use_act")) {
			trackingio_event_name = "event_15";
		}
		else if (eventName.equals("usegems_upgradefood_resource_op")) {
			trackingio_event_name = "event_16";
		}
		else if (eventName.equals("usegems-gettime_resource_op")) {
			trackingio_event_name = "event_17";
		}
		else if (eventName.equals("dollar2_iap_totalpay_op")) {
			trackingio_event_name = "event_18";
		}
		else
		{
			trackingio_event_name = eventName;
		}
		// Logs on every lookup, including pass-through names.
		Log.d(TAG, " get trackingio_event_name:" + trackingio_event_name);
		return  trackingio_event_name;

	}

	/**
	 * Builds one purchase-workflow event from eight caller strings plus account, archive, social,
	 * channel and dev-mode data. The event is sent through AnalysisParmsEvent to both backends.
	 */
	public static void CollectPurchaseWorkflow(String keyString, String str1, String str2, String str3, String str4, String int4, String int2, String int3){

		String collect_keyString = keyString;
		String str1_ = str1;
		String str2_ = str2;
		String str3_ = str3;
		String str4_ = str4;
		String int4_ = int4;
		String int2_ = int2;
		String int3_ = int3;

		// Empty strings become the text "null", so no value in the JSON is empty. "".equals(null)
		// is false, so a null argument is left as is, but string concatenation also renders it as
		// null.
		if ("".equals(keyString))
		{
			collect_keyString = "null";
		}

		if ("".equals(str1_))
		{
			str1_ = "null";
		}

		if ("".equals(str2_))
		{
			str2_ = "null";
		}

		if ("".equals(str3_))
		{
			str3_ = "null";
		}

		if ("".equals(str4_))
		{
			str4_ = "null";
		}

		if ("".equals(int4_))
		{
			int4_ = "null";
		}

		if ("".equals(int2_))
		{
			int2_ = "null";
		}

		if ("".equals(int3_))
		{
			int3_ = "null";
		}

		String is_dev = "";

		// is_dev is "is" in dev builds and "" otherwise, so it is the only value here that can be
		// empty.
		if (Common.game_is_dev_ == true)
		{
			is_dev = "is";
		}

		String channel = Common.getUmengChannel();

		// Values are inserted without escaping, so none may contain a double quote or backslash.
		// Otherwise parsing in AnalysisParmsEvent fails and the event is dropped with only a
		// printed stack trace.
		String json = "[{\"key\":\"purchase_id\",\"value\":\"" + collect_keyString + "\"}" +
						",{\"key\":\"str1\",\"value\":\"" + str1_ + "\"}" +
						",{\"key\":\"str2\",\"value\":\"" + str2_ + "\"}" +
						",{\"key\":\"str3\",\"value\":\"" + str3_ + "\"}" +
						",{\"key\":\"str4\",\"value\":\"" + str4_ + "\"}" +
						",{\"key\":\"int4\",\"value\":\"" + int4_ + "\"}" +
						",{\"key\":\"int2\",\"value\":\"" + int2_ + "\"}" +
						",{\"key\":\"int3\",\"value\":\"" + int3_ + "\"}" +
						",{\"key\":\"account_id\",\"value\":\"" + YiFanAuthBridge.getOldUserId() + "\"}" +
						",{\"key\": \"account_id_v2\",\"value\":\"" + YiFanAuthBridge.getCurrentUserId() + "\"}" +
						",{\"key\": \"archive_id\",\"value\":\"" + YiFanAuthBridge.getCurrentArchiveId() + "\"}" +
						",{\"key\": \"bound_socials\",\"value\":\"" + YiFanAuthBridge.getCurrentBoundSocials() + "\"}" +
						",{\"key\": \"old_bound_social\",\"value\":\"" + YiFanAuthBridge.getOldSocialType() + "|" + YiFanAuthBridge.getOldSocialId() + "\"}" +
						",{\"key\":\"custom_event\",\"value\":\"" + "PurchaseWorkflow" + "\"}" +
						",{\"key\":\"channel\",\"value\":\"" + channel + "\"}" +
						",{\"key\":\"is_dev\",\"value\":\"" + is_dev + "\"}" +
						"]";


		// The same JSON text goes to both backends, named "PurchaseWorkflow" for ZeusAnalytics and
		// "PurchaseEvent" for YFDataAgent, and it already carries its own custom_event entry.
		AnalysisParmsEvent("PurchaseWorkflow",json,"PurchaseEvent",json);

	}
	
	public static String GetAdjustID()
	{
		String adjust_id = "";
		// Returns Common.getYunbuUserId() only when Common.CheckIsChinaChannel() is true; every
		// other case returns "".
		if (Common.CheckIsChinaChannel())
		{
			adjust_id = Common.getYunbuUserId();
		}
		else
		{
			adjust_id = "";
		}
		CTLogger.devWithTag(TAG,"GetAdjustID = "+adjust_id);
		return adjust_id;
	}
}
