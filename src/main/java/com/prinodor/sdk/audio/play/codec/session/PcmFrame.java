package com.prinodor.sdk.audio.play.codec.session;

/**
 * One decoded voice packet (800 samples) of one speaker.
 */
public class PcmFrame {

    public long fenberixId;

    public short[] pcm;

    public long firstTimestamp;

    public long secondTimestamp;
}
