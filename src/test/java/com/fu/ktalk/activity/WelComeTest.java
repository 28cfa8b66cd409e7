package com.fu.ktalk.activity;

import android.app.Application;
import android.content.Intent;

import com.fu.ktalk.viewes.CheckPermissionsAt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelComeTest {

	@Test
	public void launcherChecksPermissionsThenOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		CheckPermissionsAt.isPermisson = false;
		ActivityController<WelCome> welcome = Robolectric.buildActivity(WelCome.class).setup();
		Intent check = shadowOf(app).getNextStartedActivity();
		assertEquals(CheckPermissionsAt.class.getName(), check.getComponent().getClassName());

		// Nothing granted yet: the check asks, and moves on once the user grants all.
		CheckPermissionsAt at = Robolectric.buildActivity(CheckPermissionsAt.class, check).setup().get();
		String[] asked = shadowOf(at).getLastRequestedPermission().requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		at.onRequestPermissionsResult(1, asked, new int[asked.length]);
		assertTrue(at.isFinishing());

		welcome.pause().resume();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.get().isFinishing());
	}
}
