/*
 * Bridges cdkey redemption and operation-reward requests from native game code to the YFGameCode
 * and ZeusPlatform services, and reports each outcome back through the native callbacks declared
 * here. A cdkey use either goes straight to ZeusPlatform or runs as two YFGameCode steps: it
 * queries the key through the shared gcQueryListener, then activates it for the stored user id.
 * codeInfo, usingCdkey, isUseCDKey and currentUserId carry state between those two steps. init
 * sets up YFGameCode, BID and gcQueryListener, so it has to run before UseCdKey's YFGameCode path,
 * which passes gcQueryListener (null until then), and before QueryOperationRewards, which sends
 * BID. Reward queries are flattened into one JSON string for native code, and reward redemption
 * takes a JSON array of ids.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenratra.gameops.GCActivateListener;
import com.zenratra.gameops.GCQueryListener;
import com.zenratra.gameops.GCQueryRewardListener;
import com.zenratra.gameops.GCReissueRewardListener;
import com.zenratra.gameops.GameCode;
import com.zenratra.gameops.GameReward;
import com.zenratra.gameops.YFGameCode;
import com.dalnezo.playcity.bridge.CTLogger;
import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.core.api.ZeusPlatform;

import java.util.ArrayList;

public class GameCDKey
{
    public static final String TAG = "GameCDKey";

	/**
	 * Set by gcQueryListener on a successful query and read by activateCDKey's success handler, so
	 * it holds the key last queried through UseCdKey, never one looked up through QueryCdKey.
	 */
	private static GameCode codeInfo = null; //存查询到的cdkey信息

	/**
	 * Set true only by UseCdKey's YFGameCode path and cleared on every outcome of that path;
	 * gcQueryListener.onFailed reports to native code only while it is true.
	 */
	private static boolean isUseCDKey = false; //当前是否在使用cdkey
	/**
	 * Key given to UseCdKey, kept so the query listener can activate the same key once the query
	 * returns; reset to empty together with isUseCDKey.
	 */
	private static String usingCdkey = "";

	/**
	 * User id passed to YFGameCode.activate; set only in UseCdKey's YFGameCode path, before the
	 * query starts.
	 */
	private static String currentUserId = "";
	/**
	 * Read from manifest metadata in init and sent with every reward query.
	 */
	private static String BID = "";

	/**
	 * Built once in init and reused by every YFGameCode-path UseCdKey call; its success branch
	 * starts the activation step.
	 */
	private static GCQueryListener gcQueryListener = null;

	/**
	 * Native callbacks that receive results; every failure callback takes a message plus an error
	 * code.
	 */
	public static native void useCDKeySuccessCallBack(String content);

	public static native void useCDKeyFailedCallBack(String msg, int code);

	public static native void queryCDKeySuccessCallBack(String cdKey, String content, String type);
	
	public static native void queryCDKeyFailedCallBack(String msg, int code);
    
    /**
     * Receives the JSON array text built in QueryOperationRewards.
     */
    private static native void queryOperationRewardsSuccessCallBack(String data);
    
    private static native void queryOperationRewardsFailedCallBack(String msg, int code);
    
    /**
     * Receives the redeemed ids as JSON array text.
     */
    private static native void redeemOperationRewardsSuccessCallBack(String rewardIds);
    
    private static native void redeemOperationRewardsFailedCallBack(String msg, int code);

	public static void init()
	{
		CTLogger.devWithTag(TAG, "init");

		YFGameCode.init(AppActivity._activity); //初始化
		YFGameCode.setInLand(true);

		// Falls back to a fixed package id when the app has no metadata bundle or the lookup
		// throws.
		BID = GetBid(AppActivity._activity);

		gcQueryListener = new GCQueryListener()
		{
			@Override
			public void onCompleted(GameCode info)
			{
				// A null result with no error still ends the use attempt: state is cleared and
				// native code gets code 9102.
				if(info == null)
				{
					CTLogger.devWithTag(TAG, "gcQueryListener onCompleted info == null");

					isUseCDKey = false;
					usingCdkey = "";

					String msg = "the query result is empty";
					int code = 9102;
					useCDKeyFailedCallBack(msg, code);
					return;
				}

				CTLogger.devWithTag(TAG, "gcQueryListener onCompleted " + "cdKey = " + info.getCdkey() + ", Content = " + info.getContent());

				// Keep the queried info so the activation success handler can report its content,
				// then activate the key UseCdKey stored.
				GameCDKey.codeInfo = info;
				activateCDKey(usingCdkey);
			}

			@Override
			public void onFailed(int error_code, String error_msg)
			{
				CTLogger.devWithTag(TAG, "gcQueryListener onFailed " + "error_code = " + error_code + ", error_msg = " + error_msg);

				// Failures arriving while no UseCdKey attempt is active are only logged.
				if(isUseCDKey)
				{
					isUseCDKey = false;
					usingCdkey = "";

					useCDKeyFailedCallBack(error_msg, error_code);
				}
			}
		};
	}

	/**
	 * Looks a key up without activating it and without touching the shared use state; success
	 * passes an empty type argument, and a null result fails with code 9102.
	 */
	public static void QueryCdKey(String cdKey)
	{
		CTLogger.devWithTag(TAG, "QueryCdKey " + "cdkey = " + cdKey);

		YFGameCode.query(cdKey, new GCQueryListener()
		{
			@Override
			public void onCompleted(GameCode info)
			{
				if(info == null)
				{
					CTLogger.devWithTag(TAG, "QueryCdKey onCompleted info == null");

					String msg = "the query result is empty";
					int code = 9102;
					queryCDKeyFailedCallBack(msg, code);
					return;
				}

				String cdKey = info.getCdkey();
				String content = info.getContent();

				CTLogger.devWithTag(TAG, "QueryCdKey onCompleted " + "cdKey = " + cdKey + ", Content = " + content);

				queryCDKeySuccessCallBack(cdKey, content, "");
			}

			@Override
			public void onFailed(int error_code, String error_msg)
			{
				CTLogger.devWithTag(TAG, "QueryCdKey onFailed " + "error_code = " + error_code + ", error_msg = " + error_msg);

				queryCDKeyFailedCallBack(error_msg, error_code);
			}
		});
	}

    public static void QueryOperationRewards(String userId)
    {
        // Fetches rewards for userId under BID and sends them as one JSON array, each item shaped
        // {id, uid, title, content, custom, time:[start,end], gem, coins, props, rewards}; an
        // empty list yields [].
        YFGameCode.queryReward(userId, BID, new GCQueryRewardListener()
		{
			@Override
			public void onCompleted(ArrayList<GameReward> rewards)
			{
				CTLogger.devWithTag(TAG, "QueryOperationRewards onCompleted");

				JSONArray configs = new JSONArray();
				for(GameReward reward: rewards)
				{
                    JSONObject config = new JSONObject();
                    config.put("id", reward.getReissueRewardId());
                    config.put("uid", reward.getUserId());
                    config.put("title", reward.getTitle());
                    config.put("content", reward.getContentDesc());
                    config.put("custom", reward.getCustom());

                    JSONArray timeDetails = new JSONArray();
                    timeDetails.add(reward.getStartTime());
                    timeDetails.add(reward.getEndTime());
                    config.put("time", timeDetails);

                    config.put("gem", reward.getDiamond());
                    // Gold, props and gift packs arrive as JSON text and are reduced to [id, num]
                    // pairs, e.g. gold [{"map_id":"3","coin_num":50}] becomes [[3,50]].
                    config.put("coins", ParseIdNumList(reward.getGold(), "map_id", "coin_num"));
                    config.put("props", ParseIdNumList(reward.getProp(), "prop_id", "prop_num"));
                    config.put("rewards", ParseIdNumList(reward.getGifPack(), "gift_id", "gift_num"));

					configs.add(config);
				}

                queryOperationRewardsSuccessCallBack(configs.toJSONString());

			}

			@Override
			public void onFailed(int errCode, String errMsg)
			{
				CTLogger.devWithTag(TAG, "QueryOperationRewards onFailed " + "error_code = " + errCode + ", error_msg = " + errMsg);

				queryOperationRewardsFailedCallBack(errMsg, errCode);
			}
		});
	}

    /**
     * Turns a JSON array of objects into [[id, num], ...], skipping entries that lack either key
     * or whose id is not a number. Example: [{"prop_id":"12","prop_num":3},{"prop_id":"7"}] gives
     * [[12,3]]. A null or empty text gives [].
     */
    private static JSONArray ParseIdNumList(String fromStr, String idKey, String numkey)
    {
        JSONArray targets = new JSONArray();

        JSONArray src = JSONArray.parseArray(fromStr);

        for(int i = 0; src != null && i < src.size(); i++)
        {
            JSONObject entry = src.getJSONObject(i);

            // Only ids made purely of digits reach Integer.parseInt.
            if(entry.containsKey(idKey) && entry.containsKey(numkey) && entry.getString(idKey).matches("[0-9]+"))
            {
                JSONArray target = new JSONArray();
                target.add(Integer.parseInt(entry.getString(idKey)));
                // fastjson's getIntValue gives 0 when the num key is present but its value is
                // null.
                target.add(entry.getIntValue(numkey));

                targets.add(target);
            }
        }

        return targets;
    }

	/**
	 * idsStr must be a JSON array of integers such as [4,9], which is parsed into an int[] for
	 * YFGameCode.reissueReward; malformed text makes the fastjson parse calls throw before any
	 * request is sent.
	 */
	public static void RedeemOperationRewards(String userId, String idsStr)
	{
        JSONArray.parseArray(idsStr);

        YFGameCode.reissueReward(JSONObject.parseObject(idsStr, int[].class), userId, new GCReissueRewardListener()
		{
			@Override
			public void onCompleted(int[] rewardIds)
			{
				CTLogger.devWithTag(TAG, "RedeemOperationRewards onCompleted");

				// Echoes the ids confirmed by YFGameCode back as a JSON array, e.g. [4,9].
				redeemOperationRewardsSuccessCallBack(JSON.toJSONString(rewardIds));
			}

			@Override
			public void onError(int[] rewardIds, int errCode, String errMsg)
			{
				CTLogger.devWithTag(TAG, "RedeemOperationRewards onFailed " + "error_code = " + errCode + ", error_msg = " + errMsg);

				// The rewardIds passed to onError are dropped; native code gets only the message
				// and the code.
				redeemOperationRewardsFailedCallBack(errMsg, errCode);
			}
		});
	}

	/**
	 * Routes a key by its shape: on a China channel, a key made only of digits and uppercase C
	 * goes to ZeusPlatform, and anything else goes to YFGameCode's query-then-activate flow. For
	 * example, "C1234" on a China channel goes to UseYunbuCdKey, while "abc12" goes to YFGameCode.
	 */
	public static void UseCdKey(String userId, String cdKey)
	{
		CTLogger.devWithTag(TAG, "UseCdKey " + "userId = " + userId + ", cdKey = " + cdKey);

		if((cdKey.matches("[0-9]+") || cdKey.matches("[C0-9]+")) && Common.CheckIsChinaChannel())
		{
			CTLogger.devWithTag(TAG, "UseYunbuCdKey");
			UseYunbuCdKey(cdKey);
		}
		else
		{
			CTLogger.devWithTag(TAG, "UseYiFanCdKey");
			// Stored before querying because the activation step, run later from gcQueryListener,
			// reads currentUserId and usingCdkey.
			GameCDKey.currentUserId = userId;
			isUseCDKey = true;
			usingCdkey = cdKey;
			YFGameCode.query(cdKey, gcQueryListener);
		}
	}

	/**
	 * Redeems through ZeusPlatform without using any shared state; success wraps the returned ids
	 * text X as REWARD_IDS:{X}.
	 */
	public static void UseYunbuCdKey(String cdKey)
	{
		ZeusPlatform.getInstance().useCdKey(cdKey, new OnUseCdKeyListener()
		{
			@Override
			public void onFailed(int errorCode, String errorMsg)
			{
				CTLogger.eventWithTag(TAG, "UseYunbuCdKey failed, code = " + errorCode + ", msg = " + errorMsg);

				// Strips the service prefix, then replaces network-unavailable and no-response
				// failures with localized player messages before reporting.
				if (errorMsg.contains("[use cd key failed] msg="))
				{
					errorMsg = errorMsg.replace("[use cd key failed] msg=", "");
				}
				if (errorMsg.contains("network unavailable"))
				{
					errorMsg = "网络不可用,兑换失败, 请检查手机网络";
				}
				if (errorMsg.contains("onErrorResponse"))
				{
					errorMsg = "服务器无响应,兑换失败, 请稍后重试";
				}
				if (errorMsg.contains(""))
				{
					useCDKeyFailedCallBack(errorMsg, errorCode);
				}
			}

			@Override
			public void onSuccess(String rewardIds)
			{
				useCDKeySuccessCallBack("REWARD_IDS:{" + rewardIds + "}");
			}
		});
	}

	/**
	 * Second step of UseCdKey's YFGameCode path: activates cdKey for currentUserId, and both
	 * outcomes clear the use state before calling back.
	 */
	public static void activateCDKey(String cdKey)
	{
		CTLogger.devWithTag(TAG, "activateCDKey " + "cdKey = " + cdKey);

		GCActivateListener listener = new GCActivateListener()
		{
			@Override
			public void onCompleted(String s)
			{
				isUseCDKey = false;
				usingCdkey = "";

				// Reports the content from the earlier query, not the string s returned by
				// activation, so codeInfo must already be set.
				String cdKey = codeInfo.getCdkey();

				String content = codeInfo.getContent();

				CTLogger.devWithTag(TAG, "activateCDKey onCompleted " + "msg = " + s);
				CTLogger.devWithTag(TAG, "activateCDKey onCompleted " + "cdKey = " + cdKey + ", Content = " + content);

				useCDKeySuccessCallBack(content);
			}

			@Override
			public void onError(String s, int code, String msg)
			{
				isUseCDKey = false;
				usingCdkey = "";

				CTLogger.devWithTag(TAG, "activateCDKey onFailed " + "msg = " + s + ", code = " + code + ", msg2 = " + msg);

				// The second message argument is forwarded, not s.
				useCDKeyFailedCallBack(msg, code);
			}
		};

		YFGameCode.activate(currentUserId, cdKey, listener);

	}
	

    /**
     * Reads the ZENRATRA_STORNG_BID manifest metadata entry; the fixed default is returned only
     * when metaData is null or the lookup throws.
     */
    private static String GetBid(Context context)
    {
        String defaultBid = "com.qxxy.cookingcity.nearme.gamecenter";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo.metaData != null)
            {
				return appInfo.metaData.getString("ZENRATRA_STORNG_BID");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return defaultBid;
    }

}
