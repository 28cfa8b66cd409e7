/*
 * Handles the server's reply to the order request. On code 0 it parses order_id from the data JSON
 * and posts PurchaseRunnable to the UI thread. On a non-zero code or a parse error it shows a
 * toast and reports to the purchase dialog listener instead. The fields are package-visible so
 * that PurchaseRunnable can read them.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCallback implements Beldelin.GetOrderListener {

    final BeldelinProxyStubImpl4moge stub;

    final Activity activity;

    /**
     * Holds the purchase quantity from purchase, not a price.
     */
    final int amount;

    final String productId;

    final Beldelin.PurchaseDialogListener listener;

    OrderCallback(BeldelinProxyStubImpl4moge stub, Activity activity, int amount, String productId, Beldelin.PurchaseDialogListener listener) {
        this.stub = stub;
        this.activity = activity;
        this.amount = amount;
        this.productId = productId;
        this.listener = listener;
    }

    @Override
    public final void onComplete(int code, String msg, BeldelinDataEntity beldelinDataEntity) {
        // The dialog from purchase is hidden first, on every path.
        BeldelinToastUtil.hideProgressDialog();
        if (code == 0) {
            final String orderDatas = beldelinDataEntity.getData();
            String orderId = "";
            try {
                JSONObject objWrapper = BeldelinUtil
                        .parseJson(orderDatas);
                // getString throws JSONException when order_id is missing, which leads to the
                // catch and code -1.
                orderId = objWrapper.getString("order_id");

                // The SDK pay call is posted to the activity's UI thread rather than made from
                // this callback.
                activity.runOnUiThread(new PurchaseRunnable(this, orderId));

            } catch (JSONException e) {
                BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                listener.onComplete(-1, "生成订单失败，请稍后再试");
            }

        } else {
            BeldelinToastUtil.showMessage(activity, msg);
            // The server's non-zero code and its message pass through unchanged.
            listener.onComplete(code, msg);
        }
    }
}
