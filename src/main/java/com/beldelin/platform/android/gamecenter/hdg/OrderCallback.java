/*
 * Receives the platform's order reply for a purchase and always closes the dialog that purchase
 * opened. With resultCode 0 it reads order_id from the returned JSON and starts HDSDK payment on
 * the UI thread; a parse failure or missing order_id shows a toast and reports -1. A nonzero code
 * is shown and passed on with its message unchanged.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCallback implements Beldelin.GetOrderListener {

	final BeldelinProxyStubImpl4hdg stub;
	final Activity activity;
	final String productId;
	/**
	 * Stored as given; PurchaseRunnable divides it by 100 when building the HDSDK order.
	 */
	final int amount;
	final Beldelin.PurchaseDialogListener purchaseCallback;
	
	OrderCallback(BeldelinProxyStubImpl4hdg stub,Activity activity,final String productId,final int amount,final Beldelin.PurchaseDialogListener purchaseCallback) {
		this.stub = stub;
		this.activity = activity;
		this.productId = productId;
		this.amount = amount;
		this.purchaseCallback = purchaseCallback;
	}

	public final void onComplete(int resultCode, String message,
			BeldelinDataEntity data) {
		BeldelinToastUtil.hideProgressDialog();
		if (resultCode == 0) {
			String data_string = data.getData();
			try {
				// 取得json对象中的订单号
				JSONObject jo = BeldelinUtil.parseJson(data_string);
				String orderId = jo.getString("order_id");

				// PurchaseRunnable reads productId, amount, stub and purchaseCallback back from
				// this object when it runs.
				this.activity.runOnUiThread(new PurchaseRunnable(this, orderId));
			} catch (JSONException e) {
				System.out.println(e.getMessage());
				BeldelinToastUtil.showMessage(this.activity, "生成订单失败，请稍后再试");
				this.purchaseCallback.onComplete(-1,
						"生成订单失败，请稍后再试");
			}
		} else {
			BeldelinToastUtil.showMessage(this.activity, message);
			this.purchaseCallback.onComplete(resultCode, message);
		}
	}
}
