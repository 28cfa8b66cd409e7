package com.beldelin.platform.android.gamecenter.hdg;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

final class ReLoginRegistCallback implements Beldelin.RegistListener {

	private ReLoginCallback owner;
	ReLoginRegistCallback(ReLoginCallback owner){
		this.owner = owner;
	}

	/**
	 * Closes the progress dialog and reports the platform's code, message and entity, as the
	 * login completion does.
	 */
	public final void onComplete(int resultCode, String message,
			BeldelinEntity data) {
		BeldelinToastUtil.hideProgressDialog();
		owner.listener.onComplete(resultCode, message, data);
	}

}
