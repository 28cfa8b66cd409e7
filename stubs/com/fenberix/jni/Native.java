// Stand-in for the vendor's JNI AMR-NB codec and audio post-processing. No served package does AMR
// in Java, so this codec only keeps each frame's loudness: the encoder writes a mode-7 frame (head
// 0x3C, 32 bytes) carrying the peak of the 160 samples, and the decoders give a 1 kHz square tone
// of that peak. Post-processing leaves the audio as it is.
package com.fenberix.jni;

public class Native {

    public static void codec_AmrEncoder2_open() {
    }

    public static void codec_AmrEncoder2_close() {
    }

    /** pcm: 160 little-endian samples; returns the frame length written to out. */
    public static int codec_AmrEncoder2_pcm2amr(byte[] pcm, byte[] out, int mode) {
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))));
        }
        peak = Math.min(peak, 32767);
        out[0] = 0x3C;
        out[1] = (byte) (peak >> 8);
        out[2] = (byte) peak;
        return 32;
    }

    private static void amr2pcm(byte[] frame, short[] pcm) {
        int peak = frame[0] == 0x3C ? ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF) : 0;
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) ((i / 4) % 2 == 0 ? peak : -peak);
        }
    }

    public static void codec_AmrDecoder_open() {
    }

    public static void codec_AmrDecoder1_open() {
    }

    public static void codec_AmrDecoder2_open() {
    }

    public static void codec_AmrDecoder3_open() {
    }

    public static void codec_AmrDecoder4_open() {
    }

    public static void codec_AmrDecoder_close() {
    }

    public static void codec_AmrDecoder1_close() {
    }

    public static void codec_AmrDecoder2_close() {
    }

    public static void codec_AmrDecoder3_close() {
    }

    public static void codec_AmrDecoder4_close() {
    }

    public static void codec_AmrDecoder_amr2pcm(byte[] frame, short[] pcm, int[] state) {
        amr2pcm(frame, pcm);
    }

    public static void codec_AmrDecoder1_amr2pcm(byte[] frame, short[] pcm, int[] state) {
        amr2pcm(frame, pcm);
    }

    public static void codec_AmrDecoder2_amr2pcm(byte[] frame, short[] pcm, int[] state) {
        amr2pcm(frame, pcm);
    }

    public static void codec_AmrDecoder3_amr2pcm(byte[] frame, short[] pcm, int[] state) {
        amr2pcm(frame, pcm);
    }

    public static void codec_AmrDecoder4_amr2pcm(byte[] frame, short[] pcm, int[] state) {
        amr2pcm(frame, pcm);
    }

    public static void audio_process_post(short[] pcm, int len) {
    }
}
