// Stand-in for the RSDK (leishen) channel SDK: a local sign-in and billing service.
package com.rsdk.framework.controller.impl;

import android.app.Activity;
import android.content.Intent;

import com.rsdk.framework.controller.ExitListener;
import com.rsdk.framework.controller.InitListener;
import com.rsdk.framework.controller.LoginListener;
import com.rsdk.framework.controller.PayListener;
import com.rsdk.framework.controller.info.AnalyticsInfo;
import com.rsdk.framework.controller.info.ProductInfo;
import com.rsdk.framework.controller.info.UserInfo;

/** Signs in a local user made from the app key; pay always fails (no billing here). */
public class RSDKPlatform {
	private static final RSDKPlatform INSTANCE = new RSDKPlatform();
	private String appKey;
	private int sessions;
	private LoginListener loginListener;

	public static RSDKPlatform getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, String appKey, String appSecret, String privateKey, InitListener listener) {
		this.appKey = appKey;
		if (appKey == null) {
			listener.onInitFail("app key is required");
		} else {
			listener.onInitSuccess("init " + appKey);
		}
	}

	public void login(String extra, LoginListener listener) {
		loginListener = listener;
		if (appKey == null) {
			listener.onLoginFail("not initialised");
			return;
		}
		String uid = appKey + "-" + (++sessions);
		listener.onLoginSuccess(new UserInfo(uid, Integer.toHexString((uid + extra).hashCode())));
	}

	/** Ends the session; the game signs in again through login. */
	public void accountSwitch() {
		if (loginListener != null) {
			loginListener.onAccountSwitchSuccess("switched");
		}
	}

	public void exit(ExitListener listener) {
		listener.onSdkExit();
	}

	public void pay(ProductInfo product, PayListener listener) {
		listener.onPayFail("no billing: " + product);
	}

	public void showToolBar(int place) {
	}

	public void hideToolBar() {
	}

	public void payAnalytics(AnalyticsInfo info) {
	}

	public void registAnalytics(AnalyticsInfo info) {
	}

	public void updateAnalytics(AnalyticsInfo info) {
	}

	public void loginAnalytics(AnalyticsInfo info) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onDestory() {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
