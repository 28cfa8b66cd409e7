// Stand-in for the Yaya real-time voice SDK's native echo canceller.
package com.prinodor.sdk.audio.aec;

public interface EchoCanceller {

    /** Takes each buffer as it is played, as the far-end reference. */
    void cancel(short[] played);
}
