/*
 * Asks the SDK to switch login; reLogin posts it to the SDK main thread.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import com.yinhu.sdk.plugin.YinHuUser;

final class SwitchLoginRunnable implements Runnable {
    @Override
    public final void run() {
        YinHuUser.getInstance().switchLogin();
    }
}
