/*
 * Runs one scenario per channel name through BeldelinProxy: init and login, a re-login that must
 * fire the logout listener, a purchase that must stop at the order step, and exit. Application
 * metadata set before the Activity is built picks the channel. Every callback appends to one
 * events list, which the assertions compare.
 */
package com.beldelin.platform.android.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each channel adapter through BeldelinProxy and its SDK stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChannelAdaptersTest {
	/**
	 * name = "{0}" labels each run with its channel.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> channels() {
		List<Object[]> list = new ArrayList<>();
		for (String ch : "baidudanji leishen hdg quick aligames tt ju caohua moge bbyx yinhu".split(" ")) {
			list.add(new Object[] {ch});
		}
		return list;
	}

	private final String channel;
	private final List<String> events = new ArrayList<>();

	public ChannelAdaptersTest(String channel) {
		this.channel = channel;
	}

	@Test
	public void signInSwitchUnpaidPurchaseAndExit() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		meta.putString("Beldelin.channel", channel);
		meta.putString("Beldelin.quick.productCode", "qc");
		meta.putString("Beldelin.quick.productKey", "qk");
		meta.putString("Beldelin.leishen.appKey", "lk");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BeldelinProxy proxy = BeldelinProxy.getInstance();
		proxy.logoutListener = msg -> events.add("logout");

		proxy.init(activity, (code, msg) -> events.add("init " + code));
		// Records only whether a non-empty user id came back, so one expectation fits channels
		// whose ids differ.
		Beldelin.LoginListener login = (code, msg, user) -> events.add("login " + code + " " + (user != null && !user.getUserId().isEmpty()));
		proxy.doLogin(activity, login);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("init 0", "login 0 true"), events);

		proxy.reLogin(activity, login);
		ShadowLooper.idleMainLooper();
		// Only contains is checked, because the order and number of events around a switch may
		// differ by channel.
		assertTrue(events.toString(), events.contains("logout"));

		events.clear();
		proxy.purchase(activity, "p1", 600, 10, "extra", (code, msg) -> events.add("pay " + code + " " + msg));
		ShadowLooper.idleMainLooper();
		// getOrder's own answer: the adapter stopped there, before its SDK's pay call.
		assertEquals(Arrays.asList("pay 1 UNPAID: payment is not available"), events);

		events.clear();
		try {
			// Both callbacks end the same way, because a channel may either finish its exit flow
			// or report that it showed no dialog.
			proxy.exit(activity, new Beldelin.ExitCallback() {
				public void onComplete() {
					exited();
				}

				public void onNodialog() {
					exited();
				}
			});
			// quick asks with its own dialog when the SDK shows none.
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			if (ask != null) {
				ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
			ShadowLooper.idleMainLooper();
		} catch (Exited e) {
			// The exit callback ends the test's run here, before aligames' System.exit(0).
		}
		// The last event must be the exit, whether it came directly or after the confirmation
		// click.
		assertEquals("exit", events.get(events.size() - 1));
	}

	/**
	 * The throw unwinds through the adapter code that called the callback, and the catch around
	 * exit absorbs it.
	 */
	private void exited() {
		events.add("exit");
		throw new Exited();
	}

	private static class Exited extends RuntimeException {
	}
}
