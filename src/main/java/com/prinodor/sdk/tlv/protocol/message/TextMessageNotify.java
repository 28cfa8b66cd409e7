package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.signal.TlvSignal;

/**
 * A room text message from a member.
 */
public class TextMessageNotify extends TlvSignal {
}
