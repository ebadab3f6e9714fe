/*
 * Replaces every GameGuild callback into C++ with NativeCalls.record under the key
 * "GameGuild.<method>", with the arguments in declaration order. The callbacks come in a few
 * shapes that tests index the same way: (success, msg) completions, completions with an extra int
 * code, a 13-argument message record, a 9-argument user record and a 9-argument guild record.
 * Method names must match GameGuild exactly as spelled, because Robolectric pairs the methods by
 * name and types.
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the native calls of org.cocos2dx.cpp.GameGuild, for the C++ side that a test or the launcher plays.
 */
@Implements(org.cocos2dx.cpp.GameGuild.class)
public class ShadowGameGuild {

    /**
     * This is the first (success, msg) completion. Element 0 is the flag and element 1 is the
     * message, and every completion of this shape below uses the same two indexes.
     */
    @Implementation
    protected static void onInitGuild(boolean success, String msg) {
        NativeCalls.record("GameGuild.onInitGuild", success, msg);
    }

    /**
     * Takes a single string. The key repeats the method name exactly as it is spelled here, and
     * tests must look it up that way.
     */
    @Implementation
    protected static void onDisconnectListenter(String msg) {
        NativeCalls.record("GameGuild.onDisconnectListenter", msg);
    }

    /**
     * The 13-argument message layout: 0 messageid, 1 fid, 2 tid, 3 content, 4 ctime (the only
     * long), 5 msgType, 6 msgState, 7 msgExt, 8 target, 9 received, 10 helpType, 11 data1 and 12
     * data2.
     */
    @Implementation
    protected static void onReceiveMessageListener(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2) {
        NativeCalls.record("GameGuild.onReceiveMessageListener", messageid, fid, tid, content, ctime, msgType, msgState, msgExt, target, received, helpType, data1, data2);
    }

    /**
     * Uses the same 13-argument layout as onReceiveMessageListener, so one index table serves both
     * keys. Only the key tells a help record from a chat message.
     */
    @Implementation
    protected static void onReceiveHelpListener(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2) {
        NativeCalls.record("GameGuild.onReceiveHelpListener", messageid, fid, tid, content, ctime, msgType, msgState, msgExt, target, received, helpType, data1, data2);
    }

    /**
     * Nothing in the shadow reacts to success. A false call is recorded exactly like a true one,
     * and the test decides what it means.
     */
    @Implementation
    protected static void onSendMessageWithContent(boolean success, String msg) {
        NativeCalls.record("GameGuild.onSendMessageWithContent", success, msg);
    }

    /**
     * Every call is recorded, repeats included, so a test can count how often C++ would have been
     * told.
     */
    @Implementation
    protected static void onHandleApplication(boolean success, String msg) {
        NativeCalls.record("GameGuild.onHandleApplication", success, msg);
    }

    /**
     * Values go to NativeCalls.record unchanged, so a null msg is passed on as null.
     */
    @Implementation
    protected static void onHandleInvitation(boolean success, String msg) {
        NativeCalls.record("GameGuild.onHandleInvitation", success, msg);
    }

    /**
     * A two-field completion. Only its key separates it from the other (success, msg) callbacks,
     * which have exactly the same argument shape.
     */
    @Implementation
    protected static void onSendHelpRequestWithTypeHandler(boolean success, String msg) {
        NativeCalls.record("GameGuild.onSendHelpRequestWithTypeHandler", success, msg);
    }

    /**
     * Static, like every callback here, so Robolectric calls it without a shadow instance, and
     * this class keeps no state.
     */
    @Implementation
    protected static void onRefresh(boolean success, String msg) {
        NativeCalls.record("GameGuild.onRefresh", success, msg);
    }

    /**
     * Has three fields, unlike the plain completions: element 2 carries the int code next to the
     * flag and the message.
     */
    @Implementation
    protected static void onJoinGuild(boolean success, String msg, int code) {
        NativeCalls.record("GameGuild.onJoinGuild", success, msg, code);
    }

    /**
     * Back to the two-field shape: 0 success, 1 msg.
     */
    @Implementation
    protected static void onQuitGuild(boolean success, String msg) {
        NativeCalls.record("GameGuild.onQuitGuild", success, msg);
    }

    /**
     * Returns nothing, so the only effect a test can observe is the entry under this key.
     */
    @Implementation
    protected static void onTransferGuild(boolean success, String msg) {
        NativeCalls.record("GameGuild.onTransferGuild", success, msg);
    }

    /**
     * A two-field completion. msg sits at index 1 whether success is true or false.
     */
    @Implementation
    protected static void onKickoffUser(boolean success, String msg) {
        NativeCalls.record("GameGuild.onKickoffUser", success, msg);
    }

    /**
     * Its name pairs it with onGetIncommingApplicationsResponse, but each has its own key, so a
     * test reads them separately.
     */
    @Implementation
    protected static void onGetIncommingApplications(boolean success, String msg) {
        NativeCalls.record("GameGuild.onGetIncommingApplications", success, msg);
    }

    /**
     * The message layout again: 13 arguments, with ctime at index 4. Reading one wrong index
     * shifts every field after it.
     */
    @Implementation
    protected static void onGetIncommingApplicationsResponse(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2) {
        NativeCalls.record("GameGuild.onGetIncommingApplicationsResponse", messageid, fid, tid, content, ctime, msgType, msgState, msgExt, target, received, helpType, data1, data2);
    }

    /**
     * A two-field completion with the same indexes as the others: 0 success, 1 msg.
     */
    @Implementation
    protected static void onGetIncommingInvitations(boolean success, String msg) {
        NativeCalls.record("GameGuild.onGetIncommingInvitations", success, msg);
    }

    /**
     * Same message layout as onReceiveMessageListener. Reordering the parameters here would change
     * every index a test reads.
     */
    @Implementation
    protected static void onGetIncommingInvitationsResponse(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2) {
        NativeCalls.record("GameGuild.onGetIncommingInvitationsResponse", messageid, fid, tid, content, ctime, msgType, msgState, msgExt, target, received, helpType, data1, data2);
    }

    /**
     * A two-field completion, recorded under its own key apart from onGetUserInfoResponse.
     */
    @Implementation
    protected static void onGetUserInfo(boolean success, String msg) {
        NativeCalls.record("GameGuild.onGetUserInfo", success, msg);
    }

    /**
     * The 9-argument user layout: 0 user_id, 1 country_code, 2 user_name, 3 user_icon, 4
     * user_team_id, 5 role, 6 user_level, 7 help and 8 guild_time (the only long).
     */
    @Implementation
    protected static void onGetUserInfoResponse(String user_id, String country_code, String user_name, String user_icon, String user_team_id, int role, int user_level, int help, long guild_time) {
        NativeCalls.record("GameGuild.onGetUserInfoResponse", user_id, country_code, user_name, user_icon, user_team_id, role, user_level, help, guild_time);
    }

    /**
     * Has three fields like onJoinGuild: 0 success, 1 msg, 2 code.
     */
    @Implementation
    protected static void onApplyJoinGuild(boolean success, String msg, int code) {
        NativeCalls.record("GameGuild.onApplyJoinGuild", success, msg, code);
    }

    /**
     * A two-field completion, recorded as the pair it receives.
     */
    @Implementation
    protected static void onCollectHelp(boolean success, String msg) {
        NativeCalls.record("GameGuild.onCollectHelp", success, msg);
    }

    /**
     * A two-field completion. The shadow creates nothing; it only records the result that C++
     * would get.
     */
    @Implementation
    protected static void onCreateGuildWithName(boolean success, String msg) {
        NativeCalls.record("GameGuild.onCreateGuildWithName", success, msg);
    }

    /**
     * A two-field completion, indexed 0 success and 1 msg.
     */
    @Implementation
    protected static void onDismissGuildCompletion(boolean success, String msg) {
        NativeCalls.record("GameGuild.onDismissGuildCompletion", success, msg);
    }

    /**
     * A two-field completion whose key is separate from onGetGuildInfoResponse.
     */
    @Implementation
    protected static void onGetGuildInfo(boolean success, String msg) {
        NativeCalls.record("GameGuild.onGetGuildInfo", success, msg);
    }

    /**
     * The 9-argument guild layout: 0 team_id, 1 rName, 2 team_flag, 3 ownerId, 4 team_describe, 5
     * team_type, 6 team_level, 7 member_count and 8 ctime (the only long).
     */
    @Implementation
    protected static void onGetGuildInfoResponse(String team_id, String rName, String team_flag, String ownerId, String team_describe, int team_type, int team_level, int member_count, long ctime) {
        NativeCalls.record("GameGuild.onGetGuildInfoResponse", team_id, rName, team_flag, ownerId, team_describe, team_type, team_level, member_count, ctime);
    }

    /**
     * A two-field completion; no member list is built here.
     */
    @Implementation
    protected static void onGetGuildMembers(boolean success, String msg) {
        NativeCalls.record("GameGuild.onGetGuildMembers", success, msg);
    }

    /**
     * Same 9-argument user layout as onGetUserInfoResponse, read with the same indexes.
     */
    @Implementation
    protected static void onGetGuildMembersResponse(String user_id, String country_code, String user_name, String user_icon, String user_team_id, int role, int user_level, int help, long guild_time) {
        NativeCalls.record("GameGuild.onGetGuildMembersResponse", user_id, country_code, user_name, user_icon, user_team_id, role, user_level, help, guild_time);
    }

    @Implementation
    protected static void onGetIncommingHelp(boolean success, String msg) {
        NativeCalls.record("GameGuild.onGetIncommingHelp", success, msg);
    }

    /**
     * Same message layout as onReceiveMessageListener: content at 3, ctime at 4.
     */
    @Implementation
    protected static void onGetIncommingHelpResponse(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2) {
        NativeCalls.record("GameGuild.onGetIncommingHelpResponse", messageid, fid, tid, content, ctime, msgType, msgState, msgExt, target, received, helpType, data1, data2);
    }

    @Implementation
    protected static void onGetMessagesCompletion(boolean success, String msg) {
        NativeCalls.record("GameGuild.onGetMessagesCompletion", success, msg);
    }

    /**
     * The message layout once more: msgExt at 7 and data2, the last argument, at 12.
     */
    @Implementation
    protected static void onGetMessagesCompletionResponse(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2) {
        NativeCalls.record("GameGuild.onGetMessagesCompletionResponse", messageid, fid, tid, content, ctime, msgType, msgState, msgExt, target, received, helpType, data1, data2);
    }

    /**
     * A two-field completion, indexed like the rest of its shape.
     */
    @Implementation
    protected static void onGetRecommondedGuilds(boolean success, String msg) {
        NativeCalls.record("GameGuild.onGetRecommondedGuilds", success, msg);
    }

    /**
     * Same 9-argument guild layout as onGetGuildInfoResponse: team_id at 0, member_count at 7.
     */
    @Implementation
    protected static void onGetRecommondedGuildsResponse(String team_id, String rName, String team_flag, String ownerId, String team_describe, int team_type, int team_level, int member_count, long ctime) {
        NativeCalls.record("GameGuild.onGetRecommondedGuildsResponse", team_id, rName, team_flag, ownerId, team_describe, team_type, team_level, member_count, ctime);
    }

    @Implementation
    protected static void onGetRecommondedUsers(boolean success, String msg) {
        NativeCalls.record("GameGuild.onGetRecommondedUsers", success, msg);
    }

    /**
     * Same 9-argument user layout as onGetUserInfoResponse: user_id at 0, role at 5.
     */
    @Implementation
    protected static void onGetRecommondedUsersResponse(String user_id, String country_code, String user_name, String user_icon, String user_team_id, int role, int user_level, int help, long guild_time) {
        NativeCalls.record("GameGuild.onGetRecommondedUsersResponse", user_id, country_code, user_name, user_icon, user_team_id, role, user_level, help, guild_time);
    }

    /**
     * A two-field completion: 0 success, 1 msg.
     */
    @Implementation
    protected static void onHelpWithMessage(boolean success, String msg) {
        NativeCalls.record("GameGuild.onHelpWithMessage", success, msg);
    }

    /**
     * A two-field completion. Nothing is sent anywhere; the call is only recorded.
     */
    @Implementation
    protected static void onInviteUser(boolean success, String msg) {
        NativeCalls.record("GameGuild.onInviteUser", success, msg);
    }

    @Implementation
    protected static void onLoginChatCompletion(boolean success, String msg) {
        NativeCalls.record("GameGuild.onLoginChatCompletion", success, msg);
    }

    /**
     * A two-field completion; its key alone tells it from onUpdateUserInfo.
     */
    @Implementation
    protected static void onModifyGuildInfo(boolean success, String msg) {
        NativeCalls.record("GameGuild.onModifyGuildInfo", success, msg);
    }

    /**
     * Its name pairs it with onSearchGuildsResponse, but each has its own key.
     */
    @Implementation
    protected static void onSearchGuilds(boolean success, String msg) {
        NativeCalls.record("GameGuild.onSearchGuilds", success, msg);
    }

    /**
     * Guild layout, as in onGetGuildInfoResponse, with team_describe at 4.
     */
    @Implementation
    protected static void onSearchGuildsResponse(String team_id, String rName, String team_flag, String ownerId, String team_describe, int team_type, int team_level, int member_count, long ctime) {
        NativeCalls.record("GameGuild.onSearchGuildsResponse", team_id, rName, team_flag, ownerId, team_describe, team_type, team_level, member_count, ctime);
    }

    /**
     * A two-field completion whose key is distinct from onSearchGuildsWithIdResponse.
     */
    @Implementation
    protected static void onSearchGuildsWithIdCompletionHandler(boolean success, String msg) {
        NativeCalls.record("GameGuild.onSearchGuildsWithIdCompletionHandler", success, msg);
    }

    /**
     * Guild layout again; ctime at 8 is the only long.
     */
    @Implementation
    protected static void onSearchGuildsWithIdResponse(String team_id, String rName, String team_flag, String ownerId, String team_describe, int team_type, int team_level, int member_count, long ctime) {
        NativeCalls.record("GameGuild.onSearchGuildsWithIdResponse", team_id, rName, team_flag, ownerId, team_describe, team_type, team_level, member_count, ctime);
    }

    @Implementation
    protected static void onSearchUsers(boolean success, String msg) {
        NativeCalls.record("GameGuild.onSearchUsers", success, msg);
    }

    /**
     * User layout, as in onGetUserInfoResponse: user_name at 2, guild_time at 8.
     */
    @Implementation
    protected static void onSearchUsersResponse(String user_id, String country_code, String user_name, String user_icon, String user_team_id, int role, int user_level, int help, long guild_time) {
        NativeCalls.record("GameGuild.onSearchUsersResponse", user_id, country_code, user_name, user_icon, user_team_id, role, user_level, help, guild_time);
    }

    /**
     * Message layout, as in onReceiveMessageListener: fid at 1, tid at 2.
     */
    @Implementation
    protected static void onSendHelpListener(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2) {
        NativeCalls.record("GameGuild.onSendHelpListener", messageid, fid, tid, content, ctime, msgType, msgState, msgExt, target, received, helpType, data1, data2);
    }

    /**
     * Message layout; only the key separates it from onSendHelpListener.
     */
    @Implementation
    protected static void onSendMessageListener(String messageid, String fid, String tid, String content, long ctime, int msgType, int msgState, String msgExt, int target, int received, int helpType, int data1, int data2) {
        NativeCalls.record("GameGuild.onSendMessageListener", messageid, fid, tid, content, ctime, msgType, msgState, msgExt, target, received, helpType, data1, data2);
    }

    @Implementation
    protected static void onSetManager(boolean success, String msg) {
        NativeCalls.record("GameGuild.onSetManager", success, msg);
    }

    /**
     * Same shape as onSetManager but under its own key.
     */
    @Implementation
    protected static void onUnsetManager(boolean success, String msg) {
        NativeCalls.record("GameGuild.onUnsetManager", success, msg);
    }

    @Implementation
    protected static void onUpdateLevel(boolean success, String msg) {
        NativeCalls.record("GameGuild.onUpdateLevel", success, msg);
    }

    /**
     * The last two-field completion, indexed like all the others.
     */
    @Implementation
    protected static void onUpdateUserInfo(boolean success, String msg) {
        NativeCalls.record("GameGuild.onUpdateUserInfo", success, msg);
    }
}
