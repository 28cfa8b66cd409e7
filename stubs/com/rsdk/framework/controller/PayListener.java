// Stand-in for the RSDK channel SDK's pay listener.
package com.rsdk.framework.controller;

public interface PayListener {
	void onPaySuccess(String msg);

	void onPayFail(String msg);

	void onPayCancel(String msg);
}
