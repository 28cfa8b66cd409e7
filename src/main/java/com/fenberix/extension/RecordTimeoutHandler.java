/*
 * Enforces YayaLiteIM's recording deadline by reposting message 1 to itself until recordEndTime
 * passes.
 */
package com.fenberix.extension;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RecordTimeoutHandler extends Handler {
    final YayaLiteIM im;

    RecordTimeoutHandler(YayaLiteIM yayaLiteIM, Looper looper)
    {
        super(looper);
        this.im = yayaLiteIM;
    }

    // 到达录音截止时间时停止录音，否则最多每秒检查一次
    @Override
    public void handleMessage(Message message) {
        long endTime = this.im.recordEndTime;
        long now = System.currentTimeMillis();
        long remaining = endTime - now;
        // Example: with 2500 ms left, it checks again after 1000 ms, then after another 1000 ms,
        // then after the remaining 500 ms. A passed deadline ends the chain and stops recording
        // only if recording is still true.
        if (remaining <= 0L) {
            if (this.im.recording)
                this.im.stopVoiceRecord();
        } else if (remaining < 1000L) {
            Message delayedMessage = obtainMessage(1);
            sendMessageDelayed(delayedMessage, remaining);
        } else {
            Message delayedMessage = obtainMessage(1);
            sendMessageDelayed(delayedMessage, 1000L);
        }
    }
}
