// Stand-in for the Caohua channel SDK's PayCallBack.
package com.chsdk.api;

public interface PayCallBack {
	void success(String message);

	void failed(String message);
}
