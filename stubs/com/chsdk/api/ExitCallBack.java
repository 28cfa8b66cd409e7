// Stand-in for the Caohua channel SDK's exit callback.
package com.chsdk.api;

public interface ExitCallBack {
	void exit();
}
