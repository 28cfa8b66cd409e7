// Stand-in for the RSDK channel SDK's exit listener.
package com.rsdk.framework.controller;

public interface ExitListener {
	void onSdkExit();

	void onGameExit();
}
