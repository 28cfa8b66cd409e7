package com.prinodor.sdk.net;

import yaya.tlv.signal.TlvSignal;

/**
 * Receives the signals MessageCenter dispatches for the class it was registered with.
 */
public interface SignalListener {

    void onSignal(TlvSignal signal);
}
