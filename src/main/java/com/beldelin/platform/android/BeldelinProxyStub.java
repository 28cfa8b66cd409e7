/*
 * Contract each channel adapter fulfils for BeldelinProxy, which creates it by reflection through
 * a no-argument constructor. The proxy calls init first and, only for a freshly loaded adapter,
 * onCreate right after. The other calls are forwarded unchanged.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * What a channel adapter (gamecenter.&lt;ch&gt;.BeldelinProxyStubImpl4&lt;ch&gt;) offers to BeldelinProxy.
 */
public interface BeldelinProxyStub {
	/**
	 * Called once per newly loaded adapter, after init.
	 */
	void onCreate(Application application);

	void init(Activity activity, Beldelin.initCallback callback);

	void doLogin(Activity activity, Beldelin.LoginListener listener);

	void reLogin(Activity activity, Beldelin.LoginListener listener);

	void purchase(Activity activity, String productId, int amount, int count, String extra, Beldelin.PurchaseDialogListener listener);

	void exit(Activity activity, Beldelin.ExitCallback callback);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	/** Not every adapter has a restart hook (ju has none). */
	default void onRestart(Activity activity) {
	}
}
