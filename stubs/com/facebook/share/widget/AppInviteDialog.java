/*
 * Stand-in for the Facebook Android SDK's AppInviteDialog (the SDK and Facebook's app invites
 * are not available): the invite is offered through the system share sheet, which can always
 * be shown, so callers never fall back to logging in again and again.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		activity.startActivity(intent(content));
	}

	public static void show(Fragment fragment, AppInviteContent content) {
		fragment.startActivity(intent(content));
	}

	private static Intent intent(AppInviteContent content) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, content.getApplinkUrl());
		return Intent.createChooser(send, null);
	}
}
