package com.beldelin.platform.android.gamecenter.yinhu;

/**
 * Runs on the UI thread after an account switch. It notifies any logout listener, then starts a
 * fresh login with the stored activity and listener.
 */
final class BeldelinProxyStubImpl4yinhu$1$1 implements Runnable {
    private BeldelinProxyStubImpl4yinhu$1 owner;

    BeldelinProxyStubImpl4yinhu$1$1(BeldelinProxyStubImpl4yinhu$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.stub.beldelinProxy.logoutListener != null) {
            this.owner.stub.beldelinProxy.logoutListener.onLogout("success");
        }
        this.owner.stub.doLogin(this.owner.stub.mActivity, this.owner.stub.loginListener);
    }
}
