// Stand-in for QuickSDK's pay notifier.
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String sdkUserID, String cpOrderID, String orderID);

	void onFailed(String sdkUserID, String cpOrderID, String orderID);

	void onCancel(String cpOrderID);
}
