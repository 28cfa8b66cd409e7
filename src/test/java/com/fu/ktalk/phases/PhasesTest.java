/*
 * Each test pushes game frames into the room as the game server would, waits for the popup or view
 * change a frame causes, taps it as the player would, and checks the plugin frames the app sent
 * back, which @Before records with double quotes turned into single ones. push, raw, turn, action
 * and night build those frames from short strings; popup() waits for a popup other than the one it
 * returned before, and ok() taps a seat in a grid and then OK. Private fields of the room screen
 * and of the seat views are read through f().
 */
package com.fu.ktalk.phases;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.gamehall.HallActivity;
import com.fu.ktalk.hall.Hall;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.viewes.PlayerHeadView;
import com.fu.ktalk.voice.GameVoiceConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameServerStandIn;

import static com.fu.ktalk.hall.Hall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game phases in a room of three (me at seat 0, bots at 1 and 2); the test plays the game server. */
@RunWith(RobolectricTestRunner.class)
public class PhasesTest {

	/**
	 * The grid id that most choose-a-player popups use.
	 */
	private static final int GRID = R.id.vote_mid_grid_view;
	/**
	 * The plugin frames recorded by the server hook, kept in a list that can be read while another
	 * thread appends to it.
	 */
	private final List<String> sent = new CopyOnWriteArrayList<>();
	private HallActivity h;
	private String room;
	/**
	 * The popup that popup() returned last, so that the next call waits for a different one.
	 */
	private PopupWindow last;

	@Before
	public void enter() throws Exception {
		// Every media source gets a 600000 ms (10 minute) duration and no preparation delay, so
		// the room's sounds can be prepared under ShadowMediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Hall.fresh();
		h = Hall.enter("p1");
		room = GameServerStandIn.roomOf("p1");
		Hall.bot("p2", room);
		Hall.bot("p3", room);
		// From here on every plugin frame the server receives is recorded, with " turned into ' so
		// that it matches the tests' patterns.
		GameServerStandIn.setPlugin((r, u, pos, xml) -> sent.add(xml.replace('"', '\'')));
		// The screen's member list must hold all three players before any game frame is pushed.
		waitFor(() -> ((List<?>) f(h, "roomUsers")).size() == 3);
	}

	/** Pushes <game cmd="a"> with a player per p: "1 role='2'" is position 1, role 2. */
	private void push(String a, String... p) {
		// Closes the cmd value; raw() then turns its first ' into ", so "kill" plus player "2"
		// becomes <game cmd="kill"><player position='2' /></game>.
		a += "'>";
		for (String q : p) {
			// The first space, or the end if there is none, becomes ' and a space, so "1 role='2'"
			// gives <player position='1' role='2'/>.
			a += "<player position='" + q.replaceFirst(" |$", "' ") + "/>";
		}
		raw(a);
	}

	/** Pushes <game cmd="x</game>, the first ' of x a ". */
	private void raw(String x) {
		GameServerStandIn.pushGame(room, "<game cmd=\"" + x.replaceFirst("'", "\"") + "</game>");
	}

	/**
	 * more is placed inside the tag, so "' speaker='1" adds speaker='1' after the stage.
	 */
	private void turn(int day, int night, int stage, String more) {
		push("turn' time='30' day='" + day + "' night='" + night + "' stage='" + stage + more);
	}

	private void action(int a) {
		// Position 0 is me, so this gives me action a with 30 s to answer.
		push("action", "0 action='" + a + "' time='30'");
	}

	/** The game starts, night 1 falls, my role card shows. */
	private void night(int role) throws Exception {
		push("start' position='0' result='1");
		turn(1, 1, 2, "");
		push("confirm' position='0' role='" + role);
		popup(R.id.pop_role_name);
	}

	/** Waits for a new popup holding view id. */
	private View popup(int id) throws Exception {
		// A popup counts only if it is not the last one returned, is showing and holds id.
		waitFor(() -> pop() != last && pop().isShowing() && pop().getContentView().findViewById(id) != null);
		return (last = pop()).getContentView();
	}

	private static PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the player at seat in grid (if any), then OK if shown. */
	private static void ok(View p, int grid, int seat) {
		AdapterView<?> g = p.findViewById(grid);
		// Every row whose player sits at seat is tapped through the grid's item listener; when p
		// holds no view with id grid, no row is tapped.
		for (int i = 0; g != null && i < g.getCount(); i++) {
			if (((PlayRoom.User) g.getItemAtPosition(i)).pos == seat) {
				g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
			}
		}
		// OK is pressed only where the popup shows one.
		if (p.findViewById(R.id.game_dialog_bottom_ok).isShown()) {
			p.findViewById(R.id.game_dialog_bottom_ok).performClick();
		}
	}

	/** Waits until this client has sent a game command holding part (quotes as '). */
	private void sent(String part) throws Exception {
		waitFor(() -> sent.toString().contains(part));
	}

	private PlayerHeadView seat(int pos) {
		return Hall.seat(h, pos).headView;
	}

	private static Object f(Object o, String name) throws Exception {
		// Only fields declared by the object's own class are found, not inherited ones.
		Field x = o.getClass().getDeclaredField(name);
		x.setAccessible(true);
		return x.get(o);
	}

	private String text(int id) {
		return Hall.shown(h.findViewById(id));
	}

	@Test
	public void nightFallsAndMyRoleShows() throws Exception {
		night(4);
		// Role 4 shows on the card as Seer, my seat gets a role icon bitmap and the label reads
		// Night 1.
		assertTrue(Hall.shown(last.getContentView()).contains("[Seer]"));
		assertNotNull(f(seat(0), "iconBm"));
		assertEquals("[Night 1]", text(R.id.tv_night2day));
	}

	@Test
	public void roleAuction() throws Exception {
		push("start' position='0' result='1");
		// Action 15 opens the auction; of the two roles on sale, tapping the third button buys
		// role 2, the one priced 20.
		action(15);
		push("sellRole", "0 role='4' price='30'", "0 role='2' price='20'");
		View p = popup(R.id.rob_identity_role3);
		assertTrue(Hall.shown(p).contains("[20]"));
		p.findViewById(R.id.rob_identity_role3).performClick();
		sent("cmd='buyRole' position='0' role='2'");
	}

	@Test
	public void cupidLinksLovers() throws Exception {
		night(6);
		action(7);
		View p = popup(R.id.love_choose_gv);
		// Choosing seats 1 and 2 sends a single love frame that lists both of them.
		ok(p, R.id.love_choose_gv, 1);
		ok(p, R.id.love_choose_gv, 2);
		sent("cmd='love' position='0'><player position='1' /><player position='2' />");
		turn(1, 1, 15, "");
		raw("lover'><player role='2'/>"); // no list
		push("lover", "1 role='2'", "2 role='1'");
		// The lovers popup is closed with OK, and seat 1 then shows a heart.
		ok(popup(R.id.love_confirm_gv), 0, 0);
		assertNotNull(f(seat(1), "heartBm"));
		assertFalse(last.isShowing());
	}

	@Test
	public void wolvesPickVictim() throws Exception {
		night(2);
		action(2);
		View p = popup(GRID);
		ok(p, GRID, 2);
		sent("cmd='kill' position='0'><player position='2'>");
		push("kill' result='1' position='1", "2");
		waitFor(() -> Hall.shown(p).contains("[1][2]"));
	}

	@Test
	public void seerChecks() throws Exception {
		night(4);
		action(3);
		ok(popup(GRID), GRID, 1);
		sent("cmd='check' position='0'><player position='1' />");
		// The server's answer that seat 1 holds role 2 opens a card reading Werewolf and sets seat
		// 1's role icon to "2".
		push("check' position='0", "1 role='2'");
		assertTrue(Hall.shown(popup(R.id.pop_role_name)).contains("[Werewolf]"));
		assertEquals("2", seat(1).roleIcon);
	}

	@Test
	public void witchRescuesAndPoisons() throws Exception {
		night(3);
		// Seat 1 is dying; the first witch action (4) offers the rescue, which OK answers with
		// value 1, and the second (5) poisons seat 2.
		push("dying' night='1", "1 deadby='1'");
		action(4);
		ok(popup(R.id.pop_role_player), 0, 0);
		sent("cmd='rescue' position='0' value='1'");
		action(5);
		ok(popup(GRID), GRID, 2);
		sent("cmd='poison' position='0'><player position='2' />");
		// Next night the witch does not answer: one rescue "no" when the time is up.
		turn(2, 0, 17, "");
		turn(2, 1, 4, "");
		raw("dying' night='1'><player deadby='1'/>"); // no list
		push("dying' night='1", "2 deadby='1'");
		action(4);
		popup(R.id.pop_role_player);
		push("rescue' position='0' result='1' value='0");
		// Forty seconds of main looper time pass the 30 s the action allows, so the unanswered
		// rescue is sent with value 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		sent("cmd='rescue' position='0' value='0'");
	}

	@Test
	public void hunterShootsBack() throws Exception {
		night(5);
		push("dead' night='1", "0 deadby='1' role='5'");
		turn(2, 0, 6, "");
		action(6);
		ok(popup(GRID), GRID, 1);
		sent("cmd='beatback' position='0'><player position='1' />");
		push("dead' night='0", "1 deadby='8'");
		waitFor(() -> seat(1).deaded);
		assertTrue(seat(0).deaded);
	}

	@Test
	public void sheriffElectionAndHandover() throws Exception {
		night(1);
		action(8);
		// Joining the run sends value 1; the server then confirms me and seat 1 as runners.
		ok(popup(R.id.game_dialog_title_tv), 0, 0);
		sent("cmd='runJoin' position='0' value='1'");
		push("runJoin' position='0' value='1' result='1");
		push("runJoin' position='1' value='1' result='1");
		turn(2, 0, 8, "' speaker='1");
		// Positions show one higher on screen, so speaker 1 appears as [2].
		waitFor(() -> text(R.id.tv_desc).contains("[2]"));
		action(10);
		ok(popup(R.id.sheriff_vote_mid_grid_view), R.id.sheriff_vote_mid_grid_view, 1);
		sent("cmd='runVote' position='0'><player position='1' />");
		// The result names position 0, so the sheriff icon goes to my seat and not to seat 1.
		raw("runVoted'><target><player position='0'/></target>");
		waitFor(() -> seat(0).hasSheriffIcon() && !seat(1).hasSheriffIcon());
		action(11);
		ok(popup(GRID), GRID, 2);
		sent("cmd='handover' position='0'><player position='2' />");
		push("transfer' oldPos='0' position='2");
		waitFor(() -> seat(2).hasSheriffIcon());
		assertFalse(seat(0).hasSheriffIcon());
	}

	@Test
	public void leaverCannotBeVoted() throws Exception {
		night(1);
		Hall.drop("p3");
		// Dropping p3's link adds it to the screen's leaver list; the vote grid then lists only
		// two of the three players.
		waitFor(() -> ((List<?>) f(h, "leaveUserIds")).size() == 1);
		turn(1, 0, 12, "");
		action(1);
		assertEquals(2, ((AdapterView<?>) popup(GRID).findViewById(GRID)).getCount());
	}

	@Test
	public void voteOpensWhenMyOwnSeatIsOut() throws Exception {
		night(1);
		// My own seat is dead, yet the vote popup still opens and lists two players.
		push("dead' night='1", "0 deadby='1'");
		turn(1, 0, 12, "");
		action(1);
		assertEquals(2, ((AdapterView<?>) popup(GRID).findViewById(GRID)).getCount());
	}

	@Test
	public void daySpeechesVoteLastWords() throws Exception {
		night(1);
		raw("dead' night='1'><player deadby='1'/>"); // no list
		// Position 2 dies and is shown as player [3].
		push("dead' night='1", "2 deadby='1'");
		turn(2, 0, 17, "");
		waitFor(() -> text(R.id.tv_desc).equals("[Player [3] died last night.]"));
		turn(2, 0, 11, "' speaker='0");
		// Speaker 0 is me, so the mic bar appears.
		waitFor(() -> h.findViewById(R.id.activity_hall_mic_ll).isShown());
		turn(2, 0, 12, "");
		action(1);
		ok(popup(GRID), GRID, 1);
		sent("cmd='vote' position='0'><player position='1' />");
		// Target -1 gives the tie text, and vote positions 10 and 0 show as [11] and [1].
		raw("voted'><vote><player position='1' votePosition='10'/><player position='2' "
				+ "votePosition='0'/></vote><target><player position='-1'/></target>");
		waitFor(() -> text(R.id.tv_desc).equals("[Tie between [11],[1]. Nobody is out.]"));
		// Target 0 is voted out and shown as [1]; the chat records position 1's vote as "Player
		// [2] voted for [1]".
		raw("voted'><vote><player position='-1' votePosition='1'/></vote><target><player position='0'/></target>");
		waitFor(() -> text(R.id.tv_desc).equals("[Player [1] was voted out.]"));
		assertTrue(text(R.id.activity_hall_recyclerView).contains("Player [2] voted for [1]"));
		raw("dead' night='0'><player deadby='2'/>"); // no list
		push("dead' night='0", "0 deadby='2'");
		turn(2, 0, 14, "' speaker='0");
		waitFor(() -> text(R.id.tv_desc).equals("[Say your last words.]"));
		assertTrue(h.findViewById(R.id.activity_hall_mic_ll).isShown());
	}

	@Test
	public void resultAndReset() throws Exception {
		night(4);
		// The result popup shows +30, the game is marked as over, my role icon is cleared and the
		// ready button comes back.
		push("result' camp='1", "0 role='4' camp='1' alive='1'", "1 role='2' camp='2' deadby='2'", "2 role='1' camp='1' alive='1'");
		assertTrue(Hall.shown(popup(R.id.win_exp)).contains("[+30]"));
		assertFalse(h.gameStart);
		assertTrue(f(seat(0), "iconBm") == null);
		assertTrue(h.findViewById(R.id.activity_hall_ready).isShown());
	}

	@Test
	public void syncRestoresRunningGame() throws Exception {
		// Cleared first, so that the assert below proves the sync frame set it.
		GameVoiceConstant.hasMicLimit = false;
		// One sync frame alone must restore the running game: the label reads Night 2, seat 2 is
		// dead, seat 1 has the sheriff icon and my seat has a role icon.
		raw("sync' day='2' night='1' stage='4' start='1' duration='20' mute='1' chief='1'><players><player position='0' "
				+ "role='3' online='1'/><player position='1'/><player position='2' alive='0' online='1'/></players>");
		waitFor(() -> seat(2).deaded);
		assertEquals("[Night 2]", text(R.id.tv_night2day));
		assertTrue(GameVoiceConstant.hasMicLimit);
		assertTrue(seat(1).hasSheriffIcon());
		assertNotNull(f(seat(0), "iconBm"));
	}
}
