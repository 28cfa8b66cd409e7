/*
 * Per-sender lifecycle callbacks from PacketProcessor: onSessionActive for each frame it takes,
 * and onSessionExpired when a session silent for 5 seconds or more leaves pending.
 */
package com.prinodor.sdk.play.pipeline;

public interface SessionListener {

    /**
     * 会话超时
     */
    void onSessionExpired(long fenberixId);

    /**
     * 会话活跃
     */
    void onSessionActive(long fenberixId);
}
