package com.fu.ktalk.service;

/**
 * Target of every frame the Client reads: txt is the 12 header characters (one per byte) followed
 * by the UTF-8 body, flag is the value last given to Client.setReadFlag.
 */
public interface ISocketResponse {
    void onSocketResponse(String txt, int flag);
}
