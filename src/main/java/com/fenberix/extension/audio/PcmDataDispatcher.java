package com.fenberix.extension.audio;

/**
 * Receives each recorded 20 ms PCM chunk. Nothing in the app consumes recorded PCM, so the chunks
 * are dropped here.
 */
public class PcmDataDispatcher {

	private static final PcmDataDispatcher INSTANCE = new PcmDataDispatcher();

	public static PcmDataDispatcher getInstance() {
		return INSTANCE;
	}

	public void dispatch(short[] pcm) {
	}
}
