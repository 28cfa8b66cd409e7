// Stand-in for the Yinhu channel SDK core: a local sign-in and billing service that answers
// through the game's IYHActivitySDKListener (onResult 1 = init done, 11 = pay failed).
package com.yinhu.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

public class YHSDK {
	private static final YHSDK INSTANCE = new YHSDK();
	private IYHActivitySDKListener listener;
	private Activity context;

	public static YHSDK getInstance() {
		return INSTANCE;
	}

	public void setSDKListener(IYHActivitySDKListener listener) {
		this.listener = listener;
	}

	public IYHActivitySDKListener getListener() {
		return listener;
	}

	public void init(Activity activity) {
		context = activity;
		listener.onResult(1, "init");
	}

	public Activity getContext() {
		return context;
	}

	public void runOnMainThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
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

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onConfigurationChanged(Configuration config) {
	}
}
