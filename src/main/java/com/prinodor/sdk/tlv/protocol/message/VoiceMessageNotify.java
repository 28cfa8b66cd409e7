package com.prinodor.sdk.tlv.protocol.message;

import yaya.tlv.signal.TlvSignal;

/**
 * A real-time voice packet from a room member: 5 AMR frames and the sender's expand text.
 */
public class VoiceMessageNotify extends TlvSignal {

    private Long fenberixId;

    private byte[] msg;

    private String expand;

    public VoiceMessageNotify(Long fenberixId, byte[] msg, String expand) {
        this.fenberixId = fenberixId;
        this.msg = msg;
        this.expand = expand;
    }

    public Long getFenberixId() {
        return fenberixId;
    }

    public byte[] getMsg() {
        return msg;
    }

    public String getExpand() {
        return expand;
    }
}
