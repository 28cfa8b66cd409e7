// Stand-in for the RSDK channel SDK's sign-in listener.
package com.rsdk.framework.controller;

import com.rsdk.framework.controller.info.UserInfo;

public interface LoginListener {
	void onLoginSuccess(UserInfo userInfo);

	void onLoginFail(String msg);

	void onLoginCancel(String msg);

	void onAccountSwitchCancel(String msg);

	void onAccountSwitchSuccess(String msg);

	void onAccountSwitchFail(String msg);
}
