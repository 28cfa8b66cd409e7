/*
 * Ends the login flow: it hides the progress dialog and passes the server verification code,
 * message and entity unchanged to the listener held by LoginCallback.
 */
package com.beldelin.platform.android.gamecenter.moge;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

final class RegistCallback implements Beldelin.RegistListener {
    private LoginCallback loginHandler;

    RegistCallback(LoginCallback handler) {
        loginHandler = handler;
    }


    @Override
    public final void onComplete(int code, String msg, BeldelinEntity entity) {
        BeldelinToastUtil.hideProgressDialog();
        loginHandler.listener.onComplete(code, msg, entity);
    }
}
