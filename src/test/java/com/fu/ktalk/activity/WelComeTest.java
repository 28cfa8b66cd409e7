/*
 * Tests of the launcher's permission flow. WelCome starts CheckPermissionsAt; granting everything
 * it asks for finishes it, and when WelCome resumes it opens LoginActivity and finishes. When the
 * permissions are denied, the check shows a dialog whose positive button opens the app's details
 * settings. After the permissions are granted there, restarting the check finishes it.
 */
package com.fu.ktalk.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.fu.ktalk.viewes.CheckPermissionsAt;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelComeTest {

	@Test
	public void launcherChecksPermissionsThenOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		// The static flag is reset because it outlives a test; with false, WelCome has to start
		// the check.
		CheckPermissionsAt.isPermission = false;
		ActivityController<WelCome> welcome = Robolectric.buildActivity(WelCome.class).setup();
		Intent check = shadowOf(app).getNextStartedActivity();
		assertEquals(CheckPermissionsAt.class.getName(), check.getComponent().getClassName());

		// Nothing granted yet: the check asks, and moves on once the user grants all.
		CheckPermissionsAt at = Robolectric.buildActivity(CheckPermissionsAt.class, check).setup().get();
		String[] asked = shadowOf(at).getLastRequestedPermission().requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		// Request code 1; the new int array is all zeros, which is PERMISSION_GRANTED for every
		// entry.
		at.onRequestPermissionsResult(1, asked, new int[asked.length]);
		assertTrue(at.isFinishing());

		// Pausing and resuming WelCome stands for the return to it after the check closes; that
		// resume opens LoginActivity.
		welcome.pause().resume();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.get().isFinishing());
	}

	@Test
	public void deniedPermissionOpensSettingsAndIsCheckedAgainOnReturn() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<CheckPermissionsAt> c = Robolectric.buildActivity(CheckPermissionsAt.class).setup();
		String[] asked = shadowOf(c.get()).getLastRequestedPermission().requestedPermissions;
		int[] denied = new int[asked.length];
		Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		// Clears starts from setup, so the next intent read is the one from the dialog's button.
		shadowOf(app).clearNextStartedActivities();
		c.get().onRequestPermissionsResult(1, asked, denied);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the button click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		// Granted there: back in the app, the check moves on.
		shadowOf(app).grantPermissions(asked);
		// Stop and restart run the check's onRestart and onStart, where it looks again and now
		// finishes.
		c.pause().stop().restart();
		assertTrue(c.get().isFinishing());
	}
}
