// Stand-in for the Yinhu channel SDK's listener (the callbacks the stand-in gives).
package com.yinhu.sdk;

import com.yinhu.sdk.verify.UToken;

public interface IYHActivitySDKListener {
	void onResult(int code, String msg);

	void onAuthResult(UToken token);

	void onSwitchAccount();

	void onSureQuitResult();
}
