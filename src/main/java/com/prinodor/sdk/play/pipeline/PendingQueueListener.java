package com.prinodor.sdk.play.pipeline;

import com.prinodor.sdk.audio.play.codec.session.Session;

class PendingQueueListener implements ItemCallback<Session> {

    final PacketProcessor processor;

    PendingQueueListener(PacketProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void accept(Session t) {
        // 多线程，插入 PacketProcessor.pending
        synchronized (processor.pending) {
            // Each session is added at most once; notifyAll wakes waitForPackets on every push,
            // also for an idle session that is still pending.
            if (!processor.pending.containsKey(t.getId())) {
                processor.pending.put(t.getId(), t);
            }
            processor.pending.notifyAll();
        }
    }
}
