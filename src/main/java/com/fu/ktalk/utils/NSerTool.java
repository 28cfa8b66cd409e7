package com.fu.ktalk.utils;

/**
 * Network byte order helper for the CUP frame header.
 */
public class NSerTool {

    /**
     * Host to network long: the 4 bytes of n, most significant first.
     */
    public static byte[] htonl(int n) {
        return new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n};
    }
}
