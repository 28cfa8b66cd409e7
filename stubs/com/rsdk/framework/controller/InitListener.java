// Stand-in for the RSDK channel SDK's init listener.
package com.rsdk.framework.controller;

public interface InitListener {
	void onInitSuccess(String msg);

	void onInitFail(String msg);
}
