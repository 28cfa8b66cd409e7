/*
 * On an SDK account switch, tells the proxy's logout listener, if one is set, and then starts a
 * fresh login with the stub's stored activity and listener.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

final class SwitchAccountRunnable implements Runnable {
    private SdkListener owner;

    SwitchAccountRunnable(SdkListener owner) {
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
