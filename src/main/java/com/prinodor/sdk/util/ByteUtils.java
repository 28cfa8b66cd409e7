package com.prinodor.sdk.util;

public class ByteUtils {

    /**
     * 16-bit PCM samples as little-endian bytes, two per sample.
     */
    public static byte[] shortsToByteArray(short[] samples) {
        byte[] out = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }
}
