/*
 * Connects a game's native layer to a guild and chat SDK (YFGuildAgent, with YFAuthAgent for the
 * account). Public static entry points turn plain arguments, JSON text or "key>value;key>value"
 * strings into SDK objects and calls. The SDK answers through anonymous callbacks, which report
 * back through the native methods declared here or through AndroidCommon.callbackCPPFunction with
 * a caller-supplied funcId. List results arrive as one native "Response" call per item, followed
 * by a native success/failure call. The expected order is InitConfig, then SetGuildSelfUserInfo,
 * then InitGuild, which syncs the player and then starts init and registers the listeners;
 * LoginChatCompletion opens the chat connection. Static state links the calls: initGuildSuccess
 * gates several methods, _helpMessageMap lets help replies find their request by id, and
 * _guild_role feeds GetMyGuildRole.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenratra.auth.UpdateUserInfoCallBack;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.guild.YFGuildAgent;
import com.zenratra.guild.YFGuildConfig;
import com.zenratra.guild.bean.Apply2JoinMsg;
import com.zenratra.guild.bean.GiftsMsg;
import com.zenratra.guild.bean.GuildJoinModle;
import com.zenratra.guild.bean.Invitation2JoinMsg;
import com.zenratra.guild.bean.YFHelpMessage;
import com.zenratra.guild.bean.YFMessage;
import com.zenratra.guild.callback.ApplyMsgListCallBack;
import com.zenratra.guild.callback.CommonCallBack;
import com.zenratra.guild.callback.GiftsMsgListCallBack;
import com.zenratra.guild.callback.GuildCallBack;
import com.zenratra.guild.callback.GuildListCallBack;
import com.zenratra.guild.callback.InitCallBack;
import com.zenratra.guild.callback.InvitationMsgListCallBack;
import com.zenratra.guild.callback.PlayerInfoCallBack;
import com.zenratra.guild.callback.PlayerListCallBack;
import com.zenratra.guild.listener.ConnectStateListener;
import com.zenratra.guild.listener.HistoryIMMsgListener;
import com.zenratra.guild.listener.MessageListener;
import com.zenratra.guild.p.Guild;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.CTLogger;
import com.dalnezo.playcity.bridge.utils.JSONUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameGuild {
    static final String TAG = "GameGuild";


    /**
     * Context that runOnGLThread and runOnMainThread dispatch through. runOnMainThread casts it to
     * Activity, so any value stored here must be an Activity. While it is null, runOnMainThread
     * runs the task on the calling thread.
     */
    private static Context mContext = null;

    /**
     * Reports the outcome of guild init from initCallBack. On success msg is the current guild id,
     * or "" when the player has no guild; on failure it is the SDK's error message.
     */
    private static native void onInitGuild(boolean success, String msg);

    /**
     * Called by connectStateListener with the same "on Disconnected" text for both a failed
     * connect and a dropped connection, so the receiver cannot tell the two apart from the
     * message.
     */
    private static native void onDisconnectListenter(String msg);

    /**
     * Fired by messageListener.onReceived for every incoming message, help or plain. The last five
     * int slots (target, received, helpType, data1, data2) are passed as zero here. Help progress
     * is reported through onReceiveHelpListener instead.
     */
    private static native void onReceiveMessageListener(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2);

    /**
     * Fired by messageListener.onResponseHelp with the cached help request after its received
     * count has been raised, so received carries the running total and not the single increment.
     */
    private static native void onReceiveHelpListener(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2);

    /**
     * Reported by messageListener when a non-help message finishes sending or fails.
     * SendMessageWithContent itself returns without calling it.
     */
    private static native void onSendMessageWithContent(boolean success, String msg);

    private static native void onHandleApplication(boolean success, String msg);

    private static native void onHandleInvitation(boolean success, String msg);

    /**
     * Counterpart of onSendMessageWithContent for help messages: it is fired from
     * messageListener.onSendSuccess or onSendFailed when the sent message is a YFHelpMessage.
     */
    private static native void onSendHelpRequestWithTypeHandler(boolean success, String msg);

    /**
     * Raised only by RefreshCompletion, which passes true and "refresh" without contacting the
     * SDK.
     */
    private static native void onRefresh(boolean success, String msg);

    /**
     * code is the SDK error code on failure and 0 on success. JoinGuild fills it from
     * apply2JoinGuild.
     */
    private static native void onJoinGuild(boolean success, String msg, int code);

    private static native void onQuitGuild(boolean success, String msg);

    private static native void onTransferGuild(boolean success, String msg);

    private static native void onKickoffUser(boolean success, String msg);

    /**
     * Completion flag for GetIncommingApplications. On success it follows the per-item
     * onGetIncommingApplicationsResponse calls; on error it is the only call made.
     */
    private static native void onGetIncommingApplications(boolean success, String msg);

    private static native void onGetIncommingApplicationsResponse(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt,int target,int received,int helpType,int data1,int data2);

    private static native void onGetIncommingInvitations(boolean success, String msg);

    private static native void onGetIncommingInvitationsResponse(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt,int target,int received,int helpType,int data1,int data2);

    private static native void onGetUserInfo(boolean success, String msg);

    /**
     * Per-player payload used by GetUserInfo, with fields in Guild.Player getter order: id,
     * country code, name, icon, guild id, role, level, help, guild time.
     */
    private static native void onGetUserInfoResponse(String user_id, String country_code, String user_name, String user_icon, String user_team_id, int role, int user_level, int help, long guild_time);

    /**
     * Optional reflective method that runOnGLThread invokes on mContext with the Runnable as its
     * single argument. While it is null, tasks go to the UI thread instead.
     */
    protected static Method _reRunOnGLThread = null;
    /**
     * Runs the task through _reRunOnGLThread when one is set. If it is unset, or the reflective
     * invoke throws for any reason (wrong signature, access, or an exception inside the task), it
     * falls back to runOnMainThread. In that last case the task may run a second time.
     */
    public static void runOnGLThread(final Runnable runnable) {
        if(_reRunOnGLThread != null){
            try {
                // The receiver is mContext. A null mContext makes invoke throw for an instance
                // method, which lands in the fallback below.
                _reRunOnGLThread.invoke(mContext, runnable);
            } catch (Exception e)
            {
                runOnMainThread(runnable);
            }
        }else{
            runOnMainThread(runnable);
        }
    }

    /**
     * Posts the task to the Activity's UI thread through runOnUiThread. When no context is set it
     * runs the task synchronously on the caller's thread and logs that it did so.
     */
    public static void runOnMainThread(final Runnable runnable) {
        if(mContext != null){
            ((Activity)mContext).runOnUiThread(runnable);
        }else{
            Log.i(TAG, "Runnable executed in current thread.");
            runnable.run();
        }
    }

    /**
     * 俱乐部配置
     */
    public static void init() {
        // 配置公会相关参数
        YFGuildAgent.setConfig(new YFGuildConfig(AppActivity._activity));
    }

    /**
     * Applies the same SDK config as init, adding a log line. The config is built from
     * AppActivity._activity as read at call time.
     */
    public static void InitConfig() {
        // 配置公会相关参数
        CTLogger.devWithTag(TAG,"InitConfig");
        YFGuildAgent.setConfig(new YFGuildConfig(AppActivity._activity));
    }

    /**
     * Pushes the stored self user to the SDK, syncs level, icon and area code, and only after that
     * sync succeeds starts guild init and registers both listeners. Without a prior
     * SetGuildSelfUserInfo it only logs. If the sync fails it also only logs, so onInitGuild is
     * never raised and initGuildSuccess keeps its earlier value.
     */
    public static void InitGuild() {
        CTLogger.devWithTag(TAG,"InitGuild");
        // Must run before the sync below, because it is what sets the SDK user id and name that
        // the sync call is made for.
        AssignSelfUserInfoToGuildUserInfo();
        if (_selfUserInfo != null) {
            CTLogger.devWithTag(TAG,"InitGuild syncPlayerInfo");
            // Level and icon come from the cached self info, not from the SDK. A SyncUserInfo call
            // made later can push newer values.
            YFGuildAgent.syncPlayerInfo(_selfUserInfo.level, _selfUserInfo.icon, Common.getAreaCode(), new CommonCallBack() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    CTLogger.devWithTag(TAG,"InitGuild syncPlayerInfo errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                }

                @Override
                public void onSuccess() {
                    CTLogger.devWithTag(TAG,"InitGuild syncPlayerInfo onSuccess");
                    // Init starts before the listeners are attached. The init result itself
                    // arrives through initCallBack, and connection and message events then reach
                    // the two listeners set on the next lines.
                    YFGuildAgent.startGuildInit(initCallBack);
                    YFGuildAgent.setConnectListener(connectStateListener);
                    YFGuildAgent.setMessageListener(messageListener);
                }
            });
        } else {
            CTLogger.devWithTag(TAG,"InitGuild failed, _selfUserInfo is null");
        }
    }

    /**
     * Reflects the last init outcome. It is false until initCallBack.initSuccess runs and becomes
     * false again on initError.
     */
    public static boolean IsInitGuildSuccess() {
        return initGuildSuccess;
    }

    /**
     * Self profile captured by SetGuildSelfUserInfo and consumed by InitGuild. It stays null until
     * SetGuildSelfUserInfo has run at least once.
     */
    static private GuildUserInfo _selfUserInfo = null;
    /**
     * Plain holder with empty-string and zero defaults, so fields missing from the JSON keep these
     * values unless the JSON helper returns something else.
     */
    private static class GuildUserInfo {
        public String userId = "";
        public String name = "";
        public int level = 0;
        public String icon = "";
    }

    /**
     * Does nothing when no self info is stored or its userId is null or empty. In that case
     * neither the id nor the name reaches the SDK. Example: {"userId":"u1","name":""} sets both
     * the id and the name to "u1".
     */
    private static void AssignSelfUserInfoToGuildUserInfo() {
        CTLogger.devWithTag(TAG,"AssignSelfUserInfoToGuildUserInfo");
        if (_selfUserInfo != null) {
            CTLogger.devWithTag(TAG,"AssignSelfUserInfoToGuildUserInfo BEGIN");
            if (_selfUserInfo.userId != null && !_selfUserInfo.userId.isEmpty()) {
                YFGuildAgent.setUserId(_selfUserInfo.userId);
                // fall back to the user id when no name is set
                if (_selfUserInfo.name != null && !_selfUserInfo.name.isEmpty()) {
                    YFGuildAgent.setUserName(_selfUserInfo.name);
                } else {
                    YFGuildAgent.setUserName(_selfUserInfo.userId);
                }
            }
        }
    }

    /**
     * Parses the JSON and replaces the cached self info. It does not contact the SDK; InitGuild
     * reads these values later. Any exception is logged and swallowed, so the caller gets no error
     * signal.
     */
    public static void SetGuildSelfUserInfo(String szJson) {
        try {
            CTLogger.devWithTag(TAG,"SetGuildSelfUserInfo strJson = " + szJson);

            JSONObject userInfoObject = JSONUtils.toObject(szJson);
            // The new object is stored before its fields are read. If reading "name" throws, the
            // cache keeps the new userId, while name, level and icon stay at their defaults.
            _selfUserInfo = new GuildUserInfo();
            _selfUserInfo.userId = JSONUtils.getString(userInfoObject,"userId");
            _selfUserInfo.name = JSONUtils.getString(userInfoObject,"name");
            _selfUserInfo.level = JSONUtils.getInt(userInfoObject,"level");
            _selfUserInfo.icon = JSONUtils.getString(userInfoObject,"icon");

        } catch (Exception e) {
            CTLogger.devWithTag(TAG,"SetGuildSelfUserInfo Exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sets the SDK user name right away, then syncs level, icon and area code, and replies through
     * callbackCPPFunction with funcId. Success sends JSONUtils' success string; failure sends
     * {"result":false,"msg":errorMsg}. There is no try/catch, so a parse failure here reaches the
     * caller.
     */
    public static void SyncUserInfo(String szJson) {
        CTLogger.devWithTag(TAG,"SyncUserInfo strJson = " + szJson);
        JSONObject userInfoObject = JSONUtils.toObject(szJson);
        String name = JSONUtils.getString(userInfoObject,"name");
        int level = JSONUtils.getInt(userInfoObject,"level");
        String icon = JSONUtils.getString(userInfoObject,"icon");
        // Declared final because both callback bodies capture it. Each reply to the native side is
        // routed by this id.
        final int funcId = JSONUtils.getInt(userInfoObject,"funcId");
        YFGuildAgent.setUserName(name);
        YFGuildAgent.syncPlayerInfo(level, icon, Common.getAreaCode(), new CommonCallBack() {
            @Override
            public void onSuccess() {
                CTLogger.devWithTag(TAG,"onSuccess");
                // The name set above is not rolled back on failure, so after an error the SDK may
                // hold the new name with the old level and icon.
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.getSuccessJSONString());
            }

            @Override
            public void onError(int code, String errorMsg) {
                CTLogger.devWithTag(TAG,"onError code = " + code + ", msg = " + errorMsg);
                JSONObject result = new JSONObject();
                result.put("result", Boolean.valueOf(false));
                result.put("msg", errorMsg);
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }
        });
    }

    /**
     * Goes through the auth agent rather than the guild agent. It reports with onUpdateUserInfo,
     * sending "success" or the SDK's error text.
     */
    public static void UpdateUserInfo(String name, String icon) {
        CTLogger.devWithTag(TAG,"UpdateUserInfo name = " + name + ", icon = " + icon);
        YFAuthAgent.updateUserInfo(name, icon, Common.getAreaCode(), new UpdateUserInfoCallBack() {
            @Override
            public void onUpdateFailed(String errorMsg) {
                CTLogger.devWithTag(TAG,"UpdateUserInfo onUpdateFailed error_msg = " + errorMsg);
                onUpdateUserInfo(false, errorMsg);
            }

            @Override
            public void onUpdateSuccess() {
                CTLogger.devWithTag(TAG,"UpdateUserInfo onUpdateSuccess");
                onUpdateUserInfo(true, "success");
            }
        });
    }

    /**
     * Both outcomes send the same JSON shape, {"error_code", "error_msg"}. Success is error_code 0
     * with an empty message, so the receiver can check only the code.
     */
    public static void UserTransfer(String szJson) {
        JSONObject transferObject = JSONUtils.toObject(szJson);
        String oldUserId = JSONUtils.getString(transferObject,"old_user_id");
        String archiveId = JSONUtils.getString(transferObject,"user_id_archive_id");
        final int funcId = JSONUtils.getInt(transferObject,"funcId");
        CTLogger.devWithTag(TAG,"UserTransfer old_user_id = " + oldUserId + ", user_id_archive_id = " + archiveId);
        YFGuildAgent.userTransfer(oldUserId, archiveId, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                CTLogger.devWithTag(TAG,"UserTransfer onError error_code = " + code + ", error_msg = " + errorMsg);
                JSONObject result = new JSONObject();
                result.put("error_code", Integer.valueOf(code));
                result.put("error_msg", errorMsg);
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }

            @Override
            public void onSuccess() {
                CTLogger.devWithTag(TAG,"UserTransfer onSuccess");
                JSONObject result = new JSONObject();
                result.put("error_code", Integer.valueOf(0));
                result.put("error_msg", "");
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }
        });
    }

    /**
     * Only starts the SDK connection. Progress and failure arrive later through
     * connectStateListener, which must already be registered by InitGuild to be seen.
     */
    public static void LoginChatCompletion() {
        Log.v(TAG, "LoginChat Start");
        YFGuildAgent.startConnect();
    }

    /**
     * Closes the chat connection. Any resulting disconnect event goes through connectStateListener
     * to onDisconnectListenter.
     */
    public static void LogoutChat() {
        Log.v(TAG, "LogoutChat");
        YFGuildAgent.closeConnection();
    }

    /**
     * Each application is reported through onGetIncommingApplicationsResponse (its id is the
     * msg_id HandleApplication takes, fid the applicant, tid the guild), then the success flag.
     */
    public static void GetIncommingApplications() {
        Log.v(TAG, "GetIncommingApplications");
        YFGuildAgent.getApply2JoinUserList(new ApplyMsgListCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.v(TAG, "GetIncommingApplications onError code:" + errorCode + "; msg: " + errorMsg);
                onGetIncommingApplications(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(List<Apply2JoinMsg> applyJoinMsgList) {
                Log.v(TAG, "GetIncommingApplications onSuccess");
                for (Apply2JoinMsg msg : applyJoinMsgList) {
                    // Only id, sender and guild are forwarded. The content, time, type, state and
                    // help slots are sent as empty or zero.
                    onGetIncommingApplicationsResponse(msg.messageId, msg.fromId, msg.guildId, "", 0, 0, 0, "", 0, 0, 0, 0, 0);
                }
                // Sent after every item, so the native side can treat it as the end of the list.
                onGetIncommingApplications(true, "success");
            }
        });
    }

    /**
     * Fire-and-forget: the SDK reports the result through messageListener. onStartSend comes
     * first, then onSendSuccess or onSendFailed, which raise onSendMessageWithContent.
     */
    public static void SendMessageWithContent(String content) {
        Log.v(TAG, "SendMessageWithContent content:" + content);
        YFMessage _message = new YFMessage(content);
        YFGuildAgent.sendMessage(_message);
    }

    /**
     * Help requests keyed by message id. Filled from history (GetMessagesCompletion), from live
     * messages (messageListener.onReceived) and from the player's own sent requests
     * (onSendSuccess). HelpWithMessage and onResponseHelp read it, and a later put with the same
     * id replaces the earlier object.
     */
    private static final Map<String,YFHelpMessage> _helpMessageMap = new HashMap<String,YFHelpMessage>();
    /**
     * Gift records keyed by gift id, filled by GetIncommingHelp. CollectHelp builds its own
     * GiftsMsg instead of reading this map.
     */
    private static final Map<String,GiftsMsg> _giftMessageMap = new HashMap<String,GiftsMsg>();
    /**
     * Builds a help request of the given type and target count and hands it to the SDK. The
     * outcome comes back through messageListener as onSendMessageListener on start, then
     * onSendHelpRequestWithTypeHandler.
     */
    public static void SendHelpRequestWithType(int help_type, int targetCount) {
        Log.v(TAG, "SendHelpRequestWithType help_type:" + help_type + " targetCount" + targetCount);
        YFHelpMessage _message = new YFHelpMessage(help_type, targetCount);
        YFGuildAgent.requestHelper(_message);
    }

    /**
     * Replies to a cached help request with count units. The request must already be in
     * _helpMessageMap, which means it was loaded by GetMessagesCompletion or seen live by
     * messageListener. The result is reported once through onHelpWithMessage.
     */
    public static void HelpWithMessage(String message_id, String user_id, int help_type, int count) {
        Log.v(TAG, "HelpWithMessage message_id:" + message_id);
        Map<String, YFHelpMessage> map = _helpMessageMap;
        YFHelpMessage helpmessage = null;
        // The id must be non-empty and already cached. Otherwise failure is reported and nothing
        // is sent; the text is "error:null" because null is concatenated into it.
        if(map != null && !message_id.equals("") && map.containsKey(message_id)){
            // The cached object itself is passed on, the same instance whose received count
            // onResponseHelp increments.
            helpmessage = map.get(message_id);
        }else{
            onHelpWithMessage(false, "error:" + null);
            return;
        }
        YFGuildAgent.responseHelper(helpmessage, count, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "HelpWithMessage onError code:" + code + "; msg: " + errorMsg);
                onHelpWithMessage(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "HelpWithMessage onSuccess");
                onHelpWithMessage(true, "success");
            }
        });
    }

    /**
     * Role of the signed-in user as last returned by GetUserInfo. 0 means it has not been fetched,
     * and GetMyGuildRole turns that into 4.
     */
    private static int _guild_role = 0;
    /**
     * Reports the player through onGetUserInfoResponse, then onGetUserInfo. When the returned id
     * matches the signed-in auth user, it also caches that role for GetMyGuildRole.
     */
    public static void GetUserInfo(String userId) {
        Log.v(TAG, "GetUserInfo userId:" + userId);
        YFGuildAgent.getPlayerInfo(userId, new PlayerInfoCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "GetUserInfo onError code:" + code + "; msg: " + errorMsg);
                onGetUserInfo(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(Guild.Player playerInfo) {
                Log.v(TAG, "GetUserInfo onSuccess  UserId:" + playerInfo.getUserId() + " UserName:" + playerInfo.getUserName() + " UserIcon:" + playerInfo.getUserIcon() + " GuildId:" + playerInfo.getGuildId() + " Role:" + playerInfo.getRole() + " GuildTime:" + playerInfo.getGuildTime() + " Level:" + playerInfo.getLevel() );
                onGetUserInfoResponse(playerInfo.getUserId(), playerInfo.getCountryCode(), playerInfo.getUserName(), playerInfo.getUserIcon(), playerInfo.getGuildId(), playerInfo.getRole(), playerInfo.getLevel(), playerInfo.getHelp(), playerInfo.getGuildTime());
                onGetUserInfo(true, "success");
                // TextUtils.equals treats two nulls as equal and a null against a non-null as
                // unequal, so a null id on either side does not throw.
                if(TextUtils.equals(playerInfo.getUserId(), YFAuthAgent.getUserid())) {
                    _guild_role = playerInfo.getRole();
                    Log.d(TAG,"---guild-- my guild role is:" + _guild_role);
                }

                // Diagnostic only: it logs whether the SDK currently holds a guild for this player
                // and changes no state.
                Guild.GuildInfo myguild = YFGuildAgent.getMyGuild();
                if(myguild != null) {
                    Log.d(TAG,"---guild-- myguild id:" + myguild.getId());
                }else{
                    Log.d(TAG,"---guild-- is null ");
                }
            }
        });
    }

    /**
     * Parses team_info as "key>value" pairs joined by ";". Example: "team_id>g1;team_type>2" gives
     * id g1, owner "", type 2 and the default min level 7. A non-numeric type or level makes
     * Integer.valueOf throw NumberFormatException before any SDK call.
     */
    public static void ApplyJoinGuild(String team_info) {
        Log.v(TAG, "ApplyJoinGuild" + team_info);
        Map<String, String> kvs = convertStringToPairs(team_info, ";", ">");
        String guildId = getOrDefault(kvs, "team_id", "");
        String ownerId = getOrDefault(kvs, "team_owner_id", "");
        // The default applies only when the key is absent. "team_type>" is stored with an empty
        // value, so it still reaches Integer.valueOf("") and throws.
        int guildType = Integer.valueOf(getOrDefault(kvs, "team_type", "1"));
        int minLevel = Integer.valueOf(getOrDefault(kvs, "team_min_level", "7"));
        Guild.GuildInfo guild = Guild.GuildInfo.newBuilder()
                .setId(guildId)
                .setOwnerId(ownerId)
                .setType(guildType)
                .setLevel(minLevel)
                .build();
        // Uses the same SDK call as JoinGuild but reports through onApplyJoinGuild. The SDK error
        // code is passed on, with 0 on success.
        YFGuildAgent.apply2JoinGuild(guild, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "ApplyJoinGuild onError code:" + code + "; msg: " + errorMsg);
                onApplyJoinGuild(false, "error:" + errorMsg, code);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "ApplyJoinGuild onSuccess");
                onApplyJoinGuild(true, "success", 0);
            }
        });
    }

    /**
     * Accepts or rejects an application identified by "msg_id>id". That id is the one
     * onGetIncommingApplicationsResponse reported. Only the id is filled in on the message object.
     */
    public static void HandleApplication(String user_info, boolean is_accept) {
        Log.v(TAG, "HandleApplication");

        Map<String, String> kvs = convertStringToPairs(user_info, ";", ">");
        String msg_id = getOrDefault(kvs, "msg_id", "");

        Apply2JoinMsg msg = new Apply2JoinMsg();
        // With no or an empty msg_id, messageId keeps whatever the Apply2JoinMsg constructor gave
        // it, and the SDK call still goes out.
        if(msg_id.length() > 0){
            msg.messageId = msg_id;
        }

        YFGuildAgent.handleApply2JoinMsg(msg, is_accept, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "HandleApplication onError code:" + code + "; msg: " + errorMsg);
                onHandleApplication(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "HandleApplication onSuccess");
                onHandleApplication(true, "success");
            }
        });
    }

    /**
     * Same pattern as HandleApplication, for invitations. msg_id is the id sent through
     * onGetIncommingInvitationsResponse, and is_accept chooses between joining and declining.
     */
    public static void HandleInvitation(String user_info, boolean is_accept) {
        Log.v(TAG, "HandleInvitation");
        Map<String, String> kvs = convertStringToPairs(user_info, ";", ">");
        String msg_id = getOrDefault(kvs, "msg_id", "");

        Invitation2JoinMsg msg = new Invitation2JoinMsg();
        if(msg_id.length() > 0){
            msg.messageId = msg_id;
        }
        YFGuildAgent.handleInvitation2JoinMsg(msg, is_accept, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "HandleInvitation onError code:" + code + "; msg: " + errorMsg);
                onHandleInvitation(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "HandleInvitation onSuccess");
                onHandleInvitation(true, "success");
            }
        });
    }

    /**
     * Each guild is sent through onGetRecommondedGuildsResponse, with fields in the order id,
     * name, badge, owner, description, type, level, count, creation time. The completion flag
     * follows.
     */
    public static void GetRecommondedGuilds() {
        Log.v(TAG, "GetRecommondedGuilds");
        YFGuildAgent.getRecommondedGuilds(new GuildListCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "GetRecommondedGuilds onError code:" + code + "; msg: " + errorMsg);
                onGetRecommondedGuilds(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(List<Guild.GuildInfo> guildInfoList) {
                Log.v(TAG, "GetRecommondedGuilds onSuccess size:" + guildInfoList.size() );
                for(Guild.GuildInfo guild :guildInfoList){
                    onGetRecommondedGuildsResponse(guild.getId(), guild.getName(), guild.getBadge(), guild.getOwnerId(), guild.getDescription(), guild.getType(), guild.getLevel(), guild.getCount(), guild.getCtime());
                }
                onGetRecommondedGuilds(true, "success");
            }
        });
    }

    /**
     * Passes the search text to the SDK unchanged and reports matches in the same per-guild layout
     * as GetRecommondedGuilds, followed by onSearchGuilds.
     */
    public static void SearchGuilds(String content) {
        Log.v(TAG, "SearchGuilds");
        YFGuildAgent.searchGuilds(content, new GuildListCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "SearchGuilds onError code:" + code + "; msg: " + errorMsg);
                onSearchGuilds(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(List<Guild.GuildInfo> guildInfoList) {
                Log.v(TAG, "SearchGuilds onSuccess");
                for(Guild.GuildInfo guild :guildInfoList){
                    onSearchGuildsResponse(guild.getId(), guild.getName(), guild.getBadge(), guild.getOwnerId(), guild.getDescription(), guild.getType(), guild.getLevel(), guild.getCount(), guild.getCtime());
                }
                onSearchGuilds(true, "success");
            }
        });
    }

    /**
     * Fetches one guild and reports it through onGetGuildInfoResponse, then onGetGuildInfo(true).
     * On error only the flag is sent.
     */
    public static void GetGuildInfo(String guild_id) {
        Log.v(TAG, "GetGuildInfo guildId:" + guild_id );
        YFGuildAgent.getGuildInfo(guild_id, new GuildCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "GetGuildInfo onError code:" + code + "; msg: " + errorMsg);
                onGetGuildInfo(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(Guild.GuildInfo guild) {
                Log.v(TAG, "GetGuildInfo onSuccess" );
                Log.v(TAG, "GetGuildInfo onSuccess  Id:" + guild.getId() + " rName:" + guild.getName() + " Badge:" + guild.getBadge() + " OwnerId:" + guild.getOwnerId() + " Description:" + guild.getDescription() + " Type:" + guild.getType() + " Count:" + guild.getCount() + " Ctime:" + guild.getCtime() + " Level:" + guild.getLevel());
                onGetGuildInfoResponse(guild.getId(), guild.getName(), guild.getBadge(), guild.getOwnerId(), guild.getDescription(), guild.getType(), guild.getLevel(), guild.getCount(), guild.getCtime());
                onGetGuildInfo(true, "success");
            }
        });
    }

    /**
     * Sends one onGetGuildMembersResponse per member in the SDK's list order, then the completion
     * flag.
     */
    public static void GetGuildMembers(String guild_id) {
        Log.v(TAG, "GetGuildMembers guildId:" + guild_id);
        YFGuildAgent.getAllMembersWithGuild(guild_id, new PlayerListCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "GetGuildMembers onError code:" + code + "; msg: " + errorMsg);
                onGetGuildMembers(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(List<Guild.Player> playerList) {
                Log.v(TAG, "GetGuildMembers onSuccess list size:" + playerList.size());
                for(Guild.Player player:playerList){
                    Log.v(TAG, "GetGuildMembers ----- UserId:" + player.getUserId());
                    Log.v(TAG, "GetGuildMembers ----- Role:" + player.getRole());
                    Log.v(TAG, "GetGuildMembers ----- Level:" + player.getLevel());
                    Log.v(TAG, "GetGuildMembers ----- Level:" + player.getHelp());
                    onGetGuildMembersResponse(player.getUserId(), player.getCountryCode(), player.getUserName(), player.getUserIcon(), player.getGuildId(), player.getRole(), player.getLevel(), player.getHelp(), player.getGuildTime());
                }
                onGetGuildMembers(true, "success");
            }
        });
    }

    /**
     * Makes the same SDK lookup as GetGuildInfo but answers on a separate native pair, so the two
     * requests can be told apart by the receiver.
     */
    public static void SearchGuildsWithId(String guild_id) {
        Log.v(TAG, "SearchGuildsWithId guild_id:" + guild_id );
        YFGuildAgent.getGuildInfo(guild_id, new GuildCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "SearchGuildsWithId onError code:" + code + "; msg: " + errorMsg);
                onSearchGuildsWithIdCompletionHandler(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(Guild.GuildInfo guild) {
                Log.v(TAG, "SearchGuildsWithId onSuccess" );
                Log.v(TAG, "SearchGuildsWithId onSuccess  Id:" + guild.getId() + " rName:" + guild.getName() + " Badge:" + guild.getBadge() + " OwnerId:" + guild.getOwnerId() + " Description:" + guild.getDescription() + " Type:" + guild.getType() + " Count:" + guild.getCount() + " Ctime:" + guild.getCtime() + " Level:" + guild.getLevel());
                onSearchGuildsWithIdResponse(guild.getId(), guild.getName(), guild.getBadge(), guild.getOwnerId(), guild.getDescription(), guild.getType(), guild.getLevel(), guild.getCount(), guild.getCtime());
                onSearchGuildsWithIdCompletionHandler(true, "success");
            }
        });
    }

    /**
     * Same input format and SDK call as ApplyJoinGuild, except that team_type and team_min_level
     * default to "". Omitting either one makes Integer.valueOf("") throw NumberFormatException.
     * Example: "team_id>g1;team_owner_id>u2;team_type>1;team_min_level>5" is complete.
     */
    public static void JoinGuild(String team_info) {
        Log.v(TAG, "JoinGuild team_info:" + team_info);

        Map<String, String> kvs = convertStringToPairs(team_info, ";", ">");
        String guildId = getOrDefault(kvs, "team_id", "");
        String ownerId = getOrDefault(kvs, "team_owner_id", "");
        int guildType = Integer.valueOf(getOrDefault(kvs, "team_type", ""));
        int minLevel = Integer.valueOf(getOrDefault(kvs, "team_min_level", ""));
        Guild.GuildInfo guild = Guild.GuildInfo.newBuilder()
                .setId(guildId)
                .setOwnerId(ownerId)
                .setType(guildType)
                .setLevel(minLevel)
                .build();

        // Name, badge, description, count and ctime were never set on this builder, so they print
        // as the builder's defaults.
        Log.v(TAG, "JoinGuild   Id:" + guild.getId() + " rName:" + guild.getName() + " Badge:" + guild.getBadge() + " OwnerId:" + guild.getOwnerId() + " Description:" + guild.getDescription() + " Type:" + guild.getType() + " Count:" + guild.getCount() + " Ctime:" + guild.getCtime() + " Level:" + guild.getLevel());

        YFGuildAgent.apply2JoinGuild(guild, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "JoinGuild onError code:" + code + "; msg: " + errorMsg);
                // The SDK error code is forwarded as the third argument. Success passes 0.
                onJoinGuild(false, "error:" + errorMsg, code);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "JoinGuild onSuccess");
                onJoinGuild(true, "success", 0);
            }
        });
    }

    /**
     * Builds a bare GiftsMsg carrying only the id. The id is expected to be one that
     * GetIncommingHelp reported as messageid, and the cached record in _giftMessageMap is not
     * used.
     */
    public static void CollectHelp(String message_id) {
        Log.v(TAG, "CollectHelp message_id:" + message_id);
        GiftsMsg msg = new GiftsMsg();
        msg.id = message_id;
        YFGuildAgent.collectGifts(msg,new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "CollectHelp onError code:" + code + "; msg: " + errorMsg);
                onCollectHelp(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "CollectHelp onSuccess");
                onCollectHelp(true, "success");
            }
        });
    }


    /**
     * Maps team_type to a join mode: 3 to INVITE, 2 to VERIFY, and anything else (1, 0, 5, ...) to
     * OPEN. These are the same codes initCallBack logs for a guild's type.
     */
    public static void CreateGuildWithName(String team_name, String team_flag, int team_type, int team_level, String team_describe) {
        Log.v(TAG, "CreateGuildWithName guildName:" + team_name + " guildBadge:" + team_flag + " type:" + team_type + " minLevel:" + team_level + " description:" + team_describe);


        GuildJoinModle guildjoinmodle = GuildJoinModle.OPEN;
        if(team_type == 3){
            guildjoinmodle = GuildJoinModle.INVITE;
        }else if(team_type == 2){
            guildjoinmodle = GuildJoinModle.VERIFY;
        }else {
            guildjoinmodle = GuildJoinModle.OPEN;
        }
        // The SDK argument order differs from this method's own: name, badge, description, min
        // level, then mode.
        YFGuildAgent.createGuild(team_name, team_flag, team_describe, team_level, guildjoinmodle ,new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "创建失败");
                onCreateGuildWithName(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "创建成功");
                onCreateGuildWithName(true, "create success");
            }
        });
    }

    /**
     * Asks the SDK to dismiss the current guild. No guild id is passed, so it applies to whatever
     * guild the SDK holds for this player.
     */
    public static void DismissGuildCompletion() {
        Log.v(TAG, "DismissGuildCompletion");
        YFGuildAgent.dismissGuild(new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "DismissGuildCompletion onError code:" + code + "; msg: " + errorMsg);
                onDismissGuildCompletion(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "DismissGuildCompletion onSuccess");
                onDismissGuildCompletion(true, "success");
            }
        });

    }

    /**
     * Leaves the player's current guild. No id is passed in, and the result is reported once
     * through onQuitGuild.
     */
    public static void QuitGuild() {
        Log.v(TAG, "QuitGuild");
        YFGuildAgent.quitGuild(new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "QuitGuild onError code:" + code + "; msg: " + errorMsg);
                onQuitGuild(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "QuitGuild onSuccess");
                onQuitGuild(true, "success");
            }
        });
    }

    /**
     * Builds the target Player from "key>value;..." pairs. Missing role and user_level default to
     * 4 and 10. Example: "user_id>u9;user_team_id>g1" kicks u9 with role 4 and level 10.
     */
    public static void KickoffUser(String user_info) {
        Log.v(TAG, "KickoffUser user_info:" + user_info);
        Map<String, String> kvs = convertStringToPairs(user_info, ";", ">");
        String user_id = getOrDefault(kvs, "user_id", "");
        int role = Integer.valueOf(getOrDefault(kvs, "role", "4"));
        String team_id = getOrDefault(kvs, "user_team_id", "");
        int user_level = Integer.valueOf(getOrDefault(kvs, "user_level", "10"));
        Guild.Player player = Guild.Player.newBuilder()
                .setUserId(user_id)
                .setRole(role)
                .setGuildId(team_id)
                .setLevel(user_level)
                .build();
        YFGuildAgent.kickoutFromGuild(player, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "KickoffUser onError code:" + code + "; msg: " + errorMsg);
                onKickoffUser(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "KickoffUser onSuccess");
                onKickoffUser(true, "success");
            }
        });
    }

    /**
     * Loads gift records, caches each one by id in _giftMessageMap and reports it with the generic
     * 13-slot message layout, then raises the completion flag. An empty list sends only the flag.
     */
    public static void GetIncommingHelp() {
        Log.v(TAG, "GetIncommingHelp");
        YFGuildAgent.getGiftsMsgList(new GiftsMsgListCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.v(TAG, "GetIncommingHelp onError code:" + errorCode + "; msg: " + errorMsg);
                onGetIncommingHelp(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(List<GiftsMsg> giftsMsgList) {
                Log.v(TAG, "GetIncommingHelp onSuccess list.size"  + giftsMsgList.size());
                if(giftsMsgList != null && giftsMsgList.size() > 0){
                    for(GiftsMsg _message :giftsMsgList){
                        Log.v(TAG, "GetIncommingHelp -----收到的帮助消息 _message:" + _message);
                        Log.v(TAG, "messageid:" + _message.id);
                        Log.v(TAG, "fuid:" + _message.fuid);
                        Log.v(TAG, "funame:" + _message.funame);
                        Log.v(TAG, "type:" + _message.type);
                        Log.v(TAG, "count:" + _message.count);
                        Log.v(TAG, "ctime:" + _message.ctime);
                        Log.v(TAG, "hasCollected:" + _message.hasCollected);
                        // The collected flag is sent in the msgState slot: 1 for collected, 0 for
                        // not collected.
                        int status = _message.hasCollected?1:0 ;
                        _giftMessageMap.put(_message.id, _message);

                        // Null ids and sender ids are replaced by "" before they cross to the
                        // native side.
                        String msgid = "";
                        if(_message.id != null){
                            msgid = _message.id;
                        }
                        String fuid = "";
                        if(_message.fuid != null){
                            fuid = _message.fuid;
                        }
                        // Slot mapping: msgType is the fixed code 111; fuid fills both fid and
                        // msgExt; helpType is 1; and data1 carries the gift count. tid and content
                        // are empty.
                        onGetIncommingHelpResponse(msgid,fuid,"","", _message.ctime,111,status, fuid,0,0,1,_message.count,0);

                    }
                }
                onGetIncommingHelp(true, "success");
            }
        });
    }

    /**
     * Each invitation is reported through onGetIncommingInvitationsResponse (its id is the msg_id
     * HandleInvitation takes, fid the inviter, tid the guild), then the success flag.
     */
    public static void GetIncommingInvitations() {
        Log.v(TAG, "GetIncommingInvitations");
        YFGuildAgent.getInvitation2JoinGuildList(new InvitationMsgListCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "GetIncommingInvitations onError code:" + code + "; msg: " + errorMsg);
                onGetIncommingInvitations(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(List<Invitation2JoinMsg> invitationMsgList) {
                Log.v(TAG, "GetIncommingInvitations onSuccess");
                for (Invitation2JoinMsg msg : invitationMsgList) {
                    // Only id, inviter and guild are forwarded; the other slots are zero or empty.
                    onGetIncommingInvitationsResponse(msg.messageId, msg.fromId, msg.guildId, "", 0, 0, 0, "", 0, 0, 0, 0, 0);
                }
                onGetIncommingInvitations(true, "success");
            }
        });
    }

    /**
     * Returns "" until initCallBack has reported success. After that it returns the SDK's cached
     * guild id, or "" when the player has no guild.
     */
    public static String GetMyGuildId()  {
        if(!initGuildSuccess){
            Log.v(TAG, "GetMyGuild id is null, initGuildSuccess is false");
            return "";
        }
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild id:" + info.getId());
            return info.getId();
        }else{
            Log.v(TAG, "GetMyGuild id is null");
            return "";
        }
    }
    /**
     * Like the other GetMyGuild getters below, it reads the SDK's cached guild on each call and
     * falls back to "" or 0 when there is none. Unlike GetMyGuildId, it does not check
     * initGuildSuccess.
     */
    public static String GetMyGuildName() {
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild Name:" + info.getName());
            return  info.getName();
        }else{
            return"";
        }

    }
    /**
     * GetMyGuildRole compares this owner id with the signed-in user to decide whether the player
     * is the president.
     */
    public static String GetMyGuildOwnerId() {
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild ownerId:" + info.getOwnerId());
            return info.getOwnerId();
        }else{
            return "";
        }
    }
    /**
     * Returns the join-mode code: 1 open, 2 verify, 3 invite, as mapped in CreateGuildWithName. It
     * returns 0 when there is no guild.
     */
    public static int GetMyGuildType() {
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild type:" + info.getType());
            return info.getType();
        }else{
            return 0;
        }
    }
    public static String GetMyGuildBadge() {
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild badge:" + info.getBadge());
            return info.getBadge();
        }else{
            return "";
        }
    }
    /**
     * Creation time as the SDK gives it. 0L stands for no guild.
     */
    public static long GetMyGuildCTime() {
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild ctime:" + info.getCtime());
            return info.getCtime();
        }else{
            return 0L;
        }
    }
    public static String GetMyGuildDescription() {
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild description:" + info.getDescription());
            return info.getDescription();
        }else{
            return "";
        }
    }
    /**
     * Help value of the guild as held by the SDK. It returns 0 both when there is no guild and
     * when the value is zero.
     */
    public static int GetMyGuildHelp() {
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild help:" + info.getHelp());
            return info.getHelp();
        }else{
            return 0;
        }
    }
    /**
     * Minimum join level set through CreateGuildWithName or ModifyGuildInfo. It returns 0 when
     * there is no guild.
     */
    public static int GetMyGuildLevel() {
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild level:" + info.getLevel());
            return info.getLevel();
        }else{
            return 0;
        }
    }
    /**
     * Member count from the cached guild info, which may lag behind changes until the SDK
     * refreshes it.
     */
    public static int GetMyGuildCount() {
        Guild.GuildInfo info = YFGuildAgent.getMyGuild();
        if(info != null) {
            Log.v(TAG, "GetMyGuild count:" + info.getCount());
            return info.getCount();
        }else{
            return 0;
        }
    }
    /**
     * Returns 2 when the signed-in user owns the cached guild. Otherwise it returns the role
     * cached by GetUserInfo, with 0 (never fetched) turned into 4. Example: not the owner with
     * _guild_role 3 gives 3; not the owner with _guild_role 0 gives 4.
     */
    public static int GetMyGuildRole() {
        GetMyGuildId().equals("");
        int role = 0;

        // the owner is the president; otherwise use the cached role, plain member by default
        if(GetMyGuildOwnerId().equals(YFAuthAgent.getUserid())){
            role = 2;
        }else {
            role = _guild_role;
            if(role == 0){
                role = 4;
            }
        }
        Log.v(TAG, "GetMyGuildRole role:" + role);
        return role;
    }

    /**
     * Sends each suggested player through onGetRecommondedUsersResponse in the same nine-field
     * player layout as GetUserInfo, then onGetRecommondedUsers.
     */
    public static void GetRecommondedUsers() {
        Log.v(TAG, "GetRecommondedUsers");
        YFGuildAgent.getRecommondedPlayers(new PlayerListCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.v(TAG, "GetRecommondedUsers onError code:" + errorCode + "; msg: " + errorMsg);
                onGetRecommondedUsers(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(List<Guild.Player> playerList) {
                Log.v(TAG, "GetRecommondedUsers onSuccess list:" + playerList.size());
                for(Guild.Player player:playerList){
                    Log.v(TAG, "GetRecommondedUsers UserId:" +  player.getUserId());
                    onGetRecommondedUsersResponse(player.getUserId(), player.getCountryCode(), player.getUserName(), player.getUserIcon(), player.getGuildId(), player.getRole(),player.getLevel(), player.getHelp(), player.getGuildTime());
                }
                onGetRecommondedUsers(true, "success");
            }
        });

    }

    /**
     * Passes the search text through unchanged and reports matches in the player layout, followed
     * by onSearchUsers.
     */
    public static void SearchUsers(String content) {
        Log.v(TAG, "SearchUsers");
        YFGuildAgent.searchPlayers(content, new PlayerListCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "SearchUsers onError code:" + code + "; msg: " + errorMsg);
                onSearchUsers(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(List<Guild.Player> playerList) {
                Log.v(TAG, "SearchUsers onSuccess");
                for(Guild.Player player:playerList){
                    onSearchUsersResponse(player.getUserId(), player.getCountryCode(), player.getUserName(), player.getUserIcon(), player.getGuildId(), player.getRole(),player.getLevel(), player.getHelp(), player.getGuildTime());
                }
                onSearchUsers(true, "success");
            }
        });

    }

    /**
     * Promotes the player described by "key>value;..." pairs. Missing role and user_level default
     * to 4 and 10, and a non-numeric value throws before the SDK call.
     */
    public static void SetManager(String user_info) {
        Log.v(TAG, "SetManager user_info:" + user_info);
        Map<String, String> kvs = convertStringToPairs(user_info, ";", ">");
        String user_id = getOrDefault(kvs, "user_id", "");
        int role = Integer.valueOf(getOrDefault(kvs, "role", "4"));
        String team_id = getOrDefault(kvs, "user_team_id", "");
        int user_level = Integer.valueOf(getOrDefault(kvs, "user_level", "10"));
        Guild.Player player = Guild.Player.newBuilder()
                .setUserId(user_id)
                .setRole(role)
                .setGuildId(team_id)
                .setLevel(user_level)
                .build();
        YFGuildAgent.addGuildManager(player, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "SetManager onError code:" + code + "; msg: " + errorMsg);
                onSetManager(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "SetManager onSuccess");
                onSetManager(true, "success");
            }
        });
    }

    /**
     * Same parsing as SetManager, except that role defaults to 3 instead of 4.
     */
    public static void UnsetManager(String user_info) {
        Log.v(TAG, "UnsetManager user_info:" + user_info);
        Map<String, String> kvs = convertStringToPairs(user_info, ";", ">");
        String user_id = getOrDefault(kvs, "user_id", "");
        int role = Integer.valueOf(getOrDefault(kvs, "role", "3"));
        String team_id = getOrDefault(kvs, "user_team_id", "");
        int user_level = Integer.valueOf(getOrDefault(kvs, "user_level", "10"));
        Guild.Player player = Guild.Player.newBuilder()
                .setUserId(user_id)
                .setRole(role)
                .setGuildId(team_id)
                .setLevel(user_level)
                .build();
        YFGuildAgent.delGuildManager(player, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "UnsetManager onError code:" + code + "; msg: " + errorMsg);
                onUnsetManager(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "UnsetManager onSuccess");
                onUnsetManager(true, "success");
            }
        });
    }

    /**
     * Two-level format: "#" separates entries, each "key@value", and each value is a player record
     * in "k>v;..." form. Example: "a@user_id>u1#b@user_id>u2;role>1" sends two invitations. Outer
     * keys are used only to hold entries, so a repeated key keeps only its last value. HashMap
     * order decides the send order.
     */
    public static void InviteUser(String user_info) {
        Log.v(TAG, "InviteUser user_info:" + user_info);
        Map<String, String> headkvs = convertStringToPairs(user_info, "#", "@");
        Iterator<Map.Entry<String, String>> iter = headkvs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            // Entries whose value is null, empty or only whitespace are skipped without any
            // report.
            if(entry.getValue() != null && !entry.getValue().trim().equals("")){
                String value = entry.getValue();
                if(!value.equals("")){
                    Map<String, String> kvs = convertStringToPairs(value, ";", ">");
                    String user_id = getOrDefault(kvs, "user_id", "");
                    int role = Integer.valueOf(getOrDefault(kvs, "role", "1"));
                    String guild_id = getOrDefault(kvs, "user_team_id", "");
                    int level = Integer.valueOf(getOrDefault(kvs, "user_level", "10"));
                    Guild.Player player = Guild.Player.newBuilder()
                            .setUserId(user_id)
                            .setRole(role)
                            .setGuildId(guild_id)
                            .setLevel(level)
                            .build();
                    // Each invitation gets its own callback, so onInviteUser fires once per
                    // invited player, and calls may interleave in any order.
                    YFGuildAgent.invitation2JoinGuild(player, new CommonCallBack() {
                        @Override
                        public void onError(int code, String errorMsg) {
                            Log.v(TAG, "InviteUser onError code:" + code + "; msg: " + errorMsg);
                            onInviteUser(false, "error:" + errorMsg);
                        }

                        @Override
                        public void onSuccess() {
                            Log.v(TAG, "InviteUser onSuccess");
                            onInviteUser(true, "create success");
                        }
                    });
                }
            }
        }
    }

    /**
     * Rejected with onModifyGuildInfo(false, "Init Guild Failed") until init has succeeded. type
     * uses the same 3, 2, else mapping as CreateGuildWithName. The SDK receives badge,
     * description, name, min level and mode, in that order.
     */
    public static void ModifyGuildInfo(String notice,String badge,String describe,int type,int minLevel,String guildName) {
        Log.v(TAG, "ModifyGuildInfo --- updateGuildInfo");
        if (!initGuildSuccess) {
            onModifyGuildInfo(false, "Init Guild Failed");
            return;
        }
        GuildJoinModle guildjoinmodle = GuildJoinModle.OPEN;
        if(type == 3){
            guildjoinmodle = GuildJoinModle.INVITE;
        }else if(type == 2){
            guildjoinmodle = GuildJoinModle.VERIFY;
        }else {
            guildjoinmodle = GuildJoinModle.OPEN;
        }
        YFGuildAgent.updateGuildInfo(badge, describe, guildName, minLevel, guildjoinmodle,new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "ModifyGuildInfo onError code:" + code + "; msg: " + errorMsg);
                onModifyGuildInfo(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "ModifyGuildInfo onSuccess");
                onModifyGuildInfo(true, "success");
            }
        });
    }

    /**
     * Gated on initGuildSuccess like ModifyGuildInfo. When init has not succeeded it reports
     * failure at once without calling the SDK.
     */
    public static void UpdateLevel(int level) {
        Log.v(TAG, "UpdateLevel level:" + level);
        if (!initGuildSuccess) {
            onUpdateLevel(false, "Init Guild Failed");
            return;
        }
        YFGuildAgent.updateCurrentUserLevel(level, new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "UpdateLevel onError code:" + code + "; msg: " + errorMsg);
                onUpdateLevel(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "UpdateLevel onSuccess");
                onUpdateLevel(true, "success");
            }
        });
    }

    /**
     * Calls transferGuild with a Player built without setting any field, so no target player id is
     * supplied from here.
     */
    public static void TransferGuild() {
        Log.v(TAG, "TransferGuild");
        YFGuildAgent.transferGuild(Guild.Player.newBuilder().build(),new CommonCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.v(TAG, "TransferGuild onError code:" + code + "; msg: " + errorMsg);
                onTransferGuild(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.v(TAG, "TransferGuild onSuccess");
                onTransferGuild(true, "success");
            }
        });
    }

    /**
     * Loads chat history. Each help message is cached in _helpMessageMap and reported with its
     * target, received and helpType values; plain messages get zeros in those slots. The
     * completion flag comes last. Caching here is what lets HelpWithMessage answer requests that
     * came from history.
     */
    public static void GetMessagesCompletion() {
        Log.v(TAG, "GetMessagesCompletion");
        YFGuildAgent.getAllHistoryMessage(new HistoryIMMsgListener() {
            @Override
            public void onFailed(int code, String errorMsg) {
                Log.v(TAG, "GetMessagesCompletion onError code:" + code + "; msg: " + errorMsg);
                onGetMessagesCompletion(false, "error:" + errorMsg);
            }

            @Override
            public void onSuccess(List<YFMessage> messages) {
                Log.v(TAG, "GetMessagesCompletion onSuccess size:" + messages.size() );
                if(messages != null && messages.size() > 0){
                    for(YFMessage _message :messages){
                        if(_message instanceof YFHelpMessage){
                            Log.v(TAG, "GetMessagesCompletion -----互助类消息" );
                            Log.v(TAG, "messageid:" + _message.messageid);
                            Log.v(TAG, "fid:" + _message.fid);
                            Log.v(TAG, "content:" + _message.content);
                            Log.v(TAG, "ctime:" + _message.ctime);
                            Log.v(TAG, "msgState:" + _message.msgState);
                            // A help message already cached under the same id, for example from a
                            // live receive, is replaced by this history copy, and any received
                            // count added by onResponseHelp is replaced with it.
                            _helpMessageMap.put(_message.messageid, (YFHelpMessage)(_message));
                            int msgtype = _message.msgType.getType();
                            YFHelpMessage help = (YFHelpMessage)_message;
                            onGetMessagesCompletionResponse(_message.messageid, _message.fid, _message.tid, _message.content, _message.ctime,msgtype, _message.msgState,"", help.target, help.received, help.helpType,0,0);
                        }else{
                            Log.v(TAG, "GetMessagesCompletion ------普通消息" );
                            Log.v(TAG, "messageid:" + _message.messageid);
                            Log.v(TAG, "fid:" + _message.fid);
                            Log.v(TAG, "content:" + _message.content);
                            Log.v(TAG, "ctime:" + _message.ctime);
                            Log.v(TAG, "msgState:" + _message.msgState);
                            int msgtype = _message.msgType.getType();
                            onGetMessagesCompletionResponse(_message.messageid, _message.fid, _message.tid, _message.content, _message.ctime,msgtype, _message.msgState,"", 0, 0,0,0,0);

                        }
                    }
                }
                // Sent even when the history is empty, so the receiver always gets a completion
                // for a successful load.
                onGetMessagesCompletion(true, "success");
            }
        });
    }

    /**
     * Makes no SDK call; it raises onRefresh(true, "refresh") at once on the calling thread.
     */
    public static void RefreshCompletion() {
        onRefresh(true, "refresh");
    }

    /**
     * The SDK error code on failure and 0 on success, as set by ApplyJoinGuild.
     */
    private static native void onApplyJoinGuild(boolean success, String msg, int code);

    private static native void onCollectHelp(boolean success, String msg);

    private static native void onCreateGuildWithName(boolean success, String msg);

    private static native void onDismissGuildCompletion(boolean success, String msg);

    private static native void onGetGuildInfo(boolean success, String msg);

    /**
     * Guild payload in the order used at every call site: id, name, badge, owner, description,
     * type, level, member count, creation time.
     */
    private static native void onGetGuildInfoResponse(String team_id, String rName, String team_flag, String ownerId, String team_describe, int team_type, int team_level, int member_count, long ctime);

    private static native void onGetGuildMembers(boolean success, String msg);

    private static native void onGetGuildMembersResponse(String user_id, String country_code, String user_name, String user_icon, String user_team_id, int role, int user_level, int help, long guild_time);

    private static native void onGetIncommingHelp(boolean success, String msg);

    /**
     * Shares the 13-slot message layout; GetIncommingHelp fills it with gift data as described at
     * its call.
     */
    private static native void onGetIncommingHelpResponse(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt,int target,int received,int helpType,int data1,int data2);

    private static native void onGetMessagesCompletion(boolean success, String msg);

    /**
     * Receives both help and plain history messages; help messages are told apart by non-zero
     * target, received or helpType values.
     */
    private static native void onGetMessagesCompletionResponse(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt,int target,int received,int helpType,int data1,int data2);

    private static native void onGetRecommondedGuilds(boolean success, String msg);

    private static native void onGetRecommondedGuildsResponse(String team_id, String rName, String team_flag, String ownerId, String team_describe, int team_type, int team_level, int member_count, long ctime);

    private static native void onGetRecommondedUsers(boolean success, String msg);

    private static native void onGetRecommondedUsersResponse(String user_id, String country_code, String user_name, String user_icon, String user_team_id, int role, int user_level, int help, long guild_time);

    private static native void onHelpWithMessage(boolean success, String msg);

    private static native void onInviteUser(boolean success, String msg);

    private static native void onLoginChatCompletion(boolean success, String msg);

    private static native void onModifyGuildInfo(boolean success, String msg);

    private static native void onSearchGuilds(boolean success, String msg);

    private static native void onSearchGuildsResponse(String team_id, String rName, String team_flag, String ownerId, String team_describe, int team_type, int team_level, int member_count, long ctime);

    private static native void onSearchGuildsWithIdCompletionHandler(boolean success, String msg);

    private static native void onSearchGuildsWithIdResponse(String team_id, String rName, String team_flag, String ownerId, String team_describe, int team_type, int team_level, int member_count, long ctime);

    private static native void onSearchUsers(boolean success, String msg);

    private static native void onSearchUsersResponse(String user_id, String country_code, String user_name, String user_icon, String user_team_id, int role, int user_level, int help, long guild_time);

    private static native void onSendHelpListener(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt,int target,int received,int helpType,int data1,int data2);

    /**
     * Fired from messageListener.onStartSend for every outgoing message. For help messages it
     * carries their target, received and helpType values.
     */
    private static native void onSendMessageListener(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt,int target,int received,int helpType,int data1,int data2);

    private static native void onSetManager(boolean success, String msg);

    private static native void onUnsetManager(boolean success, String msg);

    private static native void onUpdateLevel(boolean success, String msg);

    private static native void onUpdateUserInfo(boolean success, String msg);

    /**
     * Splits str on element, then each piece on key_value. Both separators are regular expressions
     * to String.split, which is fine for ";", ">", "#" and "@". Pieces without a separator, or
     * with more than one, map to "", e.g. "a>b>c" gives a="". A repeated key keeps its last value,
     * and null or "" input gives an empty map. Example: "msg_id>m1;x" gives {msg_id=m1, x=""}.
     */
    private static Map<String,String> convertStringToPairs(String str, String element, String key_value){
        Map<String,String> map = new HashMap<String,String>();
        if(str ==null || str.equals("")) return map;
        String[] strArrs = str.split(element);
        for (String kv:strArrs) {
            // split drops trailing empty strings, so "k>" yields just ["k"] and stores k="" via
            // the else branch.
            String[] kvs = kv.split(key_value);
            if(kvs.length == 2){
                map.put(kvs[0], kvs[1]);
            }else{
                map.put(kvs[0], "");
            }
        }
        return map;
    }
    /**
     * Returns the default only when the key is absent. A key that is present with an empty value
     * returns "", which is why "team_type>" still reaches Integer.valueOf as an empty string.
     */
    private static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * Registered by InitGuild after the player sync succeeds. It keeps _helpMessageMap current and
     * forwards send and receive events to the native side.
     */
    static MessageListener messageListener = new MessageListener() {
        @Override
        public void onReceived(YFMessage yfMessage) {
            Log.v(TAG, "messageListener onReceived 收到文本消息" + yfMessage);
            if(yfMessage instanceof YFHelpMessage){
                Log.v(TAG, "messageListener onReceived互助类消息" );
                // Incoming help requests are cached so that HelpWithMessage and onResponseHelp can
                // find them by id.
                _helpMessageMap.put(yfMessage.messageid,(YFHelpMessage)(yfMessage));
            }else{
                Log.v(TAG, "messageListener onReceived普通消息" );
            }
            int msgtype = yfMessage.msgType.getType();
            // Help messages are forwarded here like plain ones, with zero help slots. Their help
            // details arrive separately through onReceiveHelpListener.
            onReceiveMessageListener(yfMessage.messageid, yfMessage.fid, yfMessage.tid, yfMessage.content, yfMessage.ctime,msgtype, yfMessage.msgState,"",0,0,0,0,0);
        }

        @Override
        public void onSendSuccess(YFMessage yfMessage) {
            Log.v(TAG, "messageListener onSendSuccess消息发送成功" + yfMessage);
            if(yfMessage instanceof YFHelpMessage){
                Log.v(TAG, "messageListener onSendMessageHandler onSendSuccess互助类消息" );
                Log.v(TAG, "messageid:" + yfMessage.messageid);
                Log.v(TAG, "fid:" + yfMessage.fid);
                Log.v(TAG, "content:" + yfMessage.content);
                Log.v(TAG, "ctime:" + yfMessage.ctime);
                Log.v(TAG, "msgState:" + yfMessage.msgState);
                _helpMessageMap.put(yfMessage.messageid,(YFHelpMessage)(yfMessage));
                onSendHelpRequestWithTypeHandler(true, "success");
            }else{
                Log.v(TAG, "messageListener onSendMessageHandler onSendSuccess普通消息" );
                Log.v(TAG, "messageid:" + yfMessage.messageid);
                Log.v(TAG, "fid:" + yfMessage.fid);
                Log.v(TAG, "content:" + yfMessage.content);
                Log.v(TAG, "ctime:" + yfMessage.ctime);
                Log.v(TAG, "msgState:" + yfMessage.msgState);
                onSendMessageWithContent(true, "success");
            }
        }

        @Override
        public void onSendFailed(YFMessage yfMessage, int errorCode, String errorMsg) {
            Log.v(TAG, "messageListener onSendFailed消息发送失败" + yfMessage + " errorMsg:" + errorMsg);
            Log.v(TAG, "messageid:" + yfMessage.messageid);
            Log.v(TAG, "fid:" + yfMessage.fid);
            Log.v(TAG, "content:" + yfMessage.content);
            Log.v(TAG, "ctime:" + yfMessage.ctime);
            Log.v(TAG, "msgState:" + yfMessage.msgState);
            if(yfMessage instanceof YFHelpMessage){
                onSendHelpRequestWithTypeHandler(false, "on Send Help Failed");
            }else{
                onSendMessageWithContent(false, "on Send Message Failed");
            }
        }

        @Override
        public void onStartSend(YFMessage yfMessage) {
            Log.v(TAG, "messageListener onStartSend开始发送消息" + yfMessage);
            if(yfMessage instanceof YFHelpMessage){
                Log.v(TAG, "messageListener onSendMessageHandler onStartSend互助类消息" );
                Log.v(TAG, "messageid:" + yfMessage.messageid);
                Log.v(TAG, "fid:" + yfMessage.fid);
                Log.v(TAG, "content:" + yfMessage.content);
                Log.v(TAG, "ctime:" + yfMessage.ctime);
                Log.v(TAG, "msgState:" + yfMessage.msgState);
                int msgtype = yfMessage.msgType.getType();
                YFHelpMessage _help = (YFHelpMessage)yfMessage;
                onSendMessageListener(yfMessage.messageid, yfMessage.fid, yfMessage.tid, yfMessage.content, yfMessage.ctime,msgtype, yfMessage.msgState,"",_help.target,_help.received,_help.helpType,0,0);
            }else{
                Log.v(TAG, "messageListener onSendMessageHandler onStartSend普通消息" );
                Log.v(TAG, "messageid:" + yfMessage.messageid);
                Log.v(TAG, "fid:" + yfMessage.fid);
                Log.v(TAG, "content:" + yfMessage.content);
                Log.v(TAG, "ctime:" + yfMessage.ctime);
                Log.v(TAG, "msgState:" + yfMessage.msgState);
                onSendMessageListener(yfMessage.messageid, yfMessage.fid, yfMessage.tid, yfMessage.content, yfMessage.ctime,yfMessage.msgType.getType(), yfMessage.msgState,"",0,0,0,0,0);
            }
        }

        @Override
        public void onResponseHelp(String msgid, String fuid, int count) {
            Log.v(TAG, "messageListener onResponseHelp 收到其他玩家响应互助请求（给予帮助）的消息 msgid:" + msgid + "  fuid:" + fuid + " count:" + count);

            if(_helpMessageMap != null){
                if(!msgid.equals("")){
                    if(_helpMessageMap.containsKey(msgid)){
                        YFHelpMessage helpmessage = _helpMessageMap.get(msgid);
                        // This mutates the shared cached object, so a later GetMessagesCompletion
                        // put for the same id replaces the running total with the history copy.
                        helpmessage.received += count;
                        Log.v(TAG, "messageListener onResponseHelp  received:" + helpmessage.received);
                        onReceiveHelpListener(helpmessage.messageid, helpmessage.fid, helpmessage.tid, helpmessage.content, helpmessage.ctime,helpmessage.msgType.getType(), helpmessage.msgState,"",helpmessage.target,helpmessage.received,helpmessage.helpType,0,0);
                    }
                }
            }
        }
    };

    /**
     * Written only by initCallBack. It is read by IsInitGuildSuccess, GetMyGuildId,
     * ModifyGuildInfo and UpdateLevel.
     */
    private static boolean initGuildSuccess = false; // 俱乐部是否初始化成功标志位
    /**
     * Started by InitGuild. It records the outcome in initGuildSuccess and raises onInitGuild with
     * the guild id on success, or "" when there is no guild.
     */
    static InitCallBack initCallBack = new InitCallBack() {
        @Override
        public void initError(int error_code, String error_msg) {
            CTLogger.devWithTag(TAG,"initCallBack initError code = " + error_code + ", error_msg = " + error_msg);
            initGuildSuccess = false;
            onInitGuild(false, error_msg);
        }

        @Override
        public void initSuccess() {
            CTLogger.devWithTag(TAG,"initCallBack initSuccess");
            initGuildSuccess = true;

            Guild.GuildInfo myguild = YFGuildAgent.getMyGuild();
            if(myguild != null) {
                // Diagnostic only: neither the manager nor the president check changes any state.
                if (YFGuildAgent.isManager()) {
                    Log.v(TAG, "是否为公会会长:" + YFGuildAgent.isPresident());
                } else {
                    Log.v(TAG, " 公会普通成员");
                }

                // Logs one line for type 1, 2 or 3, matching the codes CreateGuildWithName maps to
                // join modes; other values are not logged.
                switch (myguild.getType()) {
                    case 1:
                        Log.v(TAG, "公会为‘公开’模式，符合公会入会条件的就可加入无需审核");
                        break;
                    case 2:
                        Log.v(TAG, "公会为‘审核’模式，需申请并由公会管理员/会长同意才能加入");
                        break;
                    case 3:
                        Log.v(TAG, "公会为‘邀请’模式，只能由管理员/会长邀请，玩家不能申请");
                        break;
                }

                CTLogger.devWithTag(TAG,"initCallBack initSuccess, guild_id = " + myguild.getId());
                // On success the message slot carries the guild id rather than a status text.
                onInitGuild(true, myguild.getId());
            } else {
                CTLogger.devWithTag(TAG,"initCallBack initSuccess, no guild");
                onInitGuild(true, "");
            }
        }
    };
    /**
     * Only connect failure and disconnect reach the native side. Successful connects and
     * connection starts are logged and not reported.
     */
    static ConnectStateListener connectStateListener = new ConnectStateListener() {

        @Override
        public void onConnectFailed(int errorCode, String errorMsg) {
            Log.v(TAG, "connectStateListener 连接失败");
            onDisconnectListenter("on Disconnected");
        }

        @Override
        public void onConnected() {
            Log.v(TAG, "connectStateListener 连接成功，开始聊天吧");
        }

        @Override
        public void onDisconnected(int code) {
            Log.v(TAG, "connectStateListener IM Socket长连接断开");
            onDisconnectListenter("on Disconnected");
        }

        @Override
        public void onStartConnect() {
            Log.v(TAG, "connectStateListener 开始进行Socket连接");
        }
    };
}
