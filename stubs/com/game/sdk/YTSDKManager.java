// Stand-in for the YT (bbyx / huahua) channel SDK: a local sign-in and billing service.
package com.game.sdk;

import android.app.Activity;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;

/** Signs in a local user made from the package name; pay always fails (no billing here). */
public class YTSDKManager {
	private static YTSDKManager instance;
	private final String game;
	private String memId;
	private int sessions;

	private YTSDKManager(Activity activity) {
		game = activity.getPackageName();
	}

	public static synchronized YTSDKManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new YTSDKManager(activity);
		}
		return instance;
	}

	public void showLogin(Activity activity, boolean quickLogin, OnLoginListener listener) {
		memId = game + "-" + (++sessions);
		listener.loginSuccess(new LogincallBack(memId, Integer.toHexString(memId.hashCode())));
	}

	public void showPay(Activity activity, String roleId, String money, String serverId, String productName, String productDesc, String attach, String orderId, OnPaymentListener listener) {
		listener.paymentError(new PaymentErrorMsg(memId == null ? "not signed in" : "no billing"));
	}

	public void showFloatView() {
	}

	public void removeFloatView() {
	}

	public void recycle() {
		memId = null;
	}
}
