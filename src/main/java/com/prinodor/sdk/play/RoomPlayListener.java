/*
 * Playback callback; PacketDispatcher calls onPlayStart for every voice signal it accepts while
 * not paused, not once per talker.
 */
package com.prinodor.sdk.play;

/**
 * 播放监听器
 */
public interface RoomPlayListener {

    void onPlayStart(long fenberixId, String userAccount, String expand);

    void onPlayEnd();
}
