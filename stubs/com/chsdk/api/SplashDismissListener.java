// Stand-in for the Caohua channel SDK's splash listener (its dismissal ends init).
package com.chsdk.api;

public interface SplashDismissListener {
	void dismiss(boolean isFirstStart);
}
