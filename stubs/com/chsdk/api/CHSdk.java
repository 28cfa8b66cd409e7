// Stand-in for the Caohua channel SDK: a local sign-in and billing service.
package com.chsdk.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Signs in a local user made from the CH_AppID meta-data; pay always fails (no billing here). */
public class CHSdk {
	private static String appId;
	private static int sessions;
	private static boolean signedIn;

	public static void init(Activity activity, int orientation, SplashDismissListener splash, InitCallBack callback) {
		try {
			Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			appId = meta == null ? "" : String.valueOf(meta.get("CH_AppID"));
		} catch (PackageManager.NameNotFoundException e) {
			callback.failed(e.getMessage());
			return;
		}
		callback.success("init " + appId);
		splash.dismiss(sessions == 0);
	}

	public static void login(Activity activity, LoginCallBack callback, boolean autoLogin) {
		if (appId == null) {
			callback.failed("not initialised");
			return;
		}
		String userId = appId + "-" + (++sessions);
		signedIn = true;
		callback.success("player" + userId, userId, Integer.toHexString(userId.hashCode()));
	}

	public static void switchAccount(Activity activity, SwitchAccountCallBack callback) {
		signedIn = false;
		callback.finish();
	}

	public static void handleBackAction(Activity activity, ExitCallBack callback) {
		signedIn = false;
		callback.exit();
	}

	public static void onlinePay(Activity activity, String orderId, float amount, int count, String currencyName, String extra, PayCallBack callback) {
		callback.failed(signedIn ? "no billing" : "not signed in");
	}

	public static String getAppId() {
		return appId;
	}

	public static void enterGame(String serverId, String serverName, String roleId, String roleName, int level, UpdateLevelCallBack callback) {
		callback.success(roleId);
	}

	public static void updateLevel(String roleName, int level, UpdateLevelCallBack callback) {
		callback.success(roleName + ":" + level);
	}
}
