/*
 * Mixes mono PCM streams by summing them sample by sample, then scaling by a gain that drops at
 * once to prevent clipping and climbs back toward 1 on later calls. The static gain carries this
 * state between calls; PacketProcessor passes AudioMixer.gain back in each round.
 */
package com.prinodor.sdk.play.codec;

/**
 * 线性混音器算法. 注意: 当前仅支持单声道混音.
 */
public class AudioMixer {

    // [0,1]之间
    public static double gain = 1.0;

    private static double fadeFactor = 0.8;

    /**
     * 混音
     * 
     * @param rawData 原始数据(2Bytes/per)
     * @param rawPCMFrameNums PCM帧数量
     * @param gain 增益值, [0~1]之间
     * @param outFrameSize 输出PCM帧长度
     */
    public static short[] mix(short[][] rawData, int rawPCMFrameNums, double gain, int outFrameSize) {
        // Sums are kept in int so adding several shorts does not wrap; every rawData[j] needs at
        // least outFrameSize samples.
        int[] outPCM = new int[outFrameSize];
        short[] target = new short[outFrameSize];
        int maxSample = 0;
        for (int i = 0; i < outFrameSize; i++) {
            int targetSample = 0;
            for (int j = 0; j < rawPCMFrameNums; j++) {
                targetSample += rawData[j][i];
            }
            outPCM[i] = targetSample;
            if (maxSample < Math.abs(targetSample)) {
                maxSample = Math.abs(targetSample);
            }
        }

        // 检查增益值
        if ((maxSample * gain) > 32767) {
            // For example, a mixed peak of 40000 gives a gain of 32767 / 40000, about 0.819, so
            // the peak lands at 32767. An all-zero mix leaves the gain unchanged.
            gain = 32767 * 1.0 / maxSample;
        }

        for (int i = 0; i < outFrameSize; i++) {
            target[i] = (short) (outPCM[i] * gain);
        }

        // 准备更新增益值
        if (gain < 1) {
            // The gain recovers by 1/32 of its gap to 1 on each call: 0.819 becomes about 0.825
            // for the next mix.
            gain += (1 - gain) / 32;
        } else if (gain > 1) {
            gain = 1;
        }

        AudioMixer.gain = gain;
        return target;
    }
}
