/*
 * Each test logs a distinct user in through LoadingActivity, opens the lobby from the intent that
 * screen starts, then taps buttons and checks toasts, popups, the intents of screens started from
 * the application and the requests that GameServerStandIn or HttpStandIn recorded. The servers are
 * started for each test but never emptied, so every test uses its own user id. The @Before hook
 * keeps the activity popup away, and @After destroys the lobby and closes the shared App.sslClient
 * link, so every test has to open a lobby through lobby().
 */
package com.fu.ktalk.lobby;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.App;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.activity.LoadingActivity;
import com.fu.ktalk.activity.NoticeActivity;
import com.fu.ktalk.activity.gamehall.HallActivity;
import com.fu.ktalk.model.BlackInfo;
import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.utils.GameConfig;
import com.fu.ktalk.viewes.SecurityPasswordEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.GameServerStandIn;
import standin.HttpStandIn;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** What the lobby does, each test from the login on, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
	/**
	 * The lobby under test; lobby() replaces it, and closeLobby() destroys whichever one is
	 * current.
	 */
	private ActivityController<GameIndexActivity> lobby;

	/** Logs the user in through LoadingActivity and opens the lobby it goes on to. */
	private GameIndexActivity lobby(String id, int grade) throws Exception {
		HttpStandIn.start();
		GameServerStandIn.start();
		GameServerStandIn.addUser(id, "Nick " + id, grade);
		UserModel um = new UserModel();
		um.uPass = id;
		um.grade = grade;
		// The user reaches LoadingActivity as a serialized extra, with its grade set to match the
		// server's record.
		ActivityController<?> loading = Robolectric.buildActivity(LoadingActivity.class, new Intent().putExtra("user", um)).setup();
		// LoadingActivity starts the lobby; its intent is taken from the application's queue of
		// started screens and built into a real activity.
		lobby = Robolectric.buildActivity(GameIndexActivity.class, started(GameIndexActivity.class)).setup();
		loading.pause().stop().destroy();
		// The lobby asks for the blacklist after the login; the sleep lets the reply arrive before
		// a test taps anything, because the quick join intent carries that list.
		waitFor(() -> GameServerStandIn.lastRequest("getblacks") != null);
		Thread.sleep(300);
		return lobby.get();
	}

	/** Only the first lobby of a run shows the activity popup, unless a test asks for it. */
	@Before
	public void noActivityPopup() {
		App.isActive = false;
	}

	@After
	public void closeLobby() {
		lobby.pause().stop().destroy();
		App.sslClient.close();
	}

	/**
	 * Checks c first, then up to 200 times sleeps 50 ms for the network threads and runs the main
	 * looper's pending tasks, so it fails after about 10 s; unlike Hall.waitFor it does not move
	 * the clock forward.
	 */
	private static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; !c.call(); i++) {
			assertTrue(i < 200);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Waits for a screen of class c to be started and returns its intent. */
	private static Intent started(Class<?> c) throws Exception {
		Intent[] n = new Intent[1];
		waitFor(() -> {
			// Drains the queue of screens started from the application, skipping and losing any
			// other intent; a component prints as ComponentInfo{package/class}, so a match ends
			// with the class name and a closing brace.
			while ((n[0] = shadowOf(getApplication()).getNextStartedActivity()) != null) {
				if (String.valueOf(n[0].getComponent()).endsWith(c.getName() + "}")) {
					return true;
				}
			}
			return false;
		});
		return n[0];
	}

	private static View pop(int id) {
		PopupWindow p = shadowOf(getApplication()).getLatestPopupWindow();
		// Null until a popup has been shown, which is what lets password() wait for its field.
		return p == null ? null : p.getContentView().findViewById(id);
	}

	private static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void search(String room) {
		// Opens the search popup, types the room id into it and presses OK.
		lobby.get().findViewById(R.id.fragment_game_search_room).performClick();
		((TextView) pop(R.id.pop_search_room_et)).setText(room);
		pop(R.id.game_dialog_bottom_ok).performClick();
	}

	private static void password(int field, String digits) throws Exception {
		// The password popup can open only after a server reply, so the test waits for its field.
		waitFor(() -> pop(field) != null);
		((SecurityPasswordEditText) pop(field)).getSecurityEdit().setText(digits);
		pop(R.id.game_dialog_bottom_ok).performClick();
	}

	@Test
	public void opensWithNameAndGrade() throws Exception {
		GameIndexActivity g = lobby("lobby1", 4);
		// The name and grade come from the server record that lobby() made.
		assertEquals("Nick lobby1", ((TextView) g.findViewById(R.id.fragment_game_playName)).getText().toString());
		assertEquals("LV:4", ((TextView) g.findViewById(R.id.fragment_game_lv)).getText().toString());
	}

	@Test
	public void quickJoinOpensTheRoom() throws Exception {
		// Added before the login, so the blacklist reply already holds lobby2b when the lobby
		// passes it on to the room.
		GameServerStandIn.addBlack("lobby2", "lobby2b");
		lobby("lobby2", 1).findViewById(R.id.fragment_game_easy).performClick();
		Intent room = started(HallActivity.class);
		// The quick join intent carries the room, my user and the blacklist; "189" is the same
		// parent id that Hall.bot() uses for its quick join.
		assertEquals("189", ((PlayRoom) room.getSerializableExtra("room")).parentid);
		assertEquals("lobby2", ((UserModel) room.getSerializableExtra("user_self")).uPass);
		assertEquals("lobby2b", ((List<BlackInfo>) room.getSerializableExtra("black")).get(0).id);
	}

	@Test
	public void createsALockedRoomFromGrade3() throws Exception {
		lobby("lobby3", 2).findViewById(R.id.fragment_game_create_room).performClick();
		// At grade 2 the button only raises a toast; the first lobby is then destroyed and a
		// second user at grade 3 logs in.
		assertEquals("Level 3 unlock", ShadowToast.getTextOfLatestToast());
		lobby.pause().stop().destroy();
		lobby("lobby3b", 3).findViewById(R.id.fragment_game_create_room).performClick();
		// Lifting a touch on the slip switch turns the room password on and shows its field.
		pop(R.id.slip).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(pop(R.id.pop_create_room_pwd).isShown());
		// Two digits are refused with a toast, but the cells keep them, so the next two digits
		// complete 1234.
		password(R.id.pswView, "12");
		toast("Please enter a 4-digit password.");
		password(R.id.pswView, "34");
		started(HallActivity.class);
		assertTrue(GameServerStandIn.lastRequest("create").contains("password=\"1234\""));
	}

	@Test
	public void pastedDigitsFillTheFourCellsAndDeleteOneByOne() throws Exception {
		lobby("lobby9", 3).findViewById(R.id.fragment_game_create_room).performClick();
		pop(R.id.slip).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		SecurityPasswordEditText pw = (SecurityPasswordEditText) pop(R.id.pswView);
		// Five pasted digits fill the four cells with 1 to 4 and drop the fifth; one delete
		// removes the 4, and typing 9 gives 1239.
		pw.getSecurityEdit().setText("12345");
		assertEquals("1", ((TextView) pw.findViewById(R.id.sdk2_pwd_one_img)).getText().toString());
		assertEquals("4", ((TextView) pw.findViewById(R.id.sdk2_pwd_four_img)).getText().toString());
		pw.getSecurityEdit().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		password(R.id.pswView, "9");
		started(HallActivity.class);
		assertTrue(GameServerStandIn.lastRequest("create").contains("password=\"1239\""));
	}

	@Test
	public void aPasswordSwitchedOffIsNotSent() throws Exception {
		lobby("lobby10", 3).findViewById(R.id.fragment_game_create_room).performClick();
		View slip = pop(R.id.slip);
		slip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		((SecurityPasswordEditText) pop(R.id.pswView)).getSecurityEdit().setText("12");
		// A second touch turns the password off again, so the two typed digits must be left out of
		// the create request.
		slip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		pop(R.id.game_dialog_bottom_ok).performClick();
		started(HallActivity.class);
		assertFalse(GameServerStandIn.lastRequest("create").contains("password"));
	}

	@Test
	public void searchesRoomsAndAsksForThePassword() throws Exception {
		// addRoom returns the new room's id: a room under parent 189 with password 1234.
		String locked = GameServerStandIn.addRoom("189", "1234");
		lobby("lobby4", 1);
		// A room id the server does not know only raises a toast.
		search("999999");
		toast("The room does not exist.");
		search(locked);
		// A wrong password raises a toast and the room stays closed; the right one starts the room
		// screen for that id.
		password(R.id.input_pwd, "1111");
		toast("Wrong room password.");
		search(locked);
		password(R.id.input_pwd, "1234");
		assertEquals(locked, ((PlayRoom) started(HallActivity.class).getSerializableExtra("room")).id);
	}

	@Test
	public void noticesScrollAndOpenActivityPopupCloses() throws Exception {
		// This test wants the activity popup, so it undoes the @Before hook.
		App.isActive = true;
		GameIndexActivity g = lobby("lobby5", 1);
		TextView bar = g.findViewById(R.id.scroll_tv_light);
		waitFor(() -> bar.isShown() && bar.getText().toString().startsWith("Welcome"));
		// A frame drawn after the marquee's duration ends it; the next notice follows.
		Animation an = bar.getAnimation();
		an.getTransformation(AnimationUtils.currentAnimationTimeMillis() + an.getDuration() + 1, new Transformation());
		// Two seconds of main looper time let the bar move on to the following notice.
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertTrue(bar.getText().toString().startsWith("Weekend"));
		g.findViewById(R.id.scroll_tv_click).performClick();
		Intent notice = started(NoticeActivity.class);
		assertTrue(notice.getStringExtra("url").endsWith("/notice/2.html"));
		// The notice screen is built; the test then waits for the activity popup, whose close
		// button is reported to the HTTP server as a query-close request.
		Robolectric.buildActivity(NoticeActivity.class, notice).setup();

		waitFor(() -> pop(R.id.pop_action_close) != null);
		pop(R.id.pop_action_close).performClick();
		waitFor(() -> HttpStandIn.requests().toString().contains("api/v1/activities/query-close?"));
	}

	@Test
	public void helpShowsTheRules() throws Exception {
		lobby("lobby6", 1).findViewById(R.id.fragment_game_help).performClick();
		pop(R.id.help_normal_rule).performClick();
		assertEquals(GameConfig.NORMAL_MODE, shadowOf((WebView) pop(R.id.webView_help)).getLastLoadedUrl());
	}

	@Test
	public void relogsInAndTimesOutAJoin() throws Exception {
		GameIndexActivity g = lobby("lobby7", 1);
		// After the server cuts lobby7, the client logs in again: there are two login frames with
		// that id, and a connecting dialog that is no longer showing.
		GameServerStandIn.disconnect("lobby7");
		waitFor(() -> GameServerStandIn.requests().stream().filter(r -> r.contains("<id>lobby7</id>")).count() == 2
				&& ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// With the link closed, quick join gets no answer: the lobby is still open at 29 s and by
		// 31 s has gone back to LoadingActivity with the same user.
		App.sslClient.close();
		g.findViewById(R.id.fragment_game_easy).performClick();
		ShadowLooper.idleMainLooper(29, SECONDS);
		assertFalse(g.isFinishing());
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertEquals("lobby7", ((UserModel) started(LoadingActivity.class).getSerializableExtra("user")).uPass);
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		GameIndexActivity g = lobby("lobby8", 1);
		// The first back press asks; answering yes still leaves the lobby open, and the next back
		// press finishes it.
		g.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to leave the game?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(g.isFinishing());
		g.onBackPressed();
		assertTrue(g.isFinishing());
	}
}
