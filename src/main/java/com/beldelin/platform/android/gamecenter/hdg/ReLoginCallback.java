/*
 * Handles HDSDK's account-switch reply like LoginCallback, but reuses the appid stored on the stub
 * by an earlier login and completes through ReLoginRegistCallback, which closes the dialog and
 * reports to the listener. Only "success" and "fail" lead to a listener call; "fail" reports -1,
 * and JSON errors are logged.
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

final class ReLoginCallback implements SDKListener {

	final Beldelin.LoginListener listener;
	private BeldelinProxyStubImpl4hdg stub;
	private Activity activity;

	ReLoginCallback(BeldelinProxyStubImpl4hdg stub,Activity activity,Beldelin.LoginListener listener) {
		this.stub = stub;
		this.activity = activity;
		this.listener = listener;
	}

	public final void onComplete(JSONObject jsonObject) {
		try {

			String message = jsonObject.getString("message");
			if (message.equals("success")) {

				List<String> data = new ArrayList<String>();
				// Holds "" if no login has succeeded on this stub yet; it is sent as-is.
				data.add("appid\":\"" + stub.appid);
				data.add("token\":\""
						+ jsonObject.getString("access_token"));

				String jdata = BeldelinUtil.listToJson(data);

				BeldelinToastUtil.showProgressDialog(activity, "",
						"加载中……");

				Beldelin.thirdPartyLogin(activity, jdata, "hdg",Beldelin.isDebug(),
						new ReLoginRegistCallback(this));
			} else if (message.equals("fail")) {
				listener.onComplete(
						-1,
						"登录失败", null);
			}
		} catch (JSONException e) {
			BeldelinUtil.logd("KunlunProxyStubImpl4hdg", e.getMessage());
		}
	}
}
