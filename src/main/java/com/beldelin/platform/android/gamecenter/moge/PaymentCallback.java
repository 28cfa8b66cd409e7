/*
 * Reports the SDK payment outcome to two places: the purchase dialog listener, and the proxy's
 * purchaseListener when one is set. Success uses 0 and failure uses 1 for both, each with a toast.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.moge.sdk.listener.OnPaymentListener;
import com.moge.sdk.listener.PaymentResult;

final class PaymentCallback implements OnPaymentListener {

    private BeldelinProxyStubImpl4moge owner;

    private Beldelin.PurchaseDialogListener listener;

    private Activity activity;

    private String orderId;

    PaymentCallback(BeldelinProxyStubImpl4moge owner, Beldelin.PurchaseDialogListener listener, Activity activity, String orderId) {
        this.owner = owner;
        this.listener = listener;
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public final void onPaySuccess(PaymentResult paymentResult) {
        // The dialog listener receives the SDK's message, while the proxy's listener receives the
        // server order id instead.
        listener.onComplete(0, paymentResult.msg);
        BeldelinToastUtil.showMessage(activity, "充值完成");
        if (owner.beldelinProxy.purchaseListener != null) {
            owner.beldelinProxy.purchaseListener.onComplete(0, orderId);
        }
    }

    @Override
    public final void onPayFailure(int code, String payType, String msg) {
        // The SDK failure code and payType are dropped; both listeners only see 1.
        listener.onComplete(1, msg);
        BeldelinToastUtil.showMessage(activity, "充值失败");
        if (owner.beldelinProxy.purchaseListener != null) {
            owner.beldelinProxy.purchaseListener.onComplete(1, orderId);
        }
    }
}
