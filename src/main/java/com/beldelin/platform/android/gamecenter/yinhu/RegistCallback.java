package com.beldelin.platform.android.gamecenter.yinhu;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Result of the Beldelin third-party login. It hides the dialog shown before the call and passes
 * code, message and entity on to the stored login listener, if one is set.
 */
final class RegistCallback implements
        Beldelin.RegistListener {
    private AuthRunnable owner;

    RegistCallback(
            AuthRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(int code, String message,
                                 BeldelinEntity data) {
        BeldelinToastUtil.hideProgressDialog();
        if (this.owner.owner.stub.loginListener != null) {
            this.owner.owner.stub.loginListener.onComplete(code, message, data);
        }
    }
}
