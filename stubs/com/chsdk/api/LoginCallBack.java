// Stand-in for the Caohua channel SDK's sign-in callback.
package com.chsdk.api;

public interface LoginCallBack {
	void success(String userName, String userId, String token);

	void failed(String msg);

	void exit();
}
