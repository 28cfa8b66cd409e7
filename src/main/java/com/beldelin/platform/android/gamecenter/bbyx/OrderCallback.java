/*
 * Handles the Beldelin order reply for a purchase. A code of 0 with an "order_id" in the data
 * starts payment on the UI thread through PurchaseRunnable. A parse failure reports -1, and any
 * other code goes to the listener as it came. PurchaseRunnable reads the amount, productId,
 * activity, owner and listener fields.
 */
package com.beldelin.platform.android.gamecenter.bbyx;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

//请求获取订单号
final class OrderCallback implements Beldelin.GetOrderListener {
	
	final int amount;
    final String productId;
    final Activity activity;
	final BeldelinProxyStubImpl4bbyx owner;
	final Beldelin.PurchaseDialogListener listener;

	OrderCallback(BeldelinProxyStubImpl4bbyx owner,Activity activity,int amount,String productId,Beldelin.PurchaseDialogListener listener) {
		this.owner = owner;
		this.activity = activity;
		this.amount = amount;
		this.productId = productId;
		this.listener = listener;
	}

	@Override
	public final void onComplete(int code, String message, BeldelinDataEntity data) {
		// The dialog is hidden first, so it closes on every branch below.
		BeldelinToastUtil.hideProgressDialog();
		if (code == 0) {
			String datastring = data.getData();
			try {
				JSONObject jsonObj = BeldelinUtil.parseJson(datastring);
				// getString throws JSONException when "order_id" is missing, which leads to the -1
				// branch.
				String orderId = jsonObj.getString("order_id");
				// 平台生成的订单号
				activity.runOnUiThread(new PurchaseRunnable(this,orderId));
			} catch (JSONException e) {
				System.out.println(e.getMessage());
				BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
				listener.onComplete(-1, "生成订单失败，请稍后再试");
			}
		} else {
			BeldelinToastUtil.showMessage(activity, message);
			// A failure code and message from Beldelin reach the game as they came and are also
			// shown as a toast.
			listener.onComplete(code, message);
		}

	}
}
