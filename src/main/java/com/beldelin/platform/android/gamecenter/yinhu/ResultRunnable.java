/*
 * Turns an SDK result code into Beldelin callbacks on the SDK main thread. Init codes answer the
 * stored initCallback. Pay codes answer the purchase dialog listener, and a successful payment
 * also notifies the proxy's purchase listener. Any other code is ignored.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import com.beldelin.platform.android.BeldelinUtil;

final class ResultRunnable implements Runnable {
    private SdkListener owner;

    private int code;

    ResultRunnable(SdkListener owner,
                                  int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        // SDK result codes: 1 init ok, 2 init failed, 10 pay ok, 11 pay failed
        switch (this.code) {
            case 1:
                BeldelinUtil.logd(
                        "KunlunProxyStubImpl4yinhu",
                        "beldelin init success");
                // Init success is reported as code 0, and code 2 below reports -1, so initCallback
                // needs init to have run.
                this.owner.stub.initCallback
                        .onComplete(0,
                                "init success");
                break;
            case 2:
                BeldelinUtil.logd(
                        "KunlunProxyStubImpl4yinhu",
                        "beldelin init success");
                this.owner.stub.initCallback
                        .onComplete(-1,
                                "init error");
                break;
            case 10:

                // The proxy-level purchase listener is optional and is told only on success. The
                // dialog listener set by PurchaseRunnable is answered in both pay cases.
                if (this.owner.stub.beldelinProxy.purchaseListener != null)
                    this.owner.stub.beldelinProxy.purchaseListener.onComplete(
                            0,
                            "yinhu purchase finish");

                this.owner.stub.purchaseDialogListener.onComplete(
                        0,
                        "yinhu purchase finish");

                break;
            case 11:
                // A failed payment returns -1 to the dialog listener only; the proxy purchase
                // listener is not told.
                this.owner.stub.purchaseDialogListener.onComplete(
                        -1,
                        "yinhu purchase finish");
                break;
            default:
                break;
        }

    }
}
