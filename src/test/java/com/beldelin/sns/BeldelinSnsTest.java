/*
 * Robolectric tests for the share screen and the floating menu. Each share test starts
 * BeldelinActivity with a "control" extra naming BeldelinFbShareActivity. HttpStandIn answers the
 * screen's HTTP calls and records them, and the test checks those requests, how the screen closes
 * and the toast it leaves. The failure test swaps the get_feed_info handler for each case and puts
 * back the file-backed reply in finally, so later tests see the usual reply. floatMenuInit works
 * on the shared FloatMenuItemEnum instance and clears it before each init, because its items would
 * otherwise carry over.
 */
package com.beldelin.sns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.beldelin.platform.android.BeldelinPlatformTest;
import com.beldelin.platform.android.common.BeldelinActivity;
import com.beldelin.sns.channel.facebook.BeldelinSnsLang;
import com.beldelin.sns.channel.facebook.activity.BeldelinFbShareActivity;
import com.beldelin.sns.channel.facebook.widget.floatview.FloatMenuItem;
import com.beldelin.sns.channel.facebook.widget.floatview.FloatMenuItemEnum;
import com.beldelin.sns.channel.facebook.widget.floatview.FloatView;
import com.beldelin.sns.channel.facebook.widget.floatview.LoginNetRespondBean;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HttpStandIn;

/**
 * Runs under a plain Application instead of the app's own, and with Conscrypt mode off, so
 * Robolectric does not install Conscrypt as a security provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BeldelinSnsTest {
	@Test
	public void shareScreenPublishesAndLogsTheShare() throws Exception {
		HttpStandIn.start();
		// The share screen is hosted: BeldelinActivity is the activity that starts, and the
		// "control" extra carries the class name of BeldelinFbShareActivity as a string.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BeldelinActivity.class)
				.putExtra("control", BeldelinFbShareActivity.class.getName());
		Activity a = Robolectric.buildActivity(BeldelinActivity.class, i).setup().get();
		// Blocks until a recorded request carries feed_log?requestid=, which means the share has
		// been logged; the finishing and request checks only make sense after that.
		BeldelinPlatformTest.waitFor(() -> HttpStandIn.requests().stream().anyMatch(r -> r.contains("feed_log?requestid=")));
		assertTrue(a.isFinishing());
		assertFalse(HttpStandIn.requests().stream().anyMatch(r -> r.endsWith("requestid=123")));
	}

	/** An error reply, a feed without all its keys and a dropped link each close the screen with a toast. */
	@Test
	public void shareScreenClosesOnBadReplyOrNetworkFailure() throws Exception {
		HttpStandIn.start();
		BeldelinSnsLang lang = BeldelinSnsLang.getInstance();
		// Each case pairs the get_feed_info reply body with the toast text expected; null stands
		// for a reply that fails with an IOException. The non-zero retcode expects
		// checkYourConnection, and a data object holding only beldelin_fb_feed_name expects
		// fbShareErrorMsg, as does the dropped link.
		String[][] cases = {{"{\"retcode\":1,\"retmsg\":\"share is closed\"}", lang.checkYourConnection()},
				{"{\"retcode\":0,\"data\":{\"beldelin_fb_feed_name\":\"Werewolf\"}}", lang.fbShareErrorMsg()},
				{null, lang.fbShareErrorMsg()}};
		try {
			for (String[] c : cases) {
				// The handler captures c, so registering it again on each pass replaces the
				// previous case's handler for the same host and path.
				HttpStandIn.handle("sdkapi.app.example", "/sns/facebook/get_feed_info", (m, p, q, b) -> {
					if (c[0] == null) {
						throw new IOException("link lost");
					}
					return c[0].getBytes("UTF-8");
				});
				Intent i = new Intent(RuntimeEnvironment.getApplication(), BeldelinActivity.class)
						.putExtra("control", BeldelinFbShareActivity.class.getName());
				Activity a = Robolectric.buildActivity(BeldelinActivity.class, i).setup().get();
				BeldelinPlatformTest.waitFor(a::isFinishing);
				// Runs what is still queued on the main looper, so the dialog has been dismissed
				// and the toast shown before the asserts read them.
				shadowOf(Looper.getMainLooper()).idle();
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			}
		} finally {
			// Serves the reply from the stubs file again, so the other tests in the same run get
			// the normal feed info.
			HttpStandIn.handle("sdkapi.app.example", "/sns/facebook/get_feed_info",
					(m, p, q, b) -> Files.readAllBytes(Paths.get("stubs/http/sdkapi.app.example/sns/facebook/get_feed_info")));
		}
	}

	@Test
	public void floatMenuInit() {
		// getInstance is a field holding the single shared instance, so items left by another test
		// stay unless the menu is cleared first.
		FloatMenuItemEnum menu = FloatMenuItemEnum.getInstance;
		menu.clearFloatMenu();
		// With no login reply, init leaves exactly one item.
		menu.init(null);
		assertEquals(1, menu.getFloatMenu().size());
		menu.clearFloatMenu();
		ArrayList<FloatMenuItem> ext = new ArrayList<>();
		ext.add(new FloatMenuItem("Gift", "", "gift", 1, "onGiftClick"));
		// With one extra item the menu holds six entries, and the extra lands at index 4;
		// assertSame shows the list keeps that very object.
		menu.init(new LoginNetRespondBean("0", false, ext));
		assertEquals(6, menu.getFloatMenu().size());
		assertSame(ext.get(0), menu.getFloatMenu().get(4));
		// init also sets the static float_button_state to SHOW.
		assertEquals(FloatView.FLOAT_BUTTON_STATE.SHOW, FloatView.float_button_state);
	}
}
