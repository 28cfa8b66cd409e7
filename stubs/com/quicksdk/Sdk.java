// Stand-in for QuickSDK's core (quick channel): init and exit, lifecycle hooks.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
	private static final Sdk INSTANCE = new Sdk();
	String productCode;

	public static Sdk getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, String productCode, String productKey) {
		if (productCode == null || productKey == null) {
			QuickSDK.getInstance().initNotifier.onFailed("1", "product code and key are required");
			return;
		}
		this.productCode = productCode;
		QuickSDK.getInstance().initNotifier.onSuccess();
	}

	public void exit(Activity activity) {
		User.getInstance().current = null;
		QuickSDK.getInstance().exitNotifier.onSuccess();
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
