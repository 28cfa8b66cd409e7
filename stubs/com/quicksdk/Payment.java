// Stand-in for QuickSDK's payment part (quick channel): no billing here, every pay fails.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment INSTANCE = new Payment();

	public static Payment getInstance() {
		return INSTANCE;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
		String uid = User.getInstance().current == null ? "" : User.getInstance().current.getUID();
		QuickSDK.getInstance().payNotifier.onFailed(uid, order.toString(), "");
	}
}
