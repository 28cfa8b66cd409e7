/*
 * Opens the SDK login; doLogin posts it, including after an account switch.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import com.yinhu.sdk.plugin.YinHuUser;

final class LoginRunnable implements Runnable {
    @Override
    public final void run() {
        YinHuUser.getInstance().login();
    }
}
