// Stand-in for QuickSDK's user part (quick channel): signs in a local user made from the product code.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
	private static final User INSTANCE = new User();
	UserInfo current;
	private int sessions;
	private GameRoleInfo role;

	public static User getInstance() {
		return INSTANCE;
	}

	public void login(Activity activity) {
		String code = Sdk.getInstance().productCode;
		if (code == null) {
			QuickSDK.getInstance().loginNotifier.onFailed("2", "not initialised");
			return;
		}
		String uid = code + "-" + (++sessions);
		current = new UserInfo(uid, Integer.toHexString(uid.hashCode()));
		QuickSDK.getInstance().loginNotifier.onSuccess(current);
	}

	public void logout(Activity activity) {
		current = null;
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isNewCreate) {
		this.role = role;
	}
}
