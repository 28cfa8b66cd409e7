// Stand-in for the Moge channel SDK's payment listener.
package com.moge.sdk.listener;

public interface OnPaymentListener {
	void onPaySuccess(PaymentResult result);

	void onPayFailure(int code, String payType, String msg);
}
