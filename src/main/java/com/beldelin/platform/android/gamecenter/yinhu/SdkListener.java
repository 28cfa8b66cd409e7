/*
 * Receives the yinhu SDK callbacks for one stub and moves the ones it uses onto the right thread.
 * Auth tokens become AuthRunnable on the SDK context's UI thread, result codes become
 * ResultRunnable on the SDK main thread, and account switches become SwitchAccountRunnable on the
 * stored activity. A confirmed quit submits the stub's last role data and answers the exit
 * callback directly. Callbacks with empty bodies are accepted and do nothing.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import android.view.KeyEvent;

import com.yinhu.sdk.IYHActivitySDKListener;
import com.yinhu.sdk.InitResult;
import com.yinhu.sdk.UserExtraData;
import com.yinhu.sdk.YHPayResult;
import com.yinhu.sdk.YHSDK;
import com.yinhu.sdk.plugin.YinHuUser;
import com.yinhu.sdk.verify.UToken;

final class SdkListener implements
        IYHActivitySDKListener {
    /**
     * Shared with every runnable created here, which read and write the stub's fields through it.
     */
    final BeldelinProxyStubImpl4yinhu stub;

    SdkListener(
            BeldelinProxyStubImpl4yinhu impl4yinhu) {
        this.stub = impl4yinhu;
    }

    public final void onSureQuitResult() {
        UserExtraData userExtraData = new UserExtraData();
        // data type 5: leaving the game
        userExtraData.setDataType(5);

        // These values are the stub's last submitRoleInfo data, or the defaults if none was
        // submitted.
        userExtraData.setServerID(stub.serverId);
        userExtraData.setServerName(stub.serverName);
        userExtraData.setRoleID(stub.roleId);
        userExtraData.setRoleName(stub.roleName);
        userExtraData.setRoleLevel(stub.roleLevel);
        userExtraData.setMoneyNum(stub.roleBalance);

        userExtraData.setRoleGameName(stub.roleGameName);
        userExtraData.setOthers(stub.vipLevel);
        userExtraData.setGameName(stub.gameName);

        YinHuUser.getInstance().submitExtraData(userExtraData);

        // Answered only after the quit report has been submitted; exit is what sets exitCallback.
        stub.exitCallback.onComplete();
    }

    public final void onSwitchAccount(String username) {

    }

    public final void onSwitchAccount() {
        // Posts to the activity stored by doLogin or reLogin.
        stub.mActivity.runOnUiThread(new SwitchAccountRunnable(this));
    }

    public final void onResult(int code, String msg) {
        YHSDK.getInstance().runOnMainThread(new ResultRunnable(this, code));
    }

    public final void onPayResult(YHPayResult yhPayResult) {

    }

    public final void onLoginResult(String result) {

    }

    public final void onLogout() {

    }

    public final void onInitResult(InitResult initResult) {

    }

    public final void onCancelQuitResult() {

    }

    public final void onKeyDowns(int keyCode, KeyEvent event) {

    }

    public final void onAuthResult(UToken token) {
        // Posted to the SDK's context rather than to the stub's stored activity.
        YHSDK.getInstance().getContext()
                .runOnUiThread(new AuthRunnable(this, token));
    }
}
