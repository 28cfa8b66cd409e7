/*
 * Receives the Beldelin order result for one purchase, takes the order_id out of its JSON data and
 * passes it to PurchaseRunnable on the activity's UI thread. Any failure is shown as a toast and
 * returned to the purchase listener instead. It carries the amount, product name and listener
 * captured by purchase, so the later steps need nothing else.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;

/**
 * Callback for the Beldelin order request. It first hides the progress dialog that purchase showed.
 */
final class OrderCallback implements Beldelin.GetOrderListener {
    final BeldelinProxyStubImpl4yinhu stub;
    private Activity activity;
    final int amount;
    final String productName;
    final Beldelin.PurchaseDialogListener listener;

    OrderCallback(
            BeldelinProxyStubImpl4yinhu impl4yinhu, Activity activity,
            int amount, String productName, Beldelin.PurchaseDialogListener listener) {
        this.stub = impl4yinhu;
        this.activity = activity;
        this.amount = amount;
        this.productName = productName;
        this.listener = listener;
    }

    @Override
    public final void onComplete(int code, String msg,
                                 BeldelinDataEntity data) {
        // Hidden before any branch, so the dialog closes on success, on a parse failure and on an
        // error code alike.
        BeldelinToastUtil.hideProgressDialog();
        if (code == 0) {
            String order_id = data.getData();
            try {
                // The data must be JSON holding an order_id string, e.g. {"order_id":"A1"} gives
                // "A1". Otherwise JSONException leads to the -1 branch.
                order_id = BeldelinUtil.parseJson(order_id).getString("order_id");
                this.activity.runOnUiThread(
                        new PurchaseRunnable(this, order_id));
            } catch (JSONException e) {
                BeldelinToastUtil.showMessage(
                        this.activity,
                        "生成订单失败，请稍后再试");
                this.listener
                        .onComplete(
                                -1,
                                "生成订单失败，请稍后再试");
            }
        } else {
            BeldelinToastUtil.showMessage(this.activity, msg);
            // A non-zero code is passed on with the server's code and message unchanged.
            this.listener.onComplete(code, msg);
        }
    }
}
