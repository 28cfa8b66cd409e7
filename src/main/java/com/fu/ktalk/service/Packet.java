package com.fu.ktalk.service;

import com.fu.ktalk.utils.NSerTool;

import java.nio.charset.Charset;

/**
 * One CUP frame: "CUP\0\0\0", 0x01 0x00, the body length in network byte order, then the body.
 */
public class Packet {

    private byte[] frame;

    /**
     * Frames xml as UTF-8. A null xml leaves the packet empty.
     */
    public void pack(String xml) {
        if (xml != null) {
            pack(xml.getBytes(Charset.forName("UTF-8")));
        }
    }

    public void pack(byte[] body) {
        if (body == null) {
            return;
        }
        frame = new byte[12 + body.length];
        System.arraycopy("CUP\0\0\0\1\0".getBytes(Charset.forName("ISO-8859-1")), 0, frame, 0, 8);
        System.arraycopy(NSerTool.htonl(body.length), 0, frame, 8, 4);
        System.arraycopy(body, 0, frame, 12, body.length);
    }

    /**
     * The framed bytes, or null when nothing was packed.
     */
    public byte[] getPacket() {
        return frame;
    }
}
