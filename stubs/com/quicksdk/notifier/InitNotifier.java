// Stand-in for QuickSDK's init notifier.
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String error, String message);
}
