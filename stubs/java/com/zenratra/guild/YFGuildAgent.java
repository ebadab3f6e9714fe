/*
 * Stand-in for the guild/IM service SDK's agent. The service is played in memory for every user
 * of the process, keyed by user id (players, guilds, chat history, applications, invitations,
 * help gifts, chat connections, listeners); setUserId picks the user the calls act for. Nothing
 * answers before setConfig; besides setUserId/setUserName/syncPlayerInfo/startGuildInit and the
 * listener setters, every call needs startGuildInit done for the current user. Callbacks and
 * listeners run synchronously on the caller's thread. No network, no persistence.
 */
package com.zenratra.guild;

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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class YFGuildAgent {

    // error codes
    private static final int ERR_STATE = 1;         // not configured, no user, not initialised
    private static final int ERR_ARGUMENT = 2;
    private static final int ERR_NOT_FOUND = 3;
    private static final int ERR_CONFLICT = 4;      // already / not in a guild, name taken, ...
    private static final int ERR_PERMISSION = 5;
    private static final int ERR_NOT_CONNECTED = 6;

    // roles: a smaller number ranks higher
    private static final int ROLE_NONE = 0;
    private static final int ROLE_PRESIDENT = 2;
    private static final int ROLE_MANAGER = 3;
    private static final int ROLE_MEMBER = 4;

    // guild types, as Guild.GuildInfo.getType() reports them
    private static final int TYPE_OPEN = 1;
    private static final int TYPE_VERIFY = 2;
    private static final int TYPE_INVITE = 3;

    // message states
    private static final int STATE_SENDING = 0;
    private static final int STATE_SENT = 1;
    private static final int STATE_FAILED = 2;

    private static final int RECOMMEND_LIMIT = 20;

    private static final class PlayerRec {
        final String userId;
        String name = "";
        String icon = "";
        String country = "";
        int level;
        String guildId = "";
        int role = ROLE_NONE;
        int help;
        long guildTime;

        PlayerRec(String userId) {
            this.userId = userId;
        }
    }

    private static final class GuildRec {
        String id;
        String name;
        String badge;
        String description;
        String ownerId;
        int type;
        int level;
        int help;
        long ctime;
    }

    /** An application (userId applies to guildId) or an invitation (fromId invites userId). */
    private static final class Request {
        final String id = UUID.randomUUID().toString();
        String guildId;
        String userId;
        String fromId;
    }

    private static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Op {
        void run() throws Fail;
    }

    private static YFGuildConfig config;
    private static String currentUserId;
    private static String currentUserName;
    private static long nextGuildId = 1;

    private static final Map<String, PlayerRec> players = new LinkedHashMap<>();
    private static final Map<String, GuildRec> guilds = new LinkedHashMap<>();
    private static final Map<String, List<YFMessage>> history = new HashMap<>();      // by guild id
    private static final Map<String, Request> applications = new LinkedHashMap<>();   // by id
    private static final Map<String, Request> invitations = new LinkedHashMap<>();    // by id
    private static final Map<String, List<GiftsMsg>> gifts = new HashMap<>();         // by receiver
    private static final Set<String> initialised = new HashSet<>();
    private static final Set<String> connected = new HashSet<>();
    private static final Map<String, ConnectStateListener> connectListeners = new HashMap<>();
    private static final Map<String, MessageListener> messageListeners = new HashMap<>();

    // ---- session

    public static synchronized void setConfig(YFGuildConfig guildConfig) {
        config = guildConfig;
    }

    public static synchronized void setUserId(String userId) {
        String id = empty(userId) ? null : userId;
        if (id == null || !id.equals(currentUserId)) {
            currentUserName = null;
        }
        currentUserId = id;
    }

    public static synchronized void setUserName(String userName) {
        currentUserName = userName;
    }

    /** Creates or updates the current user's player record; the name is the one last set. */
    public static synchronized void syncPlayerInfo(int level, String icon, String areaCode, CommonCallBack callBack) {
        answer(callBack, () -> {
            checkUser();
            PlayerRec p = players.get(currentUserId);
            if (p == null) {
                p = new PlayerRec(currentUserId);
                players.put(p.userId, p);
            }
            p.level = level;
            p.icon = nz(icon);
            p.country = nz(areaCode);
            if (!empty(currentUserName)) {
                p.name = currentUserName;
            } else if (p.name.isEmpty()) {
                p.name = p.userId;
            }
        });
    }

    public static synchronized void startGuildInit(InitCallBack callBack) {
        try {
            checkUser();
            if (!players.containsKey(currentUserId)) {
                throw new Fail(ERR_STATE, "player info of " + currentUserId + " not synced");
            }
        } catch (Fail f) {
            callBack.initError(f.code, f.getMessage());
            return;
        }
        initialised.add(currentUserId);
        callBack.initSuccess();
    }

    public static synchronized void setConnectListener(ConnectStateListener listener) {
        if (currentUserId != null) {
            connectListeners.put(currentUserId, listener);
        }
    }

    public static synchronized void setMessageListener(MessageListener listener) {
        if (currentUserId != null) {
            messageListeners.put(currentUserId, listener);
        }
    }

    public static synchronized void startConnect() {
        ConnectStateListener l = currentUserId == null ? null : connectListeners.get(currentUserId);
        if (l != null) {
            l.onStartConnect();
        }
        try {
            me();
        } catch (Fail f) {
            if (l != null) {
                l.onConnectFailed(f.code, f.getMessage());
            }
            return;
        }
        connected.add(currentUserId);
        if (l != null) {
            l.onConnected();
        }
    }

    /** Closes the current user's chat connection; onDisconnected(0) when one was open. */
    public static synchronized void closeConnection() {
        if (currentUserId != null && connected.remove(currentUserId)) {
            ConnectStateListener l = connectListeners.get(currentUserId);
            if (l != null) {
                l.onDisconnected(0);
            }
        }
    }

    /**
     * Moves the old user's guild membership, help count, gifts and pending applications and
     * invitations to the current user. The archive id is not used by this service.
     */
    public static synchronized void userTransfer(String oldUserId, String archiveId, CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            if (empty(oldUserId) || oldUserId.equals(me.userId)) {
                throw new Fail(ERR_ARGUMENT, "invalid old user id: " + oldUserId);
            }
            PlayerRec old = players.get(oldUserId);
            if (old == null) {
                throw new Fail(ERR_NOT_FOUND, "no player " + oldUserId);
            }
            GuildRec g = guilds.get(old.guildId);
            if (g != null) {
                if (guilds.containsKey(me.guildId)) {
                    throw new Fail(ERR_CONFLICT, "user " + me.userId + " is already in a guild");
                }
                me.guildId = g.id;
                me.role = old.role;
                me.guildTime = old.guildTime;
                if (old.userId.equals(g.ownerId)) {
                    g.ownerId = me.userId;
                }
                leave(old);
            }
            me.help += old.help;
            old.help = 0;
            List<GiftsMsg> oldGifts = gifts.remove(old.userId);
            if (oldGifts != null) {
                giftsOf(me.userId).addAll(oldGifts);
            }
            for (Request r : applications.values()) {
                if (r.userId.equals(old.userId)) {
                    r.userId = me.userId;
                }
            }
            for (Request r : invitations.values()) {
                if (r.userId.equals(old.userId)) {
                    r.userId = me.userId;
                }
            }
            if (guilds.containsKey(me.guildId)) {
                dropRequestsOf(me.userId);
            }
        });
    }

    /** The current user's guild, or null when not initialised or in no guild. */
    public static synchronized Guild.GuildInfo getMyGuild() {
        GuildRec g = myGuildOrNull();
        return g == null ? null : info(g);
    }

    public static synchronized boolean isManager() {
        return myGuildOrNull() != null && isManagerRole(players.get(currentUserId).role);
    }

    public static synchronized boolean isPresident() {
        return myGuildOrNull() != null && players.get(currentUserId).role == ROLE_PRESIDENT;
    }

    // ---- chat and help

    public static synchronized void sendMessage(YFMessage message) {
        send(message);
    }

    public static synchronized void requestHelper(YFHelpMessage message) {
        send(message);
    }

    /**
     * The current user gives count towards a help request of the guild (capped at what is still
     * missing): the requester gets a gift and, when connected, onResponseHelp.
     */
    public static synchronized void responseHelper(YFHelpMessage message, int count, CommonCallBack callBack) {
        YFHelpMessage request;
        PlayerRec me;
        int added;
        try {
            me = me();
            if (message == null || empty(message.messageid)) {
                throw new Fail(ERR_ARGUMENT, "no help request given");
            }
            if (count <= 0) {
                throw new Fail(ERR_ARGUMENT, "help count must be positive: " + count);
            }
            GuildRec g = myGuild(me);
            request = null;
            for (YFMessage m : historyOf(g.id)) {
                if (m instanceof YFHelpMessage && m.messageid.equals(message.messageid)) {
                    request = (YFHelpMessage) m;
                }
            }
            if (request == null) {
                throw new Fail(ERR_NOT_FOUND, "no help request " + message.messageid + " in guild " + g.id);
            }
            if (request.fid.equals(me.userId)) {
                throw new Fail(ERR_CONFLICT, "a player cannot help their own request");
            }
            if (request.received >= request.target) {
                throw new Fail(ERR_CONFLICT, "help request " + request.messageid + " is already complete");
            }
            added = Math.min(count, request.target - request.received);
            request.received += added;
            me.help += added;
            g.help += added;
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        GiftsMsg gift = new GiftsMsg();
        gift.id = UUID.randomUUID().toString();
        gift.fuid = me.userId;
        gift.funame = me.name;
        gift.type = request.helpType;
        gift.count = added;
        gift.ctime = System.currentTimeMillis();
        giftsOf(request.fid).add(gift);
        callBack.onSuccess();
        MessageListener l = connected.contains(request.fid) ? messageListeners.get(request.fid) : null;
        if (l != null) {
            l.onResponseHelp(request.messageid, me.userId, added);
        }
    }

    public static synchronized void getAllHistoryMessage(HistoryIMMsgListener listener) {
        List<YFMessage> list = new ArrayList<>();
        try {
            for (YFMessage m : historyOf(myGuild(me()).id)) {
                list.add(copy(m));
            }
        } catch (Fail f) {
            listener.onFailed(f.code, f.getMessage());
            return;
        }
        listener.onSuccess(list);
    }

    /** The current user's gifts, collected or not. */
    public static synchronized void getGiftsMsgList(GiftsMsgListCallBack callBack) {
        List<GiftsMsg> list = new ArrayList<>();
        try {
            for (GiftsMsg g : giftsOf(me().userId)) {
                GiftsMsg c = new GiftsMsg();
                c.id = g.id;
                c.fuid = g.fuid;
                c.funame = g.funame;
                c.type = g.type;
                c.count = g.count;
                c.ctime = g.ctime;
                c.hasCollected = g.hasCollected;
                list.add(c);
            }
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        callBack.onSuccess(list);
    }

    public static synchronized void collectGifts(GiftsMsg giftsMsg, CommonCallBack callBack) {
        answer(callBack, () -> {
            GiftsMsg found = null;
            for (GiftsMsg g : giftsOf(me().userId)) {
                if (giftsMsg != null && g.id.equals(giftsMsg.id)) {
                    found = g;
                }
            }
            if (found == null) {
                throw new Fail(ERR_NOT_FOUND, "no gift " + (giftsMsg == null ? null : giftsMsg.id));
            }
            if (found.hasCollected) {
                throw new Fail(ERR_CONFLICT, "gift " + found.id + " already collected");
            }
            found.hasCollected = true;
        });
    }

    // ---- lookups

    public static synchronized void getPlayerInfo(String userId, PlayerInfoCallBack callBack) {
        PlayerRec p;
        try {
            me();
            p = players.get(userId);
            if (p == null) {
                throw new Fail(ERR_NOT_FOUND, "no player " + userId);
            }
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        callBack.onSuccess(player(p));
    }

    /** Guilds the current user may join or apply to (not invite only, level reached), biggest first. */
    public static synchronized void getRecommondedGuilds(GuildListCallBack callBack) {
        List<Guild.GuildInfo> list = new ArrayList<>();
        try {
            PlayerRec me = me();
            for (GuildRec g : guilds.values()) {
                if (!g.id.equals(me.guildId) && g.type != TYPE_INVITE && g.level <= me.level) {
                    list.add(info(g));
                }
            }
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        list.sort(Comparator.comparingInt(Guild.GuildInfo::getCount).reversed());
        callBack.onSuccess(new ArrayList<>(list.subList(0, Math.min(RECOMMEND_LIMIT, list.size()))));
    }

    /** Guilds whose id equals the text or whose name contains it (ignoring case). */
    public static synchronized void searchGuilds(String text, GuildListCallBack callBack) {
        List<Guild.GuildInfo> list = new ArrayList<>();
        try {
            me();
            for (GuildRec g : guilds.values()) {
                if (matches(text, g.id, g.name)) {
                    list.add(info(g));
                }
            }
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        callBack.onSuccess(list);
    }

    public static synchronized void getGuildInfo(String guildId, GuildCallBack callBack) {
        GuildRec g;
        try {
            me();
            g = guild(guildId);
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        callBack.onSuccess(info(g));
    }

    /** Members of a guild: president, managers, members, each by join time. */
    public static synchronized void getAllMembersWithGuild(String guildId, PlayerListCallBack callBack) {
        List<PlayerRec> members;
        try {
            me();
            members = membersOf(guild(guildId).id);
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        members.sort(Comparator.<PlayerRec>comparingInt(p -> p.role).thenComparingLong(p -> p.guildTime));
        List<Guild.Player> list = new ArrayList<>();
        for (PlayerRec p : members) {
            list.add(player(p));
        }
        callBack.onSuccess(list);
    }

    /** Players in no guild (others than the current user), highest level first. */
    public static synchronized void getRecommondedPlayers(PlayerListCallBack callBack) {
        List<PlayerRec> found = new ArrayList<>();
        try {
            PlayerRec me = me();
            for (PlayerRec p : players.values()) {
                if (p != me && !guilds.containsKey(p.guildId)) {
                    found.add(p);
                }
            }
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        found.sort(Comparator.<PlayerRec>comparingInt(p -> p.level).reversed());
        List<Guild.Player> list = new ArrayList<>();
        for (PlayerRec p : found.subList(0, Math.min(RECOMMEND_LIMIT, found.size()))) {
            list.add(player(p));
        }
        callBack.onSuccess(list);
    }

    /** Players whose id equals the text or whose name contains it (ignoring case). */
    public static synchronized void searchPlayers(String text, PlayerListCallBack callBack) {
        List<Guild.Player> list = new ArrayList<>();
        try {
            me();
            for (PlayerRec p : players.values()) {
                if (matches(text, p.userId, p.name)) {
                    list.add(player(p));
                }
            }
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        callBack.onSuccess(list);
    }

    // ---- membership

    /**
     * Only the guild id is read from the given info; type and minimum level are the server's.
     * An open guild is joined at once, a verify guild gets an application, an invite-only guild
     * refuses.
     */
    public static synchronized void apply2JoinGuild(Guild.GuildInfo guildInfo, CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            GuildRec g = guild(guildInfo == null ? null : guildInfo.getId());
            if (guilds.containsKey(me.guildId)) {
                throw new Fail(ERR_CONFLICT, "user " + me.userId + " is already in a guild");
            }
            if (me.level < g.level) {
                throw new Fail(ERR_PERMISSION, "guild " + g.id + " needs level " + g.level + ", player has " + me.level);
            }
            if (g.type == TYPE_INVITE) {
                throw new Fail(ERR_PERMISSION, "guild " + g.id + " takes members by invitation only");
            }
            if (g.type == TYPE_OPEN) {
                join(me, g, ROLE_MEMBER);
                return;
            }
            for (Request r : applications.values()) {
                if (r.guildId.equals(g.id) && r.userId.equals(me.userId)) {
                    return;
                }
            }
            Request r = new Request();
            r.guildId = g.id;
            r.userId = me.userId;
            r.fromId = me.userId;
            applications.put(r.id, r);
        });
    }

    /** Pending applications to the current user's guild; for its president and managers. */
    public static synchronized void getApply2JoinUserList(ApplyMsgListCallBack callBack) {
        List<Apply2JoinMsg> list = new ArrayList<>();
        try {
            GuildRec g = managedGuild(me());
            for (Request r : applications.values()) {
                if (r.guildId.equals(g.id)) {
                    Apply2JoinMsg m = new Apply2JoinMsg();
                    m.messageId = r.id;
                    m.fromId = r.fromId;
                    m.guildId = r.guildId;
                    list.add(m);
                }
            }
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        callBack.onSuccess(list);
    }

    public static synchronized void handleApply2JoinMsg(Apply2JoinMsg msg, boolean accept, CommonCallBack callBack) {
        answer(callBack, () -> {
            GuildRec g = managedGuild(me());
            Request r = msg == null ? null : applications.get(msg.messageId);
            if (r == null || !r.guildId.equals(g.id)) {
                throw new Fail(ERR_NOT_FOUND, "no application " + (msg == null ? null : msg.messageId) + " to guild " + g.id);
            }
            applications.remove(r.id);
            if (accept) {
                PlayerRec applicant = players.get(r.userId);
                if (guilds.containsKey(applicant.guildId)) {
                    throw new Fail(ERR_CONFLICT, "user " + applicant.userId + " is already in a guild");
                }
                join(applicant, g, ROLE_MEMBER);
            }
        });
    }

    /** The current user's president or a manager invites a player who is in no guild. */
    public static synchronized void invitation2JoinGuild(Guild.Player player, CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            GuildRec g = managedGuild(me);
            String userId = player == null ? "" : player.getUserId();
            PlayerRec invitee = players.get(userId);
            if (invitee == null) {
                throw new Fail(ERR_NOT_FOUND, "no player " + userId);
            }
            if (guilds.containsKey(invitee.guildId)) {
                throw new Fail(ERR_CONFLICT, "user " + userId + " is already in a guild");
            }
            for (Request r : invitations.values()) {
                if (r.guildId.equals(g.id) && r.userId.equals(userId)) {
                    return;
                }
            }
            Request r = new Request();
            r.guildId = g.id;
            r.userId = userId;
            r.fromId = me.userId;
            invitations.put(r.id, r);
        });
    }

    /** Pending invitations to the current user. */
    public static synchronized void getInvitation2JoinGuildList(InvitationMsgListCallBack callBack) {
        List<Invitation2JoinMsg> list = new ArrayList<>();
        try {
            PlayerRec me = me();
            for (Request r : invitations.values()) {
                if (r.userId.equals(me.userId)) {
                    Invitation2JoinMsg m = new Invitation2JoinMsg();
                    m.messageId = r.id;
                    m.fromId = r.fromId;
                    m.guildId = r.guildId;
                    list.add(m);
                }
            }
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        callBack.onSuccess(list);
    }

    public static synchronized void handleInvitation2JoinMsg(Invitation2JoinMsg msg, boolean accept, CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            Request r = msg == null ? null : invitations.get(msg.messageId);
            if (r == null || !r.userId.equals(me.userId)) {
                throw new Fail(ERR_NOT_FOUND, "no invitation " + (msg == null ? null : msg.messageId) + " to user " + me.userId);
            }
            invitations.remove(r.id);
            if (accept) {
                GuildRec g = guild(r.guildId);
                if (guilds.containsKey(me.guildId)) {
                    throw new Fail(ERR_CONFLICT, "user " + me.userId + " is already in a guild");
                }
                join(me, g, ROLE_MEMBER);
            }
        });
    }

    // ---- admin

    /** The current user, in no guild, founds one and becomes its president. Names are unique. */
    public static synchronized void createGuild(String name, String badge, String description, int minLevel, GuildJoinModle mode, CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            if (guilds.containsKey(me.guildId)) {
                throw new Fail(ERR_CONFLICT, "user " + me.userId + " is already in a guild");
            }
            checkName(name, null);
            GuildRec g = new GuildRec();
            g.id = String.valueOf(nextGuildId++);
            g.ownerId = me.userId;
            g.ctime = System.currentTimeMillis();
            setGuildFields(g, name, badge, description, minLevel, mode);
            guilds.put(g.id, g);
            join(me, g, ROLE_PRESIDENT);
        });
    }

    /** The president or a manager changes the guild's settings. */
    public static synchronized void updateGuildInfo(String badge, String description, String name, int minLevel, GuildJoinModle mode, CommonCallBack callBack) {
        answer(callBack, () -> {
            GuildRec g = managedGuild(me());
            checkName(name, g);
            setGuildFields(g, name, badge, description, minLevel, mode);
        });
    }

    /** The president closes the guild: members, history, applications and invitations go. */
    public static synchronized void dismissGuild(CommonCallBack callBack) {
        answer(callBack, () -> {
            GuildRec g = presidedGuild(me());
            for (PlayerRec p : membersOf(g.id)) {
                leave(p);
            }
            guilds.remove(g.id);
            history.remove(g.id);
            applications.values().removeIf(r -> r.guildId.equals(g.id));
            invitations.values().removeIf(r -> r.guildId.equals(g.id));
        });
    }

    /** A manager or member leaves; the president must transfer or dismiss instead. */
    public static synchronized void quitGuild(CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            myGuild(me);
            if (me.role == ROLE_PRESIDENT) {
                throw new Fail(ERR_PERMISSION, "the president cannot quit; transfer or dismiss the guild");
            }
            leave(me);
        });
    }

    /** The president or a manager removes a member of lower rank. */
    public static synchronized void kickoutFromGuild(Guild.Player player, CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            GuildRec g = managedGuild(me);
            PlayerRec target = otherMember(g, player, me);
            if (target.role <= me.role) {
                throw new Fail(ERR_PERMISSION, "user " + me.userId + " cannot kick user " + target.userId);
            }
            leave(target);
        });
    }

    /** The president makes a member a manager. */
    public static synchronized void addGuildManager(Guild.Player player, CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            PlayerRec target = otherMember(presidedGuild(me), player, me);
            if (target.role != ROLE_MEMBER) {
                throw new Fail(ERR_CONFLICT, "user " + target.userId + " is already a manager");
            }
            target.role = ROLE_MANAGER;
        });
    }

    /** The president makes a manager a plain member again. */
    public static synchronized void delGuildManager(Guild.Player player, CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            PlayerRec target = otherMember(presidedGuild(me), player, me);
            if (target.role != ROLE_MANAGER) {
                throw new Fail(ERR_CONFLICT, "user " + target.userId + " is not a manager");
            }
            target.role = ROLE_MEMBER;
        });
    }

    /** The president hands the guild to another member and becomes a plain member. */
    public static synchronized void transferGuild(Guild.Player player, CommonCallBack callBack) {
        answer(callBack, () -> {
            PlayerRec me = me();
            GuildRec g = presidedGuild(me);
            if (player == null || player.getUserId().isEmpty()) {
                throw new Fail(ERR_ARGUMENT, "no new president given");
            }
            PlayerRec target = otherMember(g, player, me);
            target.role = ROLE_PRESIDENT;
            me.role = ROLE_MEMBER;
            g.ownerId = target.userId;
        });
    }

    public static synchronized void updateCurrentUserLevel(int level, CommonCallBack callBack) {
        answer(callBack, () -> me().level = level);
    }

    // ---- helpers

    private static void answer(CommonCallBack callBack, Op op) {
        try {
            op.run();
        } catch (Fail f) {
            callBack.onError(f.code, f.getMessage());
            return;
        }
        callBack.onSuccess();
    }

    private static void checkUser() throws Fail {
        if (config == null) {
            throw new Fail(ERR_STATE, "guild service not configured");
        }
        if (currentUserId == null) {
            throw new Fail(ERR_STATE, "no user set");
        }
    }

    /** The current user's record, once startGuildInit has succeeded for them. */
    private static PlayerRec me() throws Fail {
        checkUser();
        PlayerRec p = players.get(currentUserId);
        if (p == null || !initialised.contains(currentUserId)) {
            throw new Fail(ERR_STATE, "guild service not initialised for user " + currentUserId);
        }
        return p;
    }

    private static GuildRec myGuildOrNull() {
        if (config == null || currentUserId == null || !initialised.contains(currentUserId)) {
            return null;
        }
        PlayerRec p = players.get(currentUserId);
        return p == null ? null : guilds.get(p.guildId);
    }

    private static GuildRec myGuild(PlayerRec me) throws Fail {
        GuildRec g = guilds.get(me.guildId);
        if (g == null) {
            throw new Fail(ERR_CONFLICT, "user " + me.userId + " is in no guild");
        }
        return g;
    }

    private static GuildRec managedGuild(PlayerRec me) throws Fail {
        GuildRec g = myGuild(me);
        if (!isManagerRole(me.role)) {
            throw new Fail(ERR_PERMISSION, "user " + me.userId + " is not a president or manager");
        }
        return g;
    }

    private static GuildRec presidedGuild(PlayerRec me) throws Fail {
        GuildRec g = myGuild(me);
        if (me.role != ROLE_PRESIDENT) {
            throw new Fail(ERR_PERMISSION, "user " + me.userId + " is not the president");
        }
        return g;
    }

    private static GuildRec guild(String guildId) throws Fail {
        GuildRec g = guildId == null ? null : guilds.get(guildId);
        if (g == null) {
            throw new Fail(ERR_NOT_FOUND, "no guild " + guildId);
        }
        return g;
    }

    /** The member of g named by player, other than me. */
    private static PlayerRec otherMember(GuildRec g, Guild.Player player, PlayerRec me) throws Fail {
        String userId = player == null ? "" : player.getUserId();
        PlayerRec p = players.get(userId);
        if (p == null || !p.guildId.equals(g.id)) {
            throw new Fail(ERR_NOT_FOUND, "user " + userId + " is not a member of guild " + g.id);
        }
        if (p == me) {
            throw new Fail(ERR_ARGUMENT, "user " + userId + " is the acting user");
        }
        return p;
    }

    private static boolean isManagerRole(int role) {
        return role == ROLE_PRESIDENT || role == ROLE_MANAGER;
    }

    private static void checkName(String name, GuildRec self) throws Fail {
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(ERR_ARGUMENT, "guild name is empty");
        }
        for (GuildRec g : guilds.values()) {
            if (g != self && g.name.equals(name)) {
                throw new Fail(ERR_CONFLICT, "guild name " + name + " is taken");
            }
        }
    }

    private static void setGuildFields(GuildRec g, String name, String badge, String description, int minLevel, GuildJoinModle mode) throws Fail {
        if (mode == null) {
            throw new Fail(ERR_ARGUMENT, "no join mode given");
        }
        g.name = name;
        g.badge = nz(badge);
        g.description = nz(description);
        g.level = minLevel;
        g.type = mode == GuildJoinModle.INVITE ? TYPE_INVITE : mode == GuildJoinModle.VERIFY ? TYPE_VERIFY : TYPE_OPEN;
    }

    private static void join(PlayerRec p, GuildRec g, int role) {
        p.guildId = g.id;
        p.role = role;
        p.guildTime = System.currentTimeMillis();
        dropRequestsOf(p.userId);
    }

    private static void leave(PlayerRec p) {
        p.guildId = "";
        p.role = ROLE_NONE;
        p.guildTime = 0;
    }

    /** A player who is in a guild has no pending applications or invitations. */
    private static void dropRequestsOf(String userId) {
        applications.values().removeIf(r -> r.userId.equals(userId));
        invitations.values().removeIf(r -> r.userId.equals(userId));
    }

    private static List<PlayerRec> membersOf(String guildId) {
        List<PlayerRec> list = new ArrayList<>();
        for (PlayerRec p : players.values()) {
            if (p.guildId.equals(guildId)) {
                list.add(p);
            }
        }
        return list;
    }

    private static List<YFMessage> historyOf(String guildId) {
        return history.computeIfAbsent(guildId, k -> new ArrayList<>());
    }

    private static List<GiftsMsg> giftsOf(String userId) {
        return gifts.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /**
     * Fills the message, reports onStartSend to the sender, then onSendFailed, or onSendSuccess
     * and onReceived (a copy) to every other connected member of the sender's guild. Sending
     * needs a guild and an open chat connection.
     */
    private static void send(YFMessage message) {
        MessageListener l = currentUserId == null ? null : messageListeners.get(currentUserId);
        GuildRec g = null;
        Fail fail = null;
        try {
            PlayerRec me = me();
            g = myGuild(me);
            if (!connected.contains(me.userId)) {
                throw new Fail(ERR_NOT_CONNECTED, "chat of user " + me.userId + " is not connected");
            }
            if (message instanceof YFHelpMessage && ((YFHelpMessage) message).target <= 0) {
                throw new Fail(ERR_ARGUMENT, "help target must be positive");
            }
        } catch (Fail f) {
            fail = f;
        }
        message.messageid = UUID.randomUUID().toString();
        message.fid = nz(currentUserId);
        message.tid = g == null ? "" : g.id;
        message.ctime = System.currentTimeMillis();
        message.msgState = STATE_SENDING;
        if (l != null) {
            l.onStartSend(message);
        }
        if (fail != null) {
            message.msgState = STATE_FAILED;
            if (l != null) {
                l.onSendFailed(message, fail.code, fail.getMessage());
            }
            return;
        }
        message.msgState = STATE_SENT;
        YFMessage stored = copy(message);
        historyOf(g.id).add(stored);
        if (l != null) {
            l.onSendSuccess(message);
        }
        for (PlayerRec p : membersOf(g.id)) {
            MessageListener other = messageListeners.get(p.userId);
            if (!p.userId.equals(message.fid) && connected.contains(p.userId) && other != null) {
                other.onReceived(copy(stored));
            }
        }
    }

    private static YFMessage copy(YFMessage m) {
        YFMessage c;
        if (m instanceof YFHelpMessage) {
            YFHelpMessage h = (YFHelpMessage) m;
            YFHelpMessage ch = new YFHelpMessage(h.helpType, h.target);
            ch.received = h.received;
            c = ch;
        } else {
            c = new YFMessage(m.content);
        }
        c.content = m.content;
        c.messageid = m.messageid;
        c.fid = m.fid;
        c.tid = m.tid;
        c.ctime = m.ctime;
        c.msgType = m.msgType;
        c.msgState = m.msgState;
        return c;
    }

    private static Guild.GuildInfo info(GuildRec g) {
        return Guild.GuildInfo.newBuilder()
                .setId(g.id)
                .setName(g.name)
                .setBadge(g.badge)
                .setOwnerId(g.ownerId)
                .setDescription(g.description)
                .setType(g.type)
                .setLevel(g.level)
                .setCount(membersOf(g.id).size())
                .setHelp(g.help)
                .setCtime(g.ctime)
                .build();
    }

    private static Guild.Player player(PlayerRec p) {
        return Guild.Player.newBuilder()
                .setUserId(p.userId)
                .setCountryCode(p.country)
                .setUserName(p.name)
                .setUserIcon(p.icon)
                .setGuildId(p.guildId)
                .setRole(p.role)
                .setLevel(p.level)
                .setHelp(p.help)
                .setGuildTime(p.guildTime)
                .build();
    }

    private static boolean matches(String text, String id, String name) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        String t = text.trim();
        return id.equals(t) || name.toLowerCase(Locale.ROOT).contains(t.toLowerCase(Locale.ROOT));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
