package com.prinodor.sdk.audio.play.codec.session;

import com.prinodor.sdk.play.pipeline.ItemCallback;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The queued frames of one speaker. The dispatcher thread pushes, the processor thread polls.
 */
public class Session {

    private final long id;

    private volatile int slot;

    private final ConcurrentLinkedQueue<PcmFrame> frames = new ConcurrentLinkedQueue<PcmFrame>();

    public Session(long id, int slot) {
        this.id = id;
        this.slot = slot;
    }

    public long getId() {
        return id;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * Queues the frame, then hands this session to the callback (the processor's pending set).
     */
    public void push(PcmFrame frame, ItemCallback callback) {
        frames.offer(frame);
        if (callback != null) {
            callback.accept(this);
        }
    }

    public int size() {
        return frames.size();
    }

    public boolean hasFrame() {
        return !frames.isEmpty();
    }

    public PcmFrame poll() {
        return frames.poll();
    }
}
