/*
 * Handles the SDK login result. On success it builds a JSON string of username, token and app id
 * and sends it to Beldelin.thirdPartyLogin for server verification. RegistCallback then gives the
 * server's answer to the listener held here. On SDK failure the server is skipped and -2 is
 * reported directly.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.moge.sdk.listener.LoginResult;
import com.moge.sdk.listener.OnLoginListener;

import java.util.ArrayList;
import java.util.List;

final class LoginCallback implements OnLoginListener {

    private BeldelinProxyStubImpl4moge stub;

    final Beldelin.LoginListener listener;

    private Activity activity;

    LoginCallback(BeldelinProxyStubImpl4moge stub, Beldelin.LoginListener loginListener, Activity loginActivity) {
            this.stub = stub;
            listener = loginListener;
            activity = loginActivity;
        }

        @Override
        public final void onLoginSuccess(final LoginResult loginResult) {
            List<String> params = new ArrayList<String>();
            String userId = loginResult.username; //用户账号
            String accessToken = loginResult.memkey;//用户Token
            // Read as an int from the proxy metadata; getInt gives 0 when MG_APPID is missing.
            int appId = stub.beldelinProxy.getMetaData().getInt("MG_APPID");

            // Each entry holds the key, the quote-colon-quote separator, then the value, e.g. user
            // abc gives username":"abc.
            params.add("username\":\"" + userId);
            params.add("token\":\"" + accessToken);
            params.add("appid\":\"" + appId);

            String urlParams = BeldelinUtil.listToJson(params);
            //调用Kunlun的thirdPartyLogin方法进行验证并返回登入结果
            Beldelin.thirdPartyLogin(activity, urlParams, "moge", Beldelin.isDebug(),
                    new RegistCallback(this));

        }

        @Override
        public final void onLoginFailure(int code, String msg) {
            // Code -2 marks a failure on the SDK side, and it carries a null entity.
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-2, msg, null);
        }
}
