// Stand-in for the Yaya real-time voice SDK's native echo-canceller factory. The stand-in records
// nothing from the microphone, so there is no echo to take out: the canceller leaves audio as it is.
package com.prinodor.sdk.audio.aec;

public class AecFactory {

    public static EchoCanceller defaultEchoCanceller = new EchoCanceller() {
        @Override
        public void cancel(short[] played) {
        }
    };
}
