/*
 * Walks through the app from the launcher and prints each screen. Robolectric does not open
 * started activities by itself, so start() keeps its own stack of ActivityControllers. It builds
 * each activity the app starts, prints the visible text of each one and grants whatever
 * permissions it asks for. The walk ends when no activity is started or after ten screens, and
 * then prints the name of the one on top.
 */
package com.fu.ktalk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fu.ktalk.activity.WelCome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.GameServerStandIn;
import standin.HttpStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the stand-in servers, opens the
 * launcher activity under Robolectric, follows each screen it starts and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		HttpStandIn.start();
		GameServerStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// The top of the stack is the foreground screen; each screen the app starts is pushed on
		// it.
		java.util.ArrayDeque<ActivityController<? extends Activity>> stack = new java.util.ArrayDeque<>();
		stack.push(Robolectric.buildActivity(WelCome.class).setup());
		show(stack.peek().get());
		// At most ten rounds, so a chain of screens that keep starting each other cannot run
		// forever.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			// A screen that finished itself gives the screen beneath it back the foreground.
			while (stack.size() > 1 && stack.peek().get().isFinishing()) {
				// The finished screen goes through pause, stop and destroy. The one beneath is
				// paused and resumed, so its onResume runs again as on a real return.
				stack.pop().pause().stop().destroy();
				stack.peek().pause().resume();
			}
			// getNextStartedActivity removes the intent from the queue, so each start is handled
			// once.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				break;
			}
			if (next.getComponent() == null) {
				continue; // the system's permission dialog, answered in grantAsked
			}
			try {
				// The class named in the intent is built with that intent, so the new screen gets
				// its extras.
				stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			show(stack.peek().get());
			// Permissions are granted after show, so the printed text is what the screen showed
			// before the grant.
			grantAsked(stack.peek().get());
		}
		System.out.println("Reached: " + stack.peek().get().getClass().getSimpleName());
	}

	/** The user grants whatever the screen asks for, as on the system's permission dialog. */
	private static void grantAsked(Activity activity) {
		// Only the last request is read; it is null when the screen asked for nothing.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		if (asked != null) {
			System.out.println("Asked for and granted: " + java.util.Arrays.toString(asked.requestedPermissions));
			shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
			// A new int array is all zeros, the value of PERMISSION_GRANTED, so every permission
			// reads as granted.
			activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		}
	}

	private static void show(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("Screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + ":" + text);
	}

	private static void collect(View view, StringBuilder text) {
		// Only TextViews that are shown and not empty count; Buttons and EditTexts are TextViews
		// too, so their text is included.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		// Depth-first in child order, so the text comes out in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
