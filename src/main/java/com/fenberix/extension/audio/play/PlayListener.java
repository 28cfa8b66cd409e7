package com.fenberix.extension.audio.play;

/**
 * Progress of one voice file's playback; it ends with onPlayComplete or onPlayException.
 */
public interface PlayListener {

	void onPlayStart();

	void onPlayComplete();

	void onPlayException(int code, String message);
}
