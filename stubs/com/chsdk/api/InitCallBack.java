// Stand-in for the Caohua channel SDK's InitCallBack.
package com.chsdk.api;

public interface InitCallBack {
	void success(String message);

	void failed(String message);
}
