/*
 * Drives the guild calls the C++ side makes, switching between players of one guild service.
 * newPlayer and play sign a player in, set their guild user and start the guild; every later guild
 * call acts as the player last played. Results arrive as recorded native callbacks: last() reads
 * the newest argument array for a callback, and firstArgs() collects the first argument of every
 * call, for responses sent once per guild, user or message.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.sdk.yifan.YiFanAuthBridge;
import com.tencent.tmgp.qxxy.cookingcity.natives.NativeCalls;
import com.zenratra.auth.YFAuthAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The C++ side's guild calls, played by several players of one guild service. */
@RunWith(RobolectricTestRunner.class)
public class GameGuildTest {

	/**
	 * The usual completion answer: a success flag and its message.
	 */
	private static final Object[] OK = {true, "success"};

	@Before
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	@Test
	public void startSyncsTransfersAndUpdates() {
		String old = newPlayer(30);
		// The player created last is the one now played, so later calls act as them.
		String id = newPlayer(30);
		// An empty guild id with success means this player has started the guild but belongs to no
		// guild.
		assertArrayEquals(new Object[]{true, ""}, last("onInitGuild"));
		assertTrue(GameGuild.IsInitGuildSuccess());

		// Without this, the funcId replies to SyncUserInfo and UserTransfer would not be recorded
		// as CallbackCPPFunction calls.
		AndroidCommon.setNativeEnabled();
		GameGuild.SyncUserInfo("{\"name\":\"Bea\",\"level\":12,\"icon\":\"i2\",\"funcId\":7}");
		// The funcId from the request JSON comes back as the first argument, so the C++ side can
		// match replies to requests.
		assertArrayEquals(new Object[]{7, "{\"result\":true}"}, NativeCalls.last("AndroidCommon.CallbackCPPFunction"));
		GameGuild.GetUserInfo(id);
		assertEquals("Bea", last("onGetUserInfoResponse")[2]);
		// In the user info response, index 2 holds the name and index 6 the level.
		assertEquals(12, last("onGetUserInfoResponse")[6]);
		GameGuild.UserTransfer("{\"old_user_id\":\"" + old + "\",\"user_id_archive_id\":\"1\",\"funcId\":8}");
		Object[] transfer = NativeCalls.last("AndroidCommon.CallbackCPPFunction");
		assertEquals(8, transfer[0]);
		assertEquals(0, JSON.parseObject((String) transfer[1]).getIntValue("error_code"));

		GameGuild.UpdateUserInfo("Bea", "i2");
		assertArrayEquals(OK, last("onUpdateUserInfo"));
		GameGuild.RefreshCompletion();
		assertArrayEquals(new Object[]{true, "refresh"}, last("onRefresh"));
	}

	@Test
	public void createAndManageAGuild() {
		String owner = newPlayer(30);
		String name = "Guild " + owner;
		// Arguments are name, badge, type, level and description, as the getters below confirm.
		GameGuild.CreateGuildWithName(name, "flag", 2, 5, "about");
		assertArrayEquals(new Object[]{true, "create success"}, last("onCreateGuildWithName"));
		String gid = GameGuild.GetMyGuildId();
		// Starting the guild again makes onInitGuild report the new guild's id.
		play(owner, 30);
		assertArrayEquals(new Object[]{true, gid}, last("onInitGuild"));
		assertEquals(name, GameGuild.GetMyGuildName());
		assertEquals(owner, GameGuild.GetMyGuildOwnerId());
		assertEquals(2, GameGuild.GetMyGuildType());
		assertEquals(5, GameGuild.GetMyGuildLevel());
		assertEquals(1, GameGuild.GetMyGuildCount());
		// Role 2 is the creator's role; a manager reads 3 in manageMembers.
		assertEquals(2, GameGuild.GetMyGuildRole());

		GameGuild.ModifyGuildInfo("notice", "flag2", "about2", 1, 3, name + "!");
		assertArrayEquals(OK, last("onModifyGuildInfo"));
		assertEquals(name + "!", GameGuild.GetMyGuildName());
		assertEquals("flag2", GameGuild.GetMyGuildBadge());
		assertEquals("about2", GameGuild.GetMyGuildDescription());
		assertEquals(1, GameGuild.GetMyGuildType());
		GameGuild.UpdateLevel(40);
		assertArrayEquals(OK, last("onUpdateLevel"));
		// The C++ entry names no new president, so the service refuses.
		GameGuild.TransferGuild();
		assertArrayEquals(new Object[]{false, "error:no new president given"}, last("onTransferGuild"));

		// After the modify above the guild is type 1, so this new player's application takes them
		// straight in and they can quit.
		newPlayer(30);
		GameGuild.ApplyJoinGuild("team_id>" + gid);
		GameGuild.QuitGuild();
		assertArrayEquals(OK, last("onQuitGuild"));
		assertEquals("", GameGuild.GetMyGuildId());
		// Dismissing needs the owner, so the owner is played again.
		play(owner, 30);
		GameGuild.DismissGuildCompletion();
		assertArrayEquals(OK, last("onDismissGuildCompletion"));
		assertEquals("", GameGuild.GetMyGuildId());
	}

	@Test
	public void modifyBeforeInitAnswersFalse() throws Exception {
		// As in a new process: no InitGuild has succeeded yet.
		Field success = GameGuild.class.getDeclaredField("initGuildSuccess");
		success.setAccessible(true);
		success.setBoolean(null, false);
		NativeCalls.clear();
		GameGuild.ModifyGuildInfo("notice", "flag", "about", 1, 1, "name");
		assertArrayEquals(new Object[]{false, "Init Guild Failed"}, last("onModifyGuildInfo"));
	}

	@Test
	public void findGuildsAndPlayers() {
		String owner = newPlayer(30);
		GameGuild.CreateGuildWithName("Find " + owner, "flag", 1, 1, "about");
		String gid = GameGuild.GetMyGuildId();
		String seeker = newPlayer(100);
		NativeCalls.clear();
		GameGuild.GetRecommondedGuilds();
		GameGuild.SearchGuilds("Find " + owner);
		GameGuild.SearchGuildsWithId(gid);
		GameGuild.GetGuildInfo(gid);
		GameGuild.GetGuildMembers(gid);
		// Recommended guilds may list other guilds made by earlier tests, so only membership is
		// checked; the searches by this name and id must find just this one.
		assertTrue(firstArgs("onGetRecommondedGuildsResponse").contains(gid));
		assertEquals(List.of(gid), firstArgs("onSearchGuildsResponse"));
		assertEquals(List.of(gid), firstArgs("onSearchGuildsWithIdResponse"));
		assertEquals(List.of(gid), firstArgs("onGetGuildInfoResponse"));
		assertEquals(List.of(owner), firstArgs("onGetGuildMembersResponse"));

		// The owner is played so the user queries run as someone other than the seeker.
		play(owner, 30);
		GameGuild.GetRecommondedUsers();
		GameGuild.SearchUsers(seeker);
		GameGuild.GetUserInfo(seeker);
		assertTrue(firstArgs("onGetRecommondedUsersResponse").contains(seeker));
		assertEquals(List.of(seeker), firstArgs("onSearchUsersResponse"));
		assertEquals(100, last("onGetUserInfoResponse")[6]);
		for (String done : new String[]{"onGetRecommondedGuilds", "onSearchGuilds", "onSearchGuildsWithIdCompletionHandler",
				"onGetGuildInfo", "onGetGuildMembers", "onGetRecommondedUsers", "onSearchUsers", "onGetUserInfo"}) {
			// The completion names differ from the response names; the search by id completes
			// through onSearchGuildsWithIdCompletionHandler.
			assertArrayEquals(done, OK, last(done));
		}
	}

	@Test
	public void joinOpenVerifyAndInviteGuilds() {
		String owner = newPlayer(30);
		String name = "Join " + owner;
		GameGuild.CreateGuildWithName(name, "flag", 3, 1, "about");
		String gid = GameGuild.GetMyGuildId();
		String invited = newPlayer(30);
		GameGuild.ApplyJoinGuild("team_id>" + gid + ";team_type>3");
		// Type 3 takes no applications; the refusal carries code 5 and leaves the player outside.
		assertArrayEquals(new Object[]{false, "error:guild " + gid + " takes members by invitation only", 5}, last("onApplyJoinGuild"));
		play(owner, 30);
		// The invitation is made now and answered by the invited player at the end.
		GameGuild.InviteUser("a@user_id>" + invited + ";user_team_id>" + gid);
		assertArrayEquals(new Object[]{true, "create success"}, last("onInviteUser"));

		GameGuild.ModifyGuildInfo("", "flag", "about", 1, 1, name);
		newPlayer(30);
		// Type 1 joins at once, answering 0 and setting the player's guild id.
		GameGuild.JoinGuild("team_id>" + gid + ";team_owner_id>" + owner + ";team_type>1;team_min_level>1");
		assertArrayEquals(new Object[]{true, "success", 0}, last("onJoinGuild"));
		assertEquals(gid, GameGuild.GetMyGuildId());

		play(owner, 30);
		GameGuild.ModifyGuildInfo("", "flag", "about", 2, 1, name);
		newPlayer(30);
		GameGuild.ApplyJoinGuild("team_id>" + gid + ";team_type>2");
		assertArrayEquals(new Object[]{true, "success", 0}, last("onApplyJoinGuild"));
		// Type 2 accepts the application but keeps the player out until the owner handles it.
		assertEquals("", GameGuild.GetMyGuildId());
		play(owner, 30);
		GameGuild.GetIncommingApplications();
		assertArrayEquals(OK, last("onGetIncommingApplications"));
		// Index 0 holds the message id that HandleApplication needs, index 2 the guild id.
		Object[] application = last("onGetIncommingApplicationsResponse");
		assertEquals(gid, application[2]);
		GameGuild.HandleApplication("msg_id>" + application[0], true);
		assertArrayEquals(OK, last("onHandleApplication"));

		play(invited, 30);
		GameGuild.GetIncommingInvitations();
		assertArrayEquals(OK, last("onGetIncommingInvitations"));
		Object[] invitation = last("onGetIncommingInvitationsResponse");
		assertEquals(owner, invitation[1]);
		GameGuild.HandleInvitation("msg_id>" + invitation[0], true);
		assertArrayEquals(OK, last("onHandleInvitation"));
		assertEquals(gid, GameGuild.GetMyGuildId());
		// Four members: the owner, the type 1 joiner, the approved applicant and the invited
		// player.
		assertEquals(4, GameGuild.GetMyGuildCount());
	}

	@Test
	public void manageMembers() {
		String owner = newPlayer(30);
		GameGuild.CreateGuildWithName("Staff " + owner, "flag", 1, 1, "about");
		String gid = GameGuild.GetMyGuildId();
		String member = newPlayer(30);
		// The guild is type 1, so this application makes the member join directly.
		GameGuild.ApplyJoinGuild("team_id>" + gid);
		play(owner, 30);
		GameGuild.SetManager("user_id>" + member + ";user_team_id>" + gid);
		assertArrayEquals(OK, last("onSetManager"));
		play(member, 30);
		GameGuild.GetUserInfo(member);
		// The member is played again so their own role reads the manager value 3.
		assertEquals(3, GameGuild.GetMyGuildRole());

		play(owner, 30);
		GameGuild.UnsetManager("user_id>" + member + ";user_team_id>" + gid);
		assertArrayEquals(OK, last("onUnsetManager"));
		GameGuild.GetUserInfo(member);
		// Index 5 of the user info response is the role, 4 once the manager role is removed.
		assertEquals(4, last("onGetUserInfoResponse")[5]);
		GameGuild.KickoffUser("user_id>" + member + ";user_team_id>" + gid);
		assertArrayEquals(OK, last("onKickoffUser"));
		GameGuild.GetUserInfo(member);
		// After the kick, index 4 of the user info is empty, as GetMyGuildId is for a player in no
		// guild.
		assertEquals("", last("onGetUserInfoResponse")[4]);
	}

	@Test
	public void chatSendsReceivesAndReplays() {
		String member = guildOfTwoOnChat();
		NativeCalls.clear();
		GameGuild.SendMessageWithContent("hello");
		Object[] sent = last("onSendMessageListener");
		// Index 0 is the message id, 1 the sender and 3 the content.
		assertEquals(member, sent[1]);
		assertEquals("hello", sent[3]);
		assertArrayEquals(OK, last("onSendMessageWithContent"));
		// The sender also receives their own message, under the same id.
		assertEquals(sent[0], last("onReceiveMessageListener")[0]);
		assertEquals("hello", last("onReceiveMessageListener")[3]);

		GameGuild.GetMessagesCompletion();
		assertEquals(List.of(sent[0]), firstArgs("onGetMessagesCompletionResponse"));
		assertArrayEquals(OK, last("onGetMessagesCompletion"));
		GameGuild.LogoutChat();
		// After logout the disconnect listener fires and sending fails rather than reaching the
		// service.
		assertArrayEquals(new Object[]{"on Disconnected"}, last("onDisconnectListenter"));
		GameGuild.SendMessageWithContent("again");
		assertArrayEquals(new Object[]{false, "on Send Message Failed"}, last("onSendMessageWithContent"));
	}

	@Test
	public void helpIsGivenCountedAndCollected() {
		String helper = guildOfTwoOnChat();
		// The owner is read before the owner is played, while the member is still played.
		String asker = GameGuild.GetMyGuildOwnerId();
		play(asker, 30);
		GameGuild.SendHelpRequestWithType(1, 5);
		Object[] sent = last("onSendMessageListener");
		// The request's fields 8, 9 and 10 hold 5, 0 and 1 after a request of type 1 with 5.
		assertArrayEquals(new Object[]{5, 0, 1}, new Object[]{sent[8], sent[9], sent[10]});
		assertArrayEquals(OK, last("onSendHelpRequestWithTypeHandler"));

		play(helper, 30);
		NativeCalls.clear();
		GameGuild.HelpWithMessage((String) sent[0], asker, 1, 2);
		assertArrayEquals(OK, last("onHelpWithMessage"));
		assertEquals(sent[0], last("onReceiveHelpListener")[0]);
		// The last argument of HelpWithMessage, 2, comes back at index 9 of the received help.
		assertEquals(2, last("onReceiveHelpListener")[9]);
		// An empty or unknown id is reported once, and nothing goes to the service.
		for (String id : new String[]{"", "no-such-message"}) {
			NativeCalls.clear();
			GameGuild.HelpWithMessage(id, asker, 1, 2);
			assertEquals(1, NativeCalls.of("GameGuild.onHelpWithMessage").size());
			assertArrayEquals(new Object[]{false, "error:null"}, last("onHelpWithMessage"));
		}

		play(asker, 30);
		GameGuild.GetIncommingHelp();
		Object[] gift = last("onGetIncommingHelpResponse");
		assertEquals(helper, gift[1]);
		// The help record names the helper at index 1 and carries the 2 at index 11; its index 0
		// is the id CollectHelp takes.
		assertEquals(2, gift[11]);
		assertArrayEquals(OK, last("onGetIncommingHelp"));
		GameGuild.CollectHelp((String) gift[0]);
		assertArrayEquals(OK, last("onCollectHelp"));
	}

	// A new player: signs up with the sign-in service, as the game does, then starts the guild as them.
	private static String newPlayer(int level) {
		// The sign-in service makes a new user; its id is then read from YFAuthAgent.
		YiFanAuthBridge.registerYiFan(1);
		String id = YFAuthAgent.getUserid();
		play(id, level);
		return id;
	}

	// Plays the player: signs them in, sets the guild's user and starts the guild.
	private static void play(String id, int level) {
		YiFanAuthBridge.loginYiFanForId("{\"user_id\":\"" + id + "\"}", 1);
		// The name is "P" plus the id, and the icon is always "i".
		GameGuild.SetGuildSelfUserInfo("{\"userId\":\"" + id + "\",\"name\":\"P" + id + "\",\"level\":" + level + ",\"icon\":\"i\"}");
		GameGuild.InitGuild();
	}

	// An owner and a member of a new open guild, both on chat; the member is played; returns the member.
	private static String guildOfTwoOnChat() {
		String owner = newPlayer(30);
		GameGuild.CreateGuildWithName("Chat " + owner, "flag", 1, 1, "about");
		// The owner logs into chat while still played, before the member is created.
		GameGuild.LoginChatCompletion();
		String gid = GameGuild.GetMyGuildId();
		String member = newPlayer(30);
		GameGuild.ApplyJoinGuild("team_id>" + gid);
		GameGuild.LoginChatCompletion();
		return member;
	}

	/**
	 * Every guild callback is recorded under the "GameGuild." prefix.
	 */
	private static Object[] last(String nativeMethod) {
		return NativeCalls.last("GameGuild." + nativeMethod);
	}

	private static List<Object> firstArgs(String nativeMethod) {
		List<Object> firsts = new ArrayList<>();
		// Keeps call order, so a single-match check can compare with List.of.
		for (Object[] args : NativeCalls.of("GameGuild." + nativeMethod)) {
			firsts.add(args[0]);
		}
		return firsts;
	}
}
