/*
 * Hands each PCM buffer to a VolumeTask posted on the MessageCenter looper, so level computation
 * and listener notification run off the play thread; null buffers are dropped.
 */
package com.prinodor.sdk.play;

import android.os.Handler;

import com.prinodor.sdk.net.dispatch.MessageCenter;

public class VolumeReporter {

    private Handler handler = new Handler(MessageCenter.getInstance().getLooper());

    public void report(final short[] pcmBuf) {
        if (pcmBuf == null) {
            return;
        }
        handler.post(new VolumeTask(this, pcmBuf));
    }
}
