// Stand-in for the YT channel SDK's payment result.
package com.game.sdk.domain;

public class PaymentCallbackInfo {
	public String msg;
}
