// Stand-in for the Moge channel SDK's sign-out listener.
package com.moge.sdk.listener;

public interface OnUserLogoutListener {
	void onLogoutSuccess(int code, String msg);

	void onLogoutFailure(int code, String msg);
}
