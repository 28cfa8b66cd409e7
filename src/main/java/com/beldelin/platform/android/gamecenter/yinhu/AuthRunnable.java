/*
 * Runs on the UI thread with the token from SdkListener.onAuthResult. A successful token becomes a
 * small JSON string of token, user id and user name, which is sent to the Beldelin third-party
 * login under the channel tag "yinhu", and RegistCallback reports the result. A failed token goes
 * straight to the stored login listener.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.yinhu.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the SDK auth token on the UI thread. Only a successful token goes on to the Beldelin
 * third-party login.
 */
final class AuthRunnable implements Runnable {
    /**
     * Gives access to the stub's activity and login listener, which doLogin stored; RegistCallback
     * also reaches the stub through this field.
     */
    final SdkListener owner;
    private UToken token;

    AuthRunnable(SdkListener owner, UToken token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public final void run() {
        if (token.isSuc()) {
            final List<String> fields = new ArrayList<String>();
            // Each entry is a key, then the quote, colon and quote that separate it from the
            // value, e.g. token "t1" gives token":"t1, for listToJson to join.
            fields.add("token\":\"" + token.getToken());
            fields.add("userID\":\"" + token.getUserID());
            fields.add("userName\":\"" + token.getUsername());
            String data = BeldelinUtil.listToJson(fields);

            BeldelinToastUtil.showProgressDialog(this.owner.stub.mActivity, "",
                    "加载中……");
            Beldelin.thirdPartyLogin(this.owner.stub.mActivity, data, "yinhu", Beldelin.isDebug(),
                    new RegistCallback(this));

        } else {
            // On failure the login listener gets code -1 and no entity, and the Beldelin login is
            // never called.
            this.owner.stub.loginListener.onComplete(
                    -1, "login error", null);
        }
    }
}
