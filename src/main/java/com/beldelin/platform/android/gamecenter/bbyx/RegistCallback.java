package com.beldelin.platform.android.gamecenter.bbyx;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;

final class RegistCallback implements Beldelin.RegistListener {
	
	private LoginCallback loginListener;

	RegistCallback(LoginCallback listener){
		loginListener = listener;
	}
	
	@Override
	public final void onComplete(int code, String msg, BeldelinEntity data) {
		// The game gets the Beldelin result first, whatever the code.
		loginListener.listener.onComplete(code, msg, data);
		// The float view appears only after the Beldelin login succeeds.
		if (code == 0) {
			loginListener.owner.sdkManager.showFloatView();
		}
		
	}
}
