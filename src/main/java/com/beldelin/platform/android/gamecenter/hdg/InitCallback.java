/*
 * Maps HDSDK's init reply to the listener: message "success" gives code 0, while any other message
 * or a reply without "message" gives -1 with the failure text, so each reply yields exactly one
 * callback.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import com.hdsdk.SDKListener;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class InitCallback implements SDKListener {

	private Beldelin.initCallback callback;

	InitCallback(Beldelin.initCallback callback) {
		this.callback = callback;
	}

	public final void onComplete(JSONObject jsonObject) {
		try {

			String message = jsonObject.getString("message");
			if (message.equals("success")) {
				callback.onComplete(0,"初始化成功");
			} else {
				callback.onComplete(-1,"初始化失败");
			}
		} catch (JSONException e) {
			callback.onComplete(-1,"初始化失败");
			BeldelinUtil.logd("KunlunProxyStubImpl4hdg", e.getMessage());
		}
	}
}
