/*
 * Decodes one packet of five AMR-NB frames into 800 PCM samples through native decoders. There are
 * five native decoder instances; loadAll and unloadAll open and close all of them together, and
 * decode picks one by slot. The frame byte length comes from the mode, and one state array is
 * passed to every native call this instance makes.
 */
package com.prinodor.sdk.play.codec;

import com.prinodor.sdk.util.AmrFrameUtil;
import com.fenberix.jni.Native;

/**
 * AMR 解码器.
 */
public class AmrDecoder {

    private final int mode;

    private byte[] frameBytes;

    private short[] pcmBuf;

    /** 每帧 160 个采样, 20ms * 8000Hz, 16bit = 320 Bytes */
    private final int pcmFrameSize = 160;

    /**
     * Passed to each native decode call of this instance whatever the slot; its contents are set
     * by the native side.
     */
    private int[] state = new int[2];

    /**
     * Five frames per packet: amrBuf must hold at least 5 * frameLength bytes, which
     * PacketDispatcher checks, and the result is 5 * 160 = 800 samples, or 100 ms at 8000 Hz.
     */
    private int frameCount = 5;

    private final int frameLength;

    /**
     * 构造函数
     * 
     * @param mode AMR-NB 模式
     */
    public AmrDecoder(int mode) {
        this.mode = mode;
        // Bytes per encoded frame for this mode; it sets both the input stride and the per-frame
        // copy size.
        frameLength = AmrFrameUtil.getFrameLength(mode);
    }

    /**
     * Must run before any decode; ListenPlayManager guards it with a flag so the decoders are
     * opened once per load cycle.
     */
    public static void loadAll() {
        Native.codec_AmrDecoder_open();
        Native.codec_AmrDecoder1_open();
        Native.codec_AmrDecoder2_open();
        Native.codec_AmrDecoder3_open();
        Native.codec_AmrDecoder4_open();
    }

    public static void unloadAll() {
        Native.codec_AmrDecoder_close();
        Native.codec_AmrDecoder1_close();
        Native.codec_AmrDecoder2_close();
        Native.codec_AmrDecoder3_close();
        Native.codec_AmrDecoder4_close();
    }

    /**
     * 解码一个数据包(5帧)，返回对应的PCM数据
     */
    public short[] decode(byte[] amrBuf, int slot) {
        short[] rets = new short[frameCount * pcmFrameSize];
        for (int i = 0; i < frameCount; i++) {
            // 数据buf
            frameBytes = new byte[frameLength];
            pcmBuf = new short[pcmFrameSize];

            // Frame i starts at byte i * frameLength; if frameLength were 32, frame 2 would be
            // copied from bytes 64 to 95.
            System.arraycopy(amrBuf, i * frameLength, frameBytes, 0, frameLength);

            // 调用解码API
            if (slot == 0) {
                Native.codec_AmrDecoder_amr2pcm(frameBytes, pcmBuf, state);
            } else if (slot == 1) {
                Native.codec_AmrDecoder1_amr2pcm(frameBytes, pcmBuf, state);
            } else if (slot == 2) {
                Native.codec_AmrDecoder2_amr2pcm(frameBytes, pcmBuf, state);
            } else if (slot == 3) {
                Native.codec_AmrDecoder3_amr2pcm(frameBytes, pcmBuf, state);
            } else {
                // Any slot other than 0 to 3, including negative values, uses the fifth decoder.
                Native.codec_AmrDecoder4_amr2pcm(frameBytes, pcmBuf, state);
            }
            // Decoded frame i fills samples i * 160 to i * 160 + 159 of the result.
            System.arraycopy(pcmBuf, 0, rets, i * pcmFrameSize, pcmFrameSize);
        }
        return rets;
    }
}
