package com.beldelin.platform.android.gamecenter.hdg;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

final class BeldelinProxyStubImpl4hdg$2$1 implements Beldelin.RegistListener {

	private BeldelinProxyStubImpl4hdg$2 owner;
	BeldelinProxyStubImpl4hdg$2$1(BeldelinProxyStubImpl4hdg$2 owner){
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
