// Stand-in for the Yinhu channel SDK's user part: signs in a local user made from the package name.
package com.yinhu.sdk.plugin;

import com.yinhu.sdk.UserExtraData;
import com.yinhu.sdk.YHSDK;
import com.yinhu.sdk.verify.UToken;

public class YinHuUser {
	private static final YinHuUser INSTANCE = new YinHuUser();
	private int sessions;
	private UserExtraData lastData;

	public static YinHuUser getInstance() {
		return INSTANCE;
	}

	public void login() {
		YHSDK sdk = YHSDK.getInstance();
		if (sdk.getContext() == null) {
			sdk.getListener().onAuthResult(new UToken(false, null, null));
			return;
		}
		String userId = sdk.getContext().getPackageName() + "-" + (++sessions);
		sdk.getListener().onAuthResult(new UToken(true, userId, Integer.toHexString(userId.hashCode())));
	}

	/** Ends the session; the game's onSwitchAccount signs in again. */
	public void switchLogin() {
		YHSDK.getInstance().getListener().onSwitchAccount();
	}

	public void exit() {
		YHSDK.getInstance().getListener().onSureQuitResult();
	}

	public void submitExtraData(UserExtraData data) {
		lastData = data;
	}
}
