// Stand-in for the Caohua channel SDK's UpdateLevelCallBack.
package com.chsdk.api;

public interface UpdateLevelCallBack {
	void success(String message);

	void failed(String message);
}
