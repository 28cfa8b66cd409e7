// Stand-in for the TT channel SDK: a local sign-in and billing service (code 0 = done).
package com.wett.cooperation.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.wett.cooperation.container.bean.GameInfo;
import com.wett.cooperation.container.bean.PayInfo;

/** Signs in a local user made from the package name; pay always fails (no billing here). */
public class TTSDKV2 {
	private static final TTSDKV2 INSTANCE = new TTSDKV2();
	private String gameId;
	private String uid;
	private int sessions;
	private SdkCallback<String> logoutListener;

	public static TTSDKV2 getInstance() {
		return INSTANCE;
	}

	public void prepare(Application application) {
	}

	public void init(Activity activity, GameInfo info, boolean debug, int orientation, SdkCallback<String> callback) {
		gameId = activity.getPackageName();
		callback.onResult(0, "init");
	}

	public void uninit(Activity activity, SdkCallback<String> callback) {
		uid = null;
		callback.onResult(gameId == null ? 1 : 0, "uninit");
		gameId = null;
	}

	public void login(Activity activity, SdkCallback<String> callback) {
		if (gameId == null) {
			callback.onResult(1, "not initialised");
			return;
		}
		uid = gameId + "-" + (++sessions);
		callback.onResult(0, uid);
	}

	public void logout(Activity activity) {
		uid = null;
		if (logoutListener != null) {
			logoutListener.onResult(0, "logout");
		}
	}

	public void setLogoutListener(SdkCallback<String> listener) {
		logoutListener = listener;
	}

	public String getGameId() {
		return gameId;
	}

	public String getUid() {
		return uid;
	}

	public String getSession() {
		return uid == null ? null : Integer.toHexString(uid.hashCode());
	}

	public void showFloatView(Activity activity) {
	}

	public void hideFloatView(Activity activity) {
	}

	public void pay(Activity activity, PayInfo info, SdkCallback<String> callback) {
		callback.onResult(-1, "no billing: " + info);
	}

	public void submitGameRoleInfo(Activity activity, String serverId, String roleId, String roleName, int level, Object extra) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
