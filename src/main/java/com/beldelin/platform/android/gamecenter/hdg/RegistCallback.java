package com.beldelin.platform.android.gamecenter.hdg;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

final class RegistCallback implements Beldelin.RegistListener {

	private LoginCallback owner;
	RegistCallback(LoginCallback owner){
		this.owner = owner;
	}
	
	
	/**
	 * Closes the dialog opened before thirdPartyLogin, then passes the platform's code, message
	 * and entity on.
	 */
	public final void onComplete(int resultCode, String message,
			BeldelinEntity data) {
		BeldelinToastUtil.hideProgressDialog();
		owner.listener.onComplete(resultCode, message, data);
	}
}
