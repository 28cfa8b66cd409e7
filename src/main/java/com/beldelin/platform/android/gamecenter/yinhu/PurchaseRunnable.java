/*
 * Runs on the UI thread with a parsed order id. It stores the purchase listener on the stub and
 * then posts PayRunnable to the SDK main thread.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import com.yinhu.sdk.YHSDK;

final class PurchaseRunnable implements Runnable {
    private OrderCallback owner;
    private String orderId;

    PurchaseRunnable(
            OrderCallback owner, String orderId) {
        this.owner = owner;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        // Must be set before payment starts, because ResultRunnable answers pay codes 10 and 11
        // through this listener.
        this.owner.stub.purchaseDialogListener = this.owner.listener;
        YHSDK.getInstance().runOnMainThread(
                new PayRunnable(this.owner.stub, this.orderId, this.owner.amount, this.owner.productName));
    }
}
