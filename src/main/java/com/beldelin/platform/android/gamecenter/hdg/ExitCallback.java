/*
 * Turns HDSDK's exit reply into the platform exit callback: message "exit" with bounced "true"
 * calls onNodialog, any other bounced value calls onComplete. Other messages produce no call, and
 * missing keys are only logged.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import com.hdsdk.SDKListener;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ExitCallback implements SDKListener {
	private Beldelin.ExitCallback exitCallback;

	ExitCallback(Beldelin.ExitCallback exitCallback){
		this.exitCallback = exitCallback;
	}

	public final void onComplete(JSONObject jsonObject) {
		try {

			String message = jsonObject.getString("message");
			if (message.equals("exit")) {
				String bounced = jsonObject.getString("bounced");
				if (bounced.equals("true")) {
					exitCallback.onNodialog();
				} else {
					exitCallback.onComplete();
				}
			}
		} catch (JSONException e) {
			BeldelinUtil.logd("KunlunProxyStubImpl4hdg", e.getMessage());
		}
	}
}
