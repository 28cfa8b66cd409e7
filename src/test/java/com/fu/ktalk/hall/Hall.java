package com.fu.ktalk.hall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.App;
import com.fu.ktalk.activity.GameIndexActivity;
import com.fu.ktalk.activity.LoadingActivity;
import com.fu.ktalk.activity.gamehall.HallActivity;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.service.Client;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ProXml;
import com.fu.ktalk.viewes.PlayerHeadWithSayView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.GameServerStandIn;
import standin.HttpStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game room fixture: fresh() stand-ins, bots (other players: the app's Client logged in as
 * another user), and enter() as a new user would: loading screen, lobby, quick join (easy).
 */
public final class Hall {

	private static final Map<String, Client> bots = new HashMap<>();
	private static Client app;

	/** close(), then the stand-ins started and emptied. */
	public static void fresh() throws Exception {
		close();
		HttpStandIn.start();
		GameServerStandIn.start();
		GameServerStandIn.reset();
	}

	/** Unsubscribes the screens from the shared EventBus and closes the links (for @After too). */
	public static void close() throws Exception {
		Field f = EventBus.class.getDeclaredField("typesBySubscriber");
		f.setAccessible(true);
		for (Object s : new ArrayList<>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet())) {
			EventBus.getDefault().unregister(s);
		}
		bots.values().forEach(Client::close);
		bots.clear();
		if (app != null) {
			app.close();
		}
	}

	/** me ("Nick me", grade 5) logs in and quick-joins from the lobby; returns the room screen. */
	public static HallActivity enter(String me) throws Exception {
		GameServerStandIn.addUser(me, "Nick " + me, 5);
		UserModel um = new UserModel();
		um.uPass = me;
		um.uName = "Nick " + me;
		um.uKlos = "token-" + me;
		app = App.sslClient;
		ActivityController<?> a = Robolectric.buildActivity(LoadingActivity.class, new Intent().putExtra("user", um)).setup();
		ActivityController<?> lobby = Robolectric.buildActivity(GameIndexActivity.class, next(a.get(), GameIndexActivity.class)).setup();
		a.pause().stop().destroy();
		waitFor(() -> GameServerStandIn.lastRequest("getblacks") != null);
		Thread.sleep(300); // its reply: the black list the lobby passes on
		lobby.get().findViewById(R.id.fragment_game_easy).performClick();
		Intent hall = next(lobby.get(), HallActivity.class);
		lobby.pause().stop().destroy();
		return Robolectric.buildActivity(HallActivity.class, hall).setup().get();
	}

	/** Bot id ("Nick id") joins roomId (null: quick join); returns the frames it gets. */
	public static List<String> bot(String id, String roomId) throws Exception {
		GameServerStandIn.addUser(id, "Nick " + id, 5);
		List<String> got = Collections.synchronizedList(new ArrayList<>());
		Client c = new Client(null);
		bots.put(id, c);
		c.setResponse((txt, flag) -> got.add(txt));
		assertTrue(c.connect("127.0.0.1", GameServerStandIn.start()));
		UserModel um = new UserModel();
		um.uPass = id;
		send(id, ProXml.loginXml(um));
		send(id, roomId == null ? ProXml.getJoinXml("lrs-1", "189") : ProXml.getJoinXml(roomId, null, null));
		waitFor(() -> GameServerStandIn.roomOf(id) != null);
		return got;
	}

	public static void drop(String bot) {
		bots.get(bot).close();
	}

	public static void send(String bot, String xml) {
		SendUtils.sendString(bots.get(bot), xml);
	}

	/** The bot sends a game command (GameXml) to its room. */
	public static void game(String bot, String gameXml) {
		send(bot, ProXml.getPluginData("lrs-1", GameServerStandIn.roomOf(bot), "all", gameXml));
	}

	/** Seat pos (0-based) of the room screen. */
	public static PlayerHeadWithSayView seat(HallActivity h, int pos) {
		ViewGroup col = h.findViewById(pos < 6 ? R.id.activity_hall_left_player_ll : R.id.activity_hall_right_player_ll);
		return (PlayerHeadWithSayView) col.getChildAt(pos % 6);
	}

	/** The texts shown in v, each in brackets. */
	public static String shown(View v) {
		String s = v instanceof TextView && v.isShown() ? "[" + ((TextView) v).getText() + "]" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += shown(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** Waits for from to start a screen (intents without a class skipped); asserts it is to. */
	public static Intent next(Activity from, Class<?> to) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			for (Intent i; next[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
				next[0] = i.getComponent() == null ? null : i;
			}
			return next[0] != null;
		});
		assertEquals(to.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Runs the main looper and its clock until c holds; fails after about 15 s. */
	public static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 300 && !c.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		}
		assertTrue(c.call());
	}
}
