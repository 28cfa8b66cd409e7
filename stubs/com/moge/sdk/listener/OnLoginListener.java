// Stand-in for the Moge channel SDK's sign-in listener.
package com.moge.sdk.listener;

public interface OnLoginListener {
	void onLoginSuccess(LoginResult result);

	void onLoginFailure(int code, String msg);
}
