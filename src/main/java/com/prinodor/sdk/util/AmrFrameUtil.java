package com.prinodor.sdk.util;

import com.fenberix.extension.audio.record.RecorderTask;

/**
 * AMR-NB frame sizes.
 */
public class AmrFrameUtil {

    /**
     * Bytes of one frame in the given mode, head byte included (mode 7 gives 32).
     */
    public static int getFrameLength(int mode) {
        return RecorderTask.frameSizeTable[mode] + 1;
    }
}
