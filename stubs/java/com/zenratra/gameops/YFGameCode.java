/*
 * Stand-in for the gift-code and reward SDK's YFGameCode. The service's data (its gift codes and
 * operation rewards) is read from the plain asset file gameops.json at init; which user activated
 * which code and redeemed which reward is kept in memory. Answers come at once, on the caller's
 * thread.
 */
package com.zenratra.gameops;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class YFGameCode {

    private static final String ASSET_FILE = "gameops.json";

    private static final int ERROR_NOT_INITIALISED = 1001;
    private static final int ERROR_BAD_ARGUMENT = 1002;
    private static final int ERROR_UNKNOWN_CODE = 2001;
    private static final int ERROR_CODE_USED = 2002;
    private static final int ERROR_UNKNOWN_REWARD = 2101;
    private static final int ERROR_REWARD_REDEEMED = 2102;

    private static Map<String, GameCode> codes = null;
    private static Map<Integer, JSONObject> rewards = null;
    private static boolean inLand = false;

    // user id -> activated codes / redeemed reward ids
    private static final Map<String, Set<String>> activated = new HashMap<>();
    private static final Map<String, Set<Integer>> redeemed = new HashMap<>();

    public static synchronized void init(Context context) {
        Map<String, GameCode> newCodes = new LinkedHashMap<>();
        Map<Integer, JSONObject> newRewards = new LinkedHashMap<>();
        try (InputStream in = context.getAssets().open(ASSET_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            JSONArray codeArray = data.getJSONArray("codes");
            for (int i = 0; i < codeArray.length(); i++) {
                JSONObject code = codeArray.getJSONObject(i);
                String cdkey = code.getString("cdkey");
                newCodes.put(normalise(cdkey), new GameCode(cdkey, code.getString("content")));
            }
            JSONArray rewardArray = data.getJSONArray("rewards");
            for (int i = 0; i < rewardArray.length(); i++) {
                JSONObject reward = rewardArray.getJSONObject(i);
                newRewards.put(reward.getInt("id"), reward);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/" + ASSET_FILE, e);
        }
        codes = newCodes;
        rewards = newRewards;
    }

    public static synchronized void setInLand(boolean isInLand) {
        inLand = isInLand;
    }

    public static void query(String cdKey, GCQueryListener listener) {
        GameCode code;
        synchronized (YFGameCode.class) {
            if (codes == null) {
                listener.onFailed(ERROR_NOT_INITIALISED, "YFGameCode.init has not run");
                return;
            }
            code = cdKey == null ? null : codes.get(normalise(cdKey));
        }
        if (code == null) {
            listener.onFailed(ERROR_UNKNOWN_CODE, "unknown code: " + cdKey);
        } else {
            listener.onCompleted(code);
        }
    }

    /** Each user can activate a code once. */
    public static void activate(String userId, String cdKey, GCActivateListener listener) {
        GameCode code;
        synchronized (YFGameCode.class) {
            if (codes == null) {
                listener.onError(cdKey, ERROR_NOT_INITIALISED, "YFGameCode.init has not run");
                return;
            }
            if (isEmpty(userId)) {
                listener.onError(cdKey, ERROR_BAD_ARGUMENT, "user id is empty");
                return;
            }
            code = cdKey == null ? null : codes.get(normalise(cdKey));
            if (code == null) {
                listener.onError(cdKey, ERROR_UNKNOWN_CODE, "unknown code: " + cdKey);
                return;
            }
            Set<String> used = activated.get(userId);
            if (used == null) {
                used = new HashSet<>();
                activated.put(userId, used);
            }
            if (!used.add(code.getCdkey())) {
                listener.onError(cdKey, ERROR_CODE_USED, "code already used: " + cdKey);
                return;
            }
        }
        listener.onCompleted(code.getCdkey());
    }

    /** The operation rewards running now that the user has not redeemed yet. */
    public static void queryReward(String userId, String bid, GCQueryRewardListener listener) {
        ArrayList<GameReward> result = new ArrayList<>();
        synchronized (YFGameCode.class) {
            if (rewards == null) {
                listener.onFailed(ERROR_NOT_INITIALISED, "YFGameCode.init has not run");
                return;
            }
            if (isEmpty(userId) || isEmpty(bid)) {
                listener.onFailed(ERROR_BAD_ARGUMENT, "user id or bid is empty");
                return;
            }
            long now = System.currentTimeMillis() / 1000;
            Set<Integer> done = redeemed.get(userId);
            for (JSONObject reward : rewards.values()) {
                int id = reward.optInt("id");
                long start = reward.optLong("start_time");
                long end = reward.optLong("end_time");
                if ((done != null && done.contains(id)) || now < start || now > end) {
                    continue;
                }
                result.add(new GameReward(id, userId, reward.optString("title"), reward.optString("content"),
                        reward.optString("custom"), start, end, reward.optInt("diamond"),
                        arrayText(reward, "gold"), arrayText(reward, "prop"), arrayText(reward, "gift_pack")));
            }
        }
        listener.onCompleted(result);
    }

    /** Marks the rewards redeemed for the user: all of them, or none when one is unknown or redeemed. */
    public static void reissueReward(int[] rewardIds, String userId, GCReissueRewardListener listener) {
        synchronized (YFGameCode.class) {
            if (rewards == null) {
                listener.onError(rewardIds, ERROR_NOT_INITIALISED, "YFGameCode.init has not run");
                return;
            }
            if (isEmpty(userId) || rewardIds == null || rewardIds.length == 0) {
                listener.onError(rewardIds, ERROR_BAD_ARGUMENT, "user id or reward ids are empty");
                return;
            }
            Set<Integer> done = redeemed.get(userId);
            if (done == null) {
                done = new HashSet<>();
                redeemed.put(userId, done);
            }
            for (int id : rewardIds) {
                if (!rewards.containsKey(id)) {
                    listener.onError(rewardIds, ERROR_UNKNOWN_REWARD, "unknown reward: " + id);
                    return;
                }
                if (done.contains(id)) {
                    listener.onError(rewardIds, ERROR_REWARD_REDEEMED, "reward already redeemed: " + id);
                    return;
                }
            }
            for (int id : rewardIds) {
                done.add(id);
            }
        }
        listener.onCompleted(rewardIds);
    }

    private static String arrayText(JSONObject reward, String key) {
        JSONArray array = reward.optJSONArray(key);
        return array != null ? array.toString() : "[]";
    }

    // Codes are matched without regard to case or surrounding blanks.
    private static String normalise(String cdKey) {
        return cdKey.trim().toUpperCase(Locale.ROOT);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
