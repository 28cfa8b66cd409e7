/*
 * Generic single-method consumer; PendingQueueListener implements it to add a session to
 * PacketProcessor's pending map and wake that processor's thread.
 */
package com.prinodor.sdk.play.pipeline;

public interface ItemCallback<T> {

    void accept(T t);
}
