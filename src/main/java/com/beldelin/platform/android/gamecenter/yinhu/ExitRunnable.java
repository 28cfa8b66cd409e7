/*
 * Calls the SDK exit request; exit posts it to the SDK main thread.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import com.yinhu.sdk.plugin.YinHuUser;

final class ExitRunnable implements Runnable {
    @Override
    public final void run() {
        YinHuUser.getInstance().exit();
    }
}
