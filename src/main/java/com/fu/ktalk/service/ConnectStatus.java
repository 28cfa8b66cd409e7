package com.fu.ktalk.service;

/**
 * EventBus event posted by the Client when the game server link drops. isConnect == true means the
 * link was lost and a reconnect is needed.
 */
public class ConnectStatus {
    public boolean isConnect = true;
}
