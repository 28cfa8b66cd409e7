// Stand-in for the Yinhu channel SDK's pay part: no billing here, every pay fails (code 11).
package com.yinhu.sdk.plugin;

import com.yinhu.sdk.YHPayParams;
import com.yinhu.sdk.YHSDK;

public class YinHuPay {
	private static final YinHuPay INSTANCE = new YinHuPay();

	public static YinHuPay getInstance() {
		return INSTANCE;
	}

	public void pay(YHPayParams params) {
		YHSDK.getInstance().getListener().onResult(11, "no billing: " + params);
	}
}
