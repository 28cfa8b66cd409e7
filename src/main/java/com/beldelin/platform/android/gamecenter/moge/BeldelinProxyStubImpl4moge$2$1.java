package com.beldelin.platform.android.gamecenter.moge;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Hides the progress dialog when server verification returns. It then passes the code, message and
 * entity unchanged to the game's login listener.
 */
final class BeldelinProxyStubImpl4moge$2$1 implements Beldelin.RegistListener {
    private BeldelinProxyStubImpl4moge$2 loginHandler;

    BeldelinProxyStubImpl4moge$2$1(BeldelinProxyStubImpl4moge$2 handler) {
        loginHandler = handler;
    }


    @Override
    public final void onComplete(int i, String msg, BeldelinEntity entity) {
        BeldelinToastUtil.hideProgressDialog();
        loginHandler.listener.onComplete(i, msg, entity);
    }
}
