// Stand-in for the Baidu single-player (Duoku) channel SDK: a local sign-in and billing service.
package com.duoku.platform.single;

import android.app.Activity;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKCMGBData;
import com.duoku.platform.single.item.DKCMMMData;
import com.duoku.platform.single.item.GamePropsInfo;

/** Answers with the SDK's JSON status codes: 5001 init done, 3011 pay failed (no billing here). */
public class DKPlatform {
	private static final DKPlatform INSTANCE = new DKPlatform();
	private boolean ready;

	public static DKPlatform getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, DKCMMMData mmData, DKCMGBData gbData, IDKSDKCallBack callback) {
		ready = true;
		callback.onResponse("{\"function_code\":5001,\"sdk_mode\":\"" + mode + "\"}");
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
		callback.onResponse("{\"function_code\":" + (ready ? 0 : -1) + "}");
	}

	public void bdgamePause(Activity activity, IDKSDKCallBack callback) {
		callback.onResponse("{\"function_code\":0}");
	}

	public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
		ready = false;
		callback.onResponse("{\"function_code\":0}");
	}

	public void stopSuspenstionService(Activity activity) {
	}

	public void pauseBaiduMobileStatistic(Activity activity) {
	}

	public void resumeBaiduMobileStatistic(Activity activity) {
	}

	public void invokePayCenterActivity(Activity activity, GamePropsInfo props, Object a, Object b, Object c, Object d, IDKSDKCallBack callback) {
		callback.onResponse("{\"function_status_code\":3011,\"props\":\"" + props + "\"}");
	}
}
