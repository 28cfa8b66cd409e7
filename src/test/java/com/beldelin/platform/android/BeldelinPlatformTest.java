/*
 * Robolectric tests of the platform layer: the update check at init, notifications, the server
 * list, channel re-login, role reporting and the account dialog. Each test starts HttpStandIn and
 * a fresh Activity. waitFor polls a condition while draining the main looper, because replies come
 * from other threads and post back to it. The dialog helper drives the login dialog by visible
 * text and stores the logged-in user in a field that later assertions read.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldelin.platform.android.gamecenter.aligames.BeldelinProxyStubImpl4aligames;
import com.beldelin.platform.android.gamecenter.hdg.BeldelinProxyStubImpl4hdg;
import com.beldelin.platform.android.gamecenter.moge.BeldelinProxyStubImpl4moge;
import com.beldelin.platform.android.gamecenter.tt.BeldelinProxyStubImpl4tt;
import com.fu.ktalk.model.KSList;
import com.fu.ktalk.platform.android.BeldelinAppLogin;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BeldelinPlatformTest {
	Activity a;

	@Before
	public void setUp() {
		HttpStandIn.start();
		a = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Makes up to 200 polls 25 ms apart, about 5 seconds, and idles the main looper each time so
	 * posted callbacks run. assertTrue fails if the condition is still false at the end.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The platform init (no channel) answers 0 and checks for an update against version v. */
	AlertDialog init(String v, boolean newer) throws InterruptedException {
		// Edits the package's version and metadata in place so the platform reads them during
		// init; autoUpdate turns the update check on.
		PackageInfo p = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
		p.versionName = v;
		p.applicationInfo.metaData = new Bundle();
		p.applicationInfo.metaData.putString("Beldelin.autoUpdate", "true");
		int[] code = {-1};
		BeldelinProxy.getInstance().init(a, (c, m) -> code[0] = c);
		// Waits for the init answer and the stored update reply, and for a dialog to be present
		// exactly when newer is true.
		waitFor(() -> code[0] == 0 && a.getSharedPreferences("BeldelinUpdater", 0).contains("resp")
				&& newer == (ShadowAlertDialog.getLatestAlertDialog() != null));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		// The test treats 0.90 as current and 0.89 as outdated.
		assertNull(init("0.90", false));
	}

	@Test
	public void newerVersionConfirmedDownloads() throws Exception {
		init("0.89", true).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	@Test
	public void forcedUpdateRefusedExits() throws Exception {
		AlertDialog d = init("0.89", true);
		// This SecurityManager allows everything except System.exit, which becomes a
		// SecurityException the test can catch. The finally block removes it so later tests run
		// without it.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException();
			}
		});
		try {
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// The exit runs from a posted task, so the exception surfaces only when the looper is
			// idled.
			assertThrows(SecurityException.class, shadowOf(Looper.getMainLooper())::idle);
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void pushNoticeShowsNotification() {
		BeldelinNoticeUtil.showNotification(a, "Your turn", null, "Werewolf");
		assertEquals(1, shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void serverListArrives() throws Exception {
		KSList.getServerList(a);
		waitFor(() -> ShadowLog.getLogsForTag("ser").size() > 0);
		assertEquals("S1-3", ShadowLog.getLogsForTag("ser").get(0).msg);
	}

	/** After a switch the new login reaches the listener given to reLogin. */
	@Test
	public void channelReLoginAnswersItsOwnListener() {
		// Each stub must give reLogin's result to the listener passed to reLogin, not to the one
		// given to doLogin.
		for (BeldelinProxyStub stub : new BeldelinProxyStub[] {new BeldelinProxyStubImpl4aligames(), new BeldelinProxyStubImpl4tt(),
				new BeldelinProxyStubImpl4moge()}) {
			int[] code = {-1};
			stub.init(a, (c, m) -> {
			});
			stub.doLogin(a, (c, m, e) -> {
			});
			shadowOf(Looper.getMainLooper()).idle();
			stub.reLogin(a, (c, m, e) -> code[0] = c);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(stub.getClass().getSimpleName(), 0, code[0]);
		}
	}

	@Test
	public void hdgNewRoleWithoutCreateTimeReports() {
		Bundle role = new Bundle();
		role.putBoolean("roleIsNewCreate", true);
		role.putString("roleId", "7");
		role.putString("roleName", "Wolf");
		// No roleCTime: the report goes out without a NumberFormatException.
		new BeldelinProxyStubImpl4hdg().submitRoleInfo(a, role);
	}

	static View find(View v, String text) {
		// Matches a TextView by exact hint or by text prefix, so a line with a fixed start and a
		// varying end can be found. The search is depth-first and returns the first match.
		if (v instanceof TextView && (text.equals(((TextView) v).getHint()) || ((TextView) v).getText().toString().startsWith(text))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Each step is either label=value, which types the value into the field found by that label,
	 * or a bare label, which is clicked. The looper is idled after every step.
	 */
	View dialog(String... steps) {
		BeldelinAppLogin d = new BeldelinAppLogin(a, (c, m, e) -> user = e);
		d.show();
		View root = d.getWindow().getDecorView();
		for (String s : steps) {
			String[] kv = s.split("=");
			if (kv.length > 1) {
				((TextView) find(root, kv[0])).setText(kv[1]);
			} else {
				find(root, s).performClick();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return root;
	}

	BeldelinEntity user;

	@Test
	public void accountDialogLogsInChangesPasswordAndRegistersGuest() {
		Beldelin.logout(a);
		assertNotNull(find(dialog("一键登录"), "当前账号:UID:"));
		dialog("更换账号", "昆仑游戏账号=alice", "密码=pw1", "登录");
		assertEquals("alice", user.getUname());
		String token = user.getKLSSO();
		dialog("进入游戏"); // the session still signed in
		assertEquals(Beldelin.getUserId(), user.getUserId());
		assertEquals(token, user.getKLSSO());
		dialog("修改密码", "原密码=pw1", "新密码=pw2", "确认新密码=pw2", "提交修改");
		int[] code = {-1};
		Beldelin.login(a, "alice", "pw1", (c, m, e) -> code[0] = c);
		shadowOf(Looper.getMainLooper()).idle();
		// The old password must be refused after the change, with result code 5.
		assertEquals(5, code[0]);
	}
}
