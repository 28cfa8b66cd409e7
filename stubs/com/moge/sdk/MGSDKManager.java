// Stand-in for the Moge channel SDK: a local sign-in and billing service.
package com.moge.sdk;

import android.app.Activity;
import android.content.Intent;

import com.moge.sdk.listener.LoginResult;
import com.moge.sdk.listener.OnLoginListener;
import com.moge.sdk.listener.OnPaymentListener;
import com.moge.sdk.listener.OnUserLogoutListener;

/** Signs in a local user made from the package name; pay always fails (no billing here). */
public class MGSDKManager {
	private static MGSDKManager instance;
	private final String game;
	private boolean ready;
	private String username;
	private int sessions;
	private OnUserLogoutListener logoutListener;

	private MGSDKManager(Activity activity) {
		game = activity.getPackageName();
	}

	public static synchronized MGSDKManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new MGSDKManager(activity);
		}
		return instance;
	}

	public void init(Activity activity) {
		ready = true;
	}

	public void login(Activity activity, boolean quickLogin, OnLoginListener listener) {
		if (!ready) {
			listener.onLoginFailure(1, "not initialised");
			return;
		}
		username = game + "-" + (++sessions);
		listener.onLoginSuccess(new LoginResult(username, Integer.toHexString(username.hashCode())));
	}

	public void logout() {
		if (logoutListener == null) {
			return;
		}
		if (username == null) {
			logoutListener.onLogoutFailure(1, "not signed in");
		} else {
			username = null;
			logoutListener.onLogoutSuccess(0, "signed out");
		}
	}

	public void setUserLogoutListener(OnUserLogoutListener listener) {
		logoutListener = listener;
	}

	public void pay(Activity activity, String roleId, String amount, String serverId, String productId, String productName, String orderId, OnPaymentListener listener) {
		listener.onPayFailure(1, "none", "no billing");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}
}
