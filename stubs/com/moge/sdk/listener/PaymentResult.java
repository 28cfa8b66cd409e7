// Stand-in for the Moge channel SDK's payment result.
package com.moge.sdk.listener;

public class PaymentResult {
	public String msg;
}
