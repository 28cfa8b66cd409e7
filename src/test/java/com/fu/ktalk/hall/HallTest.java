/*
 * Exercises the room screen against GameServerStandIn through the Hall fixture: each test calls
 * fresh(), enters as "me" by the loading screen and lobby quick join, adds bots as other clients,
 * then drives views and waits until seat views, popups, toasts or the server's recorded requests
 * show the result. Seat indexes match server positions, so the first to join an empty room sits at
 * seat 0 and later joiners take the next free seat. The @After hook runs Hall.close(), which drops
 * EventBus subscribers and links so that one test's screens cannot receive the next test's frames.
 */
package com.fu.ktalk.hall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.activity.gamehall.HallActivity;
import com.fu.ktalk.utils.GameXml;
import com.fu.ktalk.utils.ProXml;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.HttpStandIn;

import static com.fu.ktalk.hall.Hall.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.GameServerStandIn.*;

@RunWith(RobolectricTestRunner.class)
public class HallTest {

	@After
	public void close() throws Exception {
		Hall.close();
	}

	@Test
	public void holdingTheTalkButtonOpensTheMic() throws Exception {
		fresh();
		HallActivity h = enter("me");
		View say = h.findViewById(R.id.activity_hall_say);
		say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// me is alone in the room, so seat 0 is mine; the press must show the second child of that
		// seat's view and the release must hide it again.
		waitFor(() -> seat(h, 0).getChildAt(1).getVisibility() == View.VISIBLE);
		say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> seat(h, 0).getChildAt(1).getVisibility() != View.VISIBLE);
	}

	@Test
	public void entersWithTheMembersAndSyncs() throws Exception {
		fresh();
		// b1 quick-joins and so hosts seat 0; b2 joins the same room at seat 1 and marks itself
		// ready before me arrives, so the new screen must pick up state from before its join.
		bot("b1", null);
		bot("b2", roomOf("b1"));
		game("b2", GameXml.prep(1, "1"));
		HallActivity h = enter("me");
		// The sync request must carry position 2, the seat me takes behind the two bots.
		waitFor(() -> lastRequest("plugin").contains("cmd=\"sync\" position=\"2\"") && seat(h, 1).headView.isReady);
		assertTrue(seat(h, 0).headView.isHost && !seat(h, 0).headView.showEmpty && seat(h, 3).headView.showEmpty);
		// A room just joined shows seat 11 locked and seat 8 open; me is not host, so the button
		// reads "Ready" rather than "Start".
		assertTrue(seat(h, 11).headView.isLocked() && !seat(h, 8).headView.isLocked());
		assertEquals("Ready", text(h, R.id.activity_hall_ready_tv));
	}

	@Test
	public void othersJoinDropLeaveAndHostPasses() throws Exception {
		fresh();
		CountDownLatch picture = new CountDownLatch(1); // b1's head picture comes late
		// Each download of b1's picture blocks until the latch opens (20 s at most) and then
		// returns a 4x4 PNG, so the picture arrives only after seat 0 already belongs to another
		// player.
		HttpStandIn.handle("static.gamehost.example", "/icons/b1-", (m, p, q, b) -> {
			try {
				picture.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
			return png.toByteArray();
		});
		bot("b1", null);
		// An icon upload from b1; the test needs only the recorded seticon request, so that the
		// room has a picture of b1 to fetch.
		send("b1", new String(ProXml.setIcon("png", new ByteArrayInputStream(new byte[1]))) + "x");
		waitFor(() -> lastRequest("seticon") != null);
		HallActivity h = enter("me");
		// me sits at seat 1 behind host b1, so b2 takes seat 2.
		bot("b2", roomOf("me"));
		waitFor(() -> !seat(h, 2).headView.showEmpty);
		// Dropping the link, without leaving, must still free the seat.
		drop("b2");
		waitFor(() -> seat(h, 2).headView.showEmpty);
		send("b1", ProXml.leaveRoom(roomOf("me")));
		// When host b1 leaves, seat 0 empties and hosting passes to me at seat 1, so the button
		// now reads Start.
		waitFor(() -> seat(h, 0).headView.showEmpty && seat(h, 1).headView.isHost);
		assertEquals("Start", text(h, R.id.activity_hall_ready_tv));
		// b3 fills the first free seat, which is seat 0.
		bot("b3", roomOf("me"));
		waitFor(() -> !seat(h, 0).headView.showEmpty);
		// This is the head bitmap b3's seat shows now; once b1's late picture reaches the image
		// cache it must not replace it, and assertSame checks that after the sleep and idle let
		// any pending callback run.
		Object head = ReflectionHelpers.getField(seat(h, 0).headView, "headBm");
		picture.countDown();
		waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains("/icons/b1-"));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(head, ReflectionHelpers.getField(seat(h, 0).headView, "headBm"));
	}

	@Test
	public void hostStartsOnceAllAndEnoughAreReady() throws Exception {
		fresh();
		HallActivity h = enter("me");
		View start = h.findViewById(R.id.activity_hall_ready);
		// Bots b1 to b5 take seats 1 to 5; b1 to b4 mark themselves ready and b5 marks itself not
		// ready.
		for (int i = 1; i <= 5; i++) {
			bot("b" + i, roomOf("me"));
			game("b" + i, GameXml.prep(i, i < 5 ? "1" : "0"));
		}
		// Waiting for seat 4 makes sure the earlier prep frames have reached the screen before the
		// button is checked.
		waitFor(() -> seat(h, 4).headView.isReady);
		assertTrue(!start.isClickable());
		// b5 flips between ready and not ready, and the start button must be clickable only while
		// all five are ready: clickable, then not, then clickable.
		for (String v : new String[] {"1", "0", "1"}) {
			game("b5", GameXml.prep(5, v));
			waitFor(() -> start.isClickable() == v.equals("1"));
		}
		// Starting the game hides the button.
		start.performClick();
		waitFor(() -> start.getVisibility() == View.GONE);
	}

	@Test
	public void hostClosesAndOpensASeatAndKicks() throws Exception {
		fresh();
		HallActivity h = enter("me");
		bot("b1", roomOf("me"));
		// Seat 3 is empty; the first pass through its popup's seat button closes the seat and the
		// second opens it again.
		for (boolean locked : new boolean[] {true, false}) {
			seat(h, 3).performClick();
			popup().findViewById(R.id.bt_seat).performClick();
			waitFor(() -> seat(h, 3).headView.isLocked() == locked);
		}
		// Seat 1 is b1; the kick must empty the seat on screen and also remove b1 from the room on
		// the server.
		seat(h, 1).performClick();
		popup().findViewById(R.id.bt_kick).performClick();
		waitFor(() -> seat(h, 1).headView.showEmpty && roomOf("b1") == null);
	}

	@Test
	public void chatShowsMineAndOthersButNoEmptyLine() throws Exception {
		fresh();
		HallActivity h = enter("me");
		List<String> b1 = bot("b1", roomOf("me"));
		View list = h.findViewById(R.id.activity_hall_recyclerView), ok = h.findViewById(R.id.activity_hall_input_send);
		// Opens the text input; sending with nothing typed only raises a toast.
		h.findViewById(R.id.activity_hall_keyboard).performClick();
		ok.performClick();
		waitFor(() -> "The message is empty.".equals(ShadowToast.getTextOfLatestToast()));
		ConnectivityManager net = (ConnectivityManager) h.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : new NetworkInfo[] {null, net.getActiveNetworkInfo()}) { // a brief drop
			// The network is first reported as gone and then as the earlier one, each time
			// followed by the connectivity broadcast and an idle main looper, so the screen
			// handles both changes.
			shadowOf(net).setActiveNetworkInfo(info);
			h.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
		}
		((TextView) h.findViewById(R.id.activity_hall_input_et)).setText("hello all");
		ok.performClick();
		// The line must show in my list and also reach b1 as a frame.
		waitFor(() -> shown(list).contains("[hello all]") && b1.toString().contains("hello all"));
		// Exactly one send frame reaches b1, so the drop and return of the network did not make
		// the screen send the message twice.
		assertEquals(1, b1.stream().filter(f -> f.contains("cmd=\"send\"")).count());
		// A room message from b1 shows with b1's nickname in front of the text.
		send("b1", ProXml.getPluginMess(roomOf("b1"), ProXml.getRoomMess("1", "hi me")));
		waitFor(() -> shown(list).contains("[Nick b1][hi me]"));
	}

	@Test
	public void detailsShowProfileChangeBlackListAndReport() throws Exception {
		fresh();
		HallActivity h = enter("me");
		bot("b1", roomOf("me"));
		waitFor(() -> !seat(h, 1).headView.showEmpty);
		// The first pass adds b1 to the blacklist through the details popup's OK button and the
		// second removes it; each pass waits for the server request and for the seat's isBlack
		// flag.
		for (String cmd : new String[] {"addblack", "delblack"}) {
			seat(h, 1).performClick();
			// The popup shows b1's nickname and the grade 5 that bot() gives every bot.
			assertTrue(shown(popup()).contains("[Nick b1][5]"));
			popup().findViewById(R.id.game_dialog_bottom_ok).performClick();
			waitFor(() -> lastRequest(cmd) != null && seat(h, 1).headView.isBlack == cmd.equals("addblack"));
		}
		// The details popup's cancel button opens a further dialog, whose tv_se view sends the
		// report over HTTP.
		seat(h, 1).performClick();
		popup().findViewById(R.id.game_dialog_bottom_cancle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_se).performClick();
		waitFor(() -> HttpStandIn.requests().toString().contains("POST notify.gamehost.example/report.php"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The report is successful"));
	}

	@Test
	public void blackListedJoinerCanBeKicked() throws Exception {
		fresh();
		// b1 is on me's blacklist before the login, so the list the lobby passes on to the room
		// already holds b1.
		addBlack("me", "b1");
		HallActivity h = enter("me");
		bot("b1", roomOf("me"));
		waitFor(() -> shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[Player Nick b1 is on your blacklist.][Kick out]"));
		// The dialog's cancel button is its Kick out button; pressing it removes b1 from the room
		// and frees seat 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.game_dialog_bottom_cancle).performClick();
		waitFor(() -> roomOf("b1") == null && seat(h, 1).headView.showEmpty);
	}

	@Test
	public void leavingAnIdleNoticeOrALostLinkGoesBackToTheLobby() throws Exception {
		fresh();
		HallActivity h = enter("me");
		// A back key press, down then up, asks before leaving; the negative button keeps me in the
		// room.
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			h.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!h.isFinishing());
		// The room's own back button with a positive answer returns to the lobby, and the server
		// then takes me out of the room.
		h.findViewById(R.id.activity_hall_back).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(h, GameIndexActivity.class);
		waitFor(() -> roomOf("me") == null);
		HallActivity idle = enter("me");
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			// Clearing the shadow lets the wait below see only the dialog this round's idle notice
			// opens, not the one from the round before.
			ShadowAlertDialog.reset();
			// An idle frame for position 0: the negative answer keeps the room open and the
			// positive one finishes it.
			pushGame(roomOf("me"), "<game cmd=\"idle\" position=\"0\"/>");
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("Are you sure quit the room or continue!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, idle.isFinishing());
		}
		next(idle, GameIndexActivity.class);
		waitFor(() -> roomOf("me") == null);
		HallActivity h2 = enter("me");
		// Cutting me's link sends the room screen back to the lobby, which toasts the loss and
		// shows a connecting dialog until the new login answers; quick join then works again.
		disconnect("me");
		GameIndexActivity lobby = Robolectric.buildActivity(GameIndexActivity.class, next(h2, GameIndexActivity.class)).setup().get();
		assertEquals("server disconnect", ShadowToast.getTextOfLatestToast());
		Dialog connecting = ShadowDialog.getLatestDialog();
		ArrayList<View> status = new ArrayList<>();
		connecting.getWindow().getDecorView().findViewsWithText(status, "connecting...", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, status.size());
		waitFor(() -> !connecting.isShowing()); // the relogin reply
		lobby.findViewById(R.id.fragment_game_easy).performClick();
		next(lobby, HallActivity.class);
	}

	private static String text(HallActivity h, int id) {
		return ((TextView) h.findViewById(id)).getText().toString();
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
