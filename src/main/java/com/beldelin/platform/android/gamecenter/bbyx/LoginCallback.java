/*
 * Receives the SDK login result. An error goes straight to the game's listener, while a success
 * packs appId, uid and token into raw JSON data and exchanges it with Beldelin. RegistCallback
 * later reads listener and owner to finish the login.
 */
package com.beldelin.platform.android.gamecenter.bbyx;

import android.app.Activity;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

final class LoginCallback implements OnLoginListener {
	private int appId;
	private Activity activity;
	final Beldelin.LoginListener listener;
	final BeldelinProxyStubImpl4bbyx owner;

	LoginCallback(BeldelinProxyStubImpl4bbyx owner,int appId,Activity activity,Beldelin.LoginListener listener) {
		this.owner = owner;
		this.appId=appId;
		this.activity=activity;
		this.listener = listener;
	}

	@Override
	public final void loginError(LoginErrorMsg data) {
		// The SDK error code and message pass through unchanged, with no entity.
		listener.onComplete(data.code,data.msg,null);
	}


	public void loginSuccess(LogincallBack data){
		String uid=data.mem_id;
		String token=data.user_token;
		//交换token
		List<String> bbyxParamList = new ArrayList<String>();
		// Each entry joins a key and a value with a quote, colon and quote between them, so appId
		// 123 gives appid":"123.
		bbyxParamList.add("appid\":\"" + appId);
		bbyxParamList.add("uid\":\"" + uid);
		bbyxParamList.add("token\":\"" + token);
		// listToJson turns the three entries into the raw data string that thirdPartyLogin sends.
		String rawData = BeldelinUtil.listToJson(bbyxParamList);
		// Exchanges the SDK uid and token for a Beldelin login under channel "huahua". The result
		// goes through RegistCallback.
		Beldelin.thirdPartyLogin(this.activity, rawData, "huahua",Beldelin.isDebug(), new RegistCallback(LoginCallback.this));
	}
}
