/*
 * Reports HDSDK's payment outcome. On "success" the platform-wide purchaseListener, if set, gets 0
 * first, then this purchase's callback gets 0 and a toast appears. Any other message gives the
 * callback -1 and a failure toast, without notifying the platform listener; a reply lacking
 * "message" is only logged.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import android.app.Activity;

import com.hdsdk.SDKListener;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentCallback implements SDKListener {

	private Beldelin.PurchaseDialogListener purchaseCallback;
	private Activity activity;
	private BeldelinProxyStubImpl4hdg stub;

	PaymentCallback(BeldelinProxyStubImpl4hdg stub,Beldelin.PurchaseDialogListener purchaseCallback,Activity activity){
		this.stub = stub;
		this.purchaseCallback = purchaseCallback;
		this.activity = activity;
	}

	public final void onComplete(JSONObject jsonObject) {
		try {

			String message = jsonObject.getString("message");
			if (message.equals("success")) {
				// Reached through the stub's beldelinProxy, which init assigns.
				if (stub.beldelinProxy.purchaseListener != null) {
					stub.beldelinProxy.purchaseListener.onComplete(
							0,
							"充值成功");
				}
				purchaseCallback.onComplete(
						0,
						"hodo pay successed");
				BeldelinToastUtil.showMessage(activity, "充值成功");
				BeldelinUtil.logd("KunlunProxyStubImpl4hdg",
						"hodo pay successed");
			} else {
				purchaseCallback.onComplete(
						-1,
						"hodo pay error");
				BeldelinToastUtil.showMessage(activity, "充值失败");
				BeldelinUtil.logd("KunlunProxyStubImpl4hdg",
						"hodo pay error");
			}
		} catch (JSONException e) {
			BeldelinUtil.logd("KunlunProxyStubImpl4hdg",
					e.getMessage());
		}
	}
}
