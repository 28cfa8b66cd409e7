/*
 * Singleton front of the platform layer that init must prepare first: it reads the manifest
 * meta-data, loads at most one channel adapter by reflection and keeps it with its channel name.
 * Later login, purchase, exit and lifecycle calls go to that adapter. Without one they answer at
 * once with code 1 "no channel", onNodialog or nothing. Init also refreshes the notice token and
 * checks for updates, and always reports its result on the UI thread.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Entry of the platform layer. Holds the manifest meta-data and, when the meta-data
 * "Beldelin.channel" names a channel, loads its adapter
 * gamecenter.&lt;ch&gt;.BeldelinProxyStubImpl4&lt;ch&gt; and hands it init, login, purchase, exit and
 * the lifecycle. With no channel it runs without an adapter.
 */
public class BeldelinProxy {
	private static final String TAG = "BeldelinProxy";
	private static final BeldelinProxy INSTANCE = new BeldelinProxy();

	public Beldelin.LogoutListener logoutListener;
	public Beldelin.PurchaseListener purchaseListener;

	/**
	 * Starts empty, so getMetaData never returns null before init. A failed package lookup in init
	 * keeps the previous bundle.
	 */
	private Bundle metaData = new Bundle();
	/**
	 * The channel of the last init, compared there to decide whether the loaded adapter can be
	 * kept.
	 */
	private String channel;
	/**
	 * Null when no channel is set or its adapter class could not be loaded.
	 */
	private BeldelinProxyStub stub;

	private BeldelinProxy() {
	}

	public static BeldelinProxy getInstance() {
		return INSTANCE;
	}

	public Bundle getMetaData() {
		return metaData;
	}

	public void init(final Activity activity, final Beldelin.initCallback callback) {
		// Kept here so that BeldelinUtil.readData works without a Context.
		BeldelinUtil.appContext = activity.getApplicationContext();
		try {
			Bundle data = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			metaData = data != null ? data : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			BeldelinUtil.logd(TAG, e.getMessage());
		}
		String ch = metaData.getString("Beldelin.channel");
		boolean fresh = false;
		// An empty or missing channel drops any adapter. A changed channel, or no adapter yet,
		// loads one. The same channel again keeps it, so calling init twice with "hdg" loads and
		// creates it only once.
		if (TextUtils.isEmpty(ch)) {
			stub = null;
		} else if (stub == null || !ch.equals(channel)) {
			stub = loadStub(ch);
			fresh = true;
		}
		channel = ch;
		// These run before either branch below, with or without an adapter.
		BeldelinNoticeUtil.refreshToken(activity);
		BeldelinUpdater.getInstance().checkAutoUpdate(activity);
		if (stub == null) {
			// With no adapter, init is reported as code 0 on the UI thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					callback.onComplete(0, "init success");
				}
			});
			return;
		}
		// The adapter's code and message are passed on unchanged, moved onto the UI thread.
		stub.init(activity, new Beldelin.initCallback() {
			@Override
			public void onComplete(final int code, final Object msg) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.onComplete(code, msg);
					}
				});
			}
		});
		if (fresh) {
			// Adapters set up their SDK in init (moge's onCreate needs it), so onCreate follows it.
			stub.onCreate(activity.getApplication());
		}
	}

	private static BeldelinProxyStub loadStub(String ch) {
		try {
			// With ch "hdg" this loads
			// com.beldelin.platform.android.gamecenter.hdg.BeldelinProxyStubImpl4hdg through its
			// no-argument constructor. Any failure, a failed cast included, is logged and gives
			// null.
			return (BeldelinProxyStub) Class.forName("com.beldelin.platform.android.gamecenter." + ch + ".BeldelinProxyStubImpl4" + ch).newInstance();
		} catch (Exception e) {
			BeldelinUtil.logd(TAG, "no adapter for channel " + ch + ": " + e);
			return null;
		}
	}

	public void doLogin(Activity activity, Beldelin.LoginListener listener) {
		if (stub != null) {
			stub.doLogin(activity, listener);
		} else {
			// Code 1 and no entity tell the caller no adapter is loaded.
			listener.onComplete(1, "no channel", null);
		}
	}

	public void reLogin(Activity activity, Beldelin.LoginListener listener) {
		if (stub != null) {
			stub.reLogin(activity, listener);
		} else {
			listener.onComplete(1, "no channel", null);
		}
	}

	public void purchase(Activity activity, String productId, int amount, int count, String extra, Beldelin.PurchaseDialogListener listener) {
		if (stub != null) {
			stub.purchase(activity, productId, amount, count, extra, listener);
		} else {
			listener.onComplete(1, "no channel");
		}
	}

	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		if (stub != null) {
			stub.exit(activity, callback);
		} else {
			// With no adapter the caller is told that no exit dialog was shown.
			callback.onNodialog();
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (stub != null) {
			stub.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onPause(Activity activity) {
		if (stub != null) {
			stub.onPause(activity);
		}
	}

	public void onResume(Activity activity) {
		if (stub != null) {
			stub.onResume(activity);
		}
	}

	public void onRestart(Activity activity) {
		if (stub != null) {
			stub.onRestart(activity);
		}
	}

	public void onStop(Activity activity) {
		if (stub != null) {
			stub.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		if (stub != null) {
			stub.onDestroy(activity);
		}
	}
}
