// Stand-in for the YT channel SDK's sign-in listener.
package com.game.sdk.domain;

public interface OnLoginListener {
	void loginSuccess(LogincallBack result);

	void loginError(LoginErrorMsg error);
}
