package com.fu.ktalk.presenter;

import android.app.Activity;
import android.content.Context;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.fu.ktalk.activity.App;
import com.fu.ktalk.activity.iview.LoginV;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.platform.android.BeldelinAppLogin;
import com.fu.ktalk.utils.PreferencesUtils;

/**
 * Login presenter: turns a platform sign-in (Facebook or the platform account dialog) into a
 * UserModel and hands it to the LoginV.
 */
public class LoginP {

	private LoginV lv;

	public LoginP(LoginV lv) {
		this.lv = lv;
	}

	/** Facebook login; the token goes to the "fbtoken" pref and App.Fbtoken for the game login. */
	public void loginByFb(final Activity activity) {
		Beldelin.facebookAppLogin(activity, new Beldelin.LoginListener() {
			@Override
			public void onComplete(int code, String msg, BeldelinEntity data) {
				if (code == 0) {
					App.Fbtoken = data.getThirdPartyData();
					PreferencesUtils.putString(activity, "fbtoken", App.Fbtoken);
					lv.loginSuccess(toUser(data));
				} else {
					lv.loginFail(msg);
				}
			}
		});
	}

	/** Opens the platform's own account dialog (login, guest register, change password). */
	public void loginByAccount(final Context context) {
		new BeldelinAppLogin(context, new Beldelin.LoginListener() {
			@Override
			public void onComplete(int code, String msg, BeldelinEntity data) {
				if (code == 0) {
					App.Fbtoken = null;
					PreferencesUtils.putString(context, "fbtoken", "");
					lv.loginSuccess(toUser(data));
				} else {
					lv.loginFail(msg);
				}
			}
		}).show();
	}

	private static UserModel toUser(BeldelinEntity data) {
		UserModel um = new UserModel();
		um.uName = data.getUname();
		um.uPass = data.getUserId();
		um.uKlos = data.getKLSSO();
		return um;
	}

	/** Ends the Facebook session of the platform. */
	public static void logoutByFb(Activity activity) {
		Beldelin.logout(activity);
	}
}
