// Stand-in for the Caohua channel SDK's account switch callback.
package com.chsdk.api;

public interface SwitchAccountCallBack {
	void finish();
}
