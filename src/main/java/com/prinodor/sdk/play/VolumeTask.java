package com.prinodor.sdk.play;

import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;

class VolumeTask implements Runnable {

    final VolumeReporter owner;

    final short[] samples;

    VolumeTask(VolumeReporter owner, short[] samples) {
        this.owner = owner;
        this.samples = samples;
    }

    @Override
    public void run() {
        // meanLevel is 20 times the mean magnitude over 32767, so a mean of 819 gives about 0.5.
        int max = 32767 * samples.length;
        int sum = 0;
        int maxval = 0;
        for (int i = 0; i < samples.length; i++) {
            int val = samples[i];
            if (val < 0) {
                val = -val;
            }
            if (val > maxval) {
                maxval = val;
            }
            sum += val;
        }
        float meanLevel = sum * 20.0F / max;
        // peakLevel uses the peak magnitude instead; both values are clamped to at most 1 before
        // notifying.
        float peakLevel = 20 * maxval / 32767f;

        YayaRTV rtv = YayaRTV.getInstance();
        VideoTroopsRespondListener listener = rtv.getRespondListener();
        if (listener != null) {
            listener.onPlayVolumeNotify(meanLevel > 1 ? 1 : meanLevel, peakLevel > 1 ? 1 : peakLevel);
        }
    }
}
