/*
 * Handles HDSDK's login reply. On "success" it stores the HDAppId metadata on the stub, packs
 * appid and access token, shows a progress dialog and calls the platform's third-party login as
 * "hdg"; RegistCallback then closes the dialog and reports to the listener. Any other message, or
 * a missing key, reports -101 with the failure text.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import android.app.Activity;

import com.hdsdk.SDKListener;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCallback implements SDKListener {
	final Beldelin.LoginListener listener;
	private BeldelinProxyStubImpl4hdg stub;
	private Activity activity;

	LoginCallback(BeldelinProxyStubImpl4hdg stub,Activity activity,Beldelin.LoginListener listener
			) {
		this.stub = stub;
		this.activity = activity;
		this.listener = listener;
	}

	public final void onComplete(JSONObject jsonObject) {
		try {

			String message = jsonObject.getString("message");
			if (message.equals("success")) {
				List<String> list = new ArrayList<String>();
				// Kept on the stub so account switches and payment orders reuse it without reading
				// metadata again.
				stub.appid = BeldelinUtil.getMetadata(activity, "HDAppId");
				list.add("appid\":\"" + stub.appid);
				// A missing access_token throws here, after appid is stored but before the dialog
				// opens; the catch reports -101.
				list.add("token\":\"" + jsonObject.getString("access_token"));

				String data = BeldelinUtil.listToJson(list);
				BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
				Beldelin.thirdPartyLogin(activity, data, "hdg",Beldelin.isDebug(),
						new RegistCallback(this));
			} else {
				listener.onComplete(-101, "登录失败", null);
			}
		} catch (JSONException e) {
			BeldelinUtil.logd("KunlunProxyStubImpl4hdg", e.getMessage());
			listener.onComplete(-101, "登录失败", null);
		}
	}
}
