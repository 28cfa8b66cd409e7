/*
 * Flow tests over the lobby and the screens it opens, using shared helpers. lobby() adds a user to
 * GameServerStandIn, stores an fbtoken and goes from LoadingActivity to GameIndexActivity. go()
 * waits for the next started screen that has a component, closes the source if it finished and
 * builds the target. waitFor() polls a condition while draining the main looper. The tests click
 * views by id and check text, dialogs, toasts and the requests GameServerStandIn recorded.
 */
package com.fu.ktalk.buddies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.activity.*;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import standin.GameServerStandIn;
import standin.HttpStandIn;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Buddies, sharing, black list, profile, settings and info pages as a user goes through them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BuddiesTest {

	/**
	 * Up to 300 tries, each followed by a 30 ms sleep and an idle of the main looper, about 9 s in
	 * all. The condition is called before each sleep, so a true one returns at once; the assert
	 * fails on the last result.
	 */
	static void waitFor(Callable<Boolean> c) throws Exception {
		boolean ok = false;
		for (int i = 0; i < 300 && !(ok = c.call()); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ok);
	}

	/** Opens the next screen started (share sheets passed over), closing c's if it finished. */
	static <T extends Activity> ActivityController<T> go(ActivityController<?> c, Class<T> to) throws Exception {
		Intent[] i = {null};
		// Intents without a component, such as share sheets, are taken off the queue and passed
		// over; the array cell lets the lambda hand back the last intent read.
		waitFor(() -> (i[0] = shadowOf(c.get()).getNextStartedActivity()) != null && i[0].getComponent() != null);
		assertEquals(to.getName(), i[0].getComponent().getClassName());
		// A finished source is destroyed; one still running stays alive underneath, as a back
		// stack.
		if (c.get().isFinishing()) {
			c.pause().stop().destroy();
		}
		// The target is built with the intent it was started with, so it receives the extras.
		ActivityController<T> n = Robolectric.buildActivity(to, i[0]).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return n;
	}

	/** Logs id in (a Facebook user when fbtoken is set) and opens the lobby. */
	static ActivityController<GameIndexActivity> lobby(String id, String fbtoken) throws Exception {
		HttpStandIn.start();
		GameServerStandIn.start();
		// The nickname is "Nick " plus the id with grade 4; editProfileAndSave relies on "Nick
		// p1".
		GameServerStandIn.addUser(id, "Nick " + id, 4);
		// A null fbtoken is stored for a user who is not a facebook user.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "fbtoken", fbtoken);
		UserModel um = new UserModel();
		// The id goes in as uPass, the value that LoadingActivityTest shows reaching the login
		// request as <id>.
		um.uPass = id;
		ActivityController<GameIndexActivity> c = go(Robolectric.buildActivity(LoadingActivity.class,
				new Intent().putExtra("user", um)).setup(), GameIndexActivity.class);
		// A fixed sleep rather than a poll, giving the lobby's getblacks reply time to arrive.
		Thread.sleep(300); // the lobby's getblacks reply is in
		return c;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.friend_list_lv);
	}

	static String row(ListView lv, int i) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so it
		// works even before the list has been laid out.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.friend_name)).getText().toString();
	}

	@Test
	public void buddyList() throws Exception {
		GameServerStandIn.start();
		GameServerStandIn.addUser("bf1", "Ann", 1);
		// Two buddies, only bf1 added with a nickname; a count of 2 shows bf2 is listed too, and
		// row 0 shows bf1's nickname.
		GameServerStandIn.addBuddy("b1", "bf1");
		GameServerStandIn.addBuddy("b1", "bf2");
		GameIndexActivity g = lobby("b1", null).get();
		click(g, R.id.second_layout);
		waitFor(() -> list(g).getAdapter() != null);
		assertEquals(2, list(g).getAdapter().getCount());
		assertEquals("Ann", row(list(g), 0));
	}

	@Test
	public void syncAndInviteFacebookFriend() throws Exception {
		ActivityController<GameIndexActivity> c = lobby("f1", "tok1");
		GameIndexActivity g = c.get();
		click(g, R.id.second_layout);
		// pSkip opens BlackListActivity; the lobby is then stopped and restarted as on a return
		// from it.
		click(g, R.id.pSkip);
		go(c, BlackListActivity.class);
		c.pause().stop().restart().resume();
		click(g, R.id.facebook_sync);
		// dl shows while the sync runs and hides when it ends; the getbuddies request must carry
		// the stored token.
		assertTrue(g.dl.isShowing());
		waitFor(() -> !g.dl.isShowing());
		assertTrue(GameServerStandIn.lastRequest("getbuddies").contains("token=\"tok1\""));
		assertNull(list(g).getAdapter()); // no buddies: empty

		click(g, R.id.first_image);
		swipe(g.gamePager, -1); // left: the game page's next, the invite page
		assertTrue(g.findViewById(R.id.third_image).isSelected());
		ListView fl = list(g); // the invite tab's
		waitFor(() -> fl.getAdapter() != null);
		// Row index 1 of the invite tab's list is checked.
		assertEquals("Leo Park", row(fl, 1));
		fl.performItemClick(null, 1, 0);
		// An invite click is seen as an entry logged under the tag "main,in".
		waitFor(() -> !ShadowLog.getLogsForTag("main,in").isEmpty());
		swipe(g.gamePager, 1);
		assertTrue(g.findViewById(R.id.first_image).isSelected());
	}

	/** A quick horizontal drag across v, to the left for dir -1 and to the right for 1. */
	static void swipe(View v, int dir) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// Three events 10 ms apart at y 200: down at x 160, move at 160 + 100·dir, up at 160 +
			// 200·dir; for dir -1 that is 160, 60 and -40.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 160 + dir * 100 * i, 200, 0));
		}
	}

	@Test
	public void shareFromLobbyAndSettings() throws Exception {
		ActivityController<GameIndexActivity> c = lobby("s1", null);
		click(c.get(), R.id.third_layout);
		// The share dialog's fb_share button.
		ShadowDialog.getLatestDialog().findViewById(R.id.fb_share).performClick();
		waitFor(() -> "Share success!".equals(ShadowToast.getTextOfLatestToast()));
		click(settings(c).get(), R.id.linear_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.fb_share).performClick();
		// Only the count of toasts is checked for the second share, not its text.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
	}

	@Test
	public void removeFromBlackList() throws Exception {
		GameServerStandIn.start();
		// Two blacked users: clicking row 0 takes kb1 off the list at once, and the delblack
		// request for kb1 is awaited after that.
		GameServerStandIn.addBlack("k1", "kb1");
		GameServerStandIn.addBlack("k1", "kb2");
		ActivityController<GameIndexActivity> c = lobby("k1", null);
		click(c.get(), R.id.second_layout);
		click(c.get(), R.id.pSkip);
		BlackListActivity b = go(c, BlackListActivity.class).get();
		waitFor(() -> list(b).getAdapter() != null);
		list(b).performItemClick(null, 0, 0);
		assertEquals(1, list(b).getAdapter().getCount());
		assertEquals("kb2", row(list(b), 0));
		waitFor(() -> GameServerStandIn.requests().toString().contains("cmd=\"delblack\" id=\"kb1\""));
	}

	static void edit(ActivityController<ProfileEditActivity> c, int row, int field, String text) throws Exception {
		click(c.get(), row);
		// Peeking leaves the intent queued for go() to take, and the copy is needed to deliver the
		// result back to the profile screen.
		Intent i = shadowOf(c.get()).peekNextStartedActivity();
		NameEditActivity n = go(c, NameEditActivity.class).get();
		((TextView) n.findViewById(field)).setText(text);
		click(n, R.id.title_back_btn);
		// The edit screen's result code and intent are handed to the profile screen by hand, since
		// Robolectric does not route results itself.
		shadowOf(c.get()).receiveResult(i, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
	}

	static void ok() {
		// Presses the positive button of the latest alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
	}

	@Test
	public void editProfileAndSave() throws Exception {
		ActivityController<GameIndexActivity> c = lobby("p1", null);
		GameIndexActivity g = c.get();
		click(g, R.id.fragment_game_profile);
		Intent pi = shadowOf(g).peekNextStartedActivity();
		ActivityController<ProfileEditActivity> pc = go(c, ProfileEditActivity.class);
		ProfileEditActivity p = pc.get();
		File png = new File(p.getCacheDir(), "pick.png");
		// A 4×4 PNG written to the cache serves as the picked picture.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		click(p, R.id.linear_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
		// Two results are delivered with the PNG's uri: first for the gallery pick, then for the
		// crop.
		for (int i = 0; i < 2; i++) { // gallery, then crop
			shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		}
		waitFor(() -> GameServerStandIn.lastRequest("seticon") != null);
		// An empty name leaves the shown nickname as it was.
		edit(pc, R.id.linear_name, R.id.edit_name, "");
		assertEquals("Nick p1", text(p, R.id.profile_name));
		edit(pc, R.id.linear_name, R.id.edit_name, "Neo");
		edit(pc, R.id.linear_signature, R.id.edit_signature, "Hi all");
		click(p, R.id.title_back_btn);
		ok();
		waitFor(p::isFinishing);
		// The set request carries the nickname followed by the intro.
		assertTrue(GameServerStandIn.lastRequest("set").contains("<nickname>Neo</nickname><intro>Hi all</intro>"));
		// The "pro" result extra contains the picked file's path.
		assertTrue(shadowOf(p).getResultIntent().getStringExtra("pro").contains(png.getPath()));
		shadowOf(g).receiveResult(pi, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("Neo", text(g, R.id.fragment_game_playName));
		// The cached user's icon is a URL built from the id and a run of digits.
		assertTrue(((UserModel) ACache.get(g).getAsObject("user")).icon.matches("https://static.gamehost.example/icons/p1-\\d+.png"));
	}

	@Test
	public void nameAndSignatureWithMarkupReachTheServerAsTyped() throws Exception {
		ActivityController<GameIndexActivity> c = lobby("p2", null);
		click(c.get(), R.id.fragment_game_profile);
		ActivityController<ProfileEditActivity> pc = go(c, ProfileEditActivity.class);
		edit(pc, R.id.linear_name, R.id.edit_name, "Tom & Jerry");
		edit(pc, R.id.linear_signature, R.id.edit_signature, "<3 \"cats\"");
		click(pc.get(), R.id.title_back_btn);
		ok();
		waitFor(pc.get()::isFinishing);
		String set = GameServerStandIn.lastRequest("set");
		Element q = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(set.substring(set.indexOf("<cup"))))).getDocumentElement();
		assertEquals("Tom & Jerry", q.getElementsByTagName("nickname").item(0).getTextContent());
		assertEquals("<3 \"cats\"", q.getElementsByTagName("intro").item(0).getTextContent());
	}

	static ActivityController<SettingActivity> settings(ActivityController<GameIndexActivity> c) throws Exception {
		click(c.get(), R.id.fragment_game_setting);
		return go(c, SettingActivity.class);
	}

	@Test
	public void aboutAndLogoutThenLoginAgain() throws Exception {
		ActivityController<SettingActivity> s = settings(lobby("o1", "tok2"));
		click(s.get(), R.id.linear_about_us);
		assertTrue(text(go(s, AboutUsActivity.class).get(), R.id.about_version).length() > 0);
		click(s.get(), R.id.login_out);
		ok();
		ActivityController<LoginActivity> l = go(s, LoginActivity.class);
		// Logging out with a token set returns to LoginActivity and leaves neither the "fbtoken"
		// preference nor the cached user.
		assertNull(PreferencesUtils.getString(l.get(), "fbtoken"));
		assertNull(ACache.get(l.get()).getAsObject("user"));
		click(l.get(), R.id.login_facebook);
		ActivityController<GameIndexActivity> g = go(go(l, LoadingActivity.class), GameIndexActivity.class);

		// An empty fbtoken makes the next logout go to Login_EmailActivity instead.
		PreferencesUtils.putString(g.get(), "fbtoken", ""); // now as an e-mail user
		click((s = settings(g)).get(), R.id.login_out);
		ok();
		ActivityController<Login_EmailActivity> e = go(s, Login_EmailActivity.class);
		((TextView) e.get().findViewById(R.id.user_email)).setText("ann@mail.example");
		((TextView) e.get().findViewById(R.id.user_pass)).setText("pw1");
		e.get().emailLogin(null);
		go(go(e, LoadingActivity.class), GameIndexActivity.class);
	}

	@Test
	public void noticeAndTermsPagesOpen() throws Exception {
		ActivityController<GameIndexActivity> c = lobby("n1", null);
		// Waits until the scrolling notice text has arrived before clicking it.
		waitFor(() -> text(c.get(), R.id.scroll_tv_light).length() > 0);
		click(c.get(), R.id.scroll_tv_click);
		WebView w = go(c, NoticeActivity.class).get().findViewById(R.id.noticeWeb);
		assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("https://info.gamehost.example/notice/"));
		// AboutUsActivity is built directly rather than reached through the lobby.
		ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
		click(about.get(), R.id.about_terms);
		w = go(about, AgreeActivity.class).get().findViewById(R.id.web_agree);
		assertEquals("http://game.example/terms.html", shadowOf(w).getLastLoadedUrl());
	}
}
