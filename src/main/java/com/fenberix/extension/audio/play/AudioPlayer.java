/*
 * Plays one voice file per start through a new MediaPlayer. Completion, error, a failed prepare
 * and stopPlay all go through finish, which claims the player under the lock by clearing the
 * field. A player that is no longer current is ignored there, so a finished player is never
 * reported twice.
 */
package com.fenberix.extension.audio.play;

import android.media.MediaPlayer;

/**
 * Plays one voice file (AMR) through MediaPlayer. Every start ends with exactly one
 * onPlayComplete or onPlayException, stopPlay included.
 */
public class AudioPlayer {

	private MediaPlayer player;

	private PlayListener listener;

	public synchronized void startPlay(String path, PlayListener l) {
		final MediaPlayer mp = new MediaPlayer();
		// Stored before the listeners are set, so that finish recognises this player as current.
		player = mp;
		listener = l;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				finish(p, 0, null);
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer p, int what, int extra) {
				finish(p, what, "play error " + what + "/" + extra);
				return true;
			}
		});
		try {
			mp.setDataSource(path);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			finish(mp, -1, "play fail: " + e.getMessage());
			return;
		}
		l.onPlayStart();
	}

	/**
	 * @return false when nothing was playing
	 */
	public boolean stopPlay() {
		MediaPlayer mp;
		synchronized (this) {
			mp = player;
		}
		if (mp == null) {
			return false;
		}
		finish(mp, 0, null);
		return true;
	}

	private void finish(MediaPlayer mp, int code, String error) {
		PlayListener l;
		synchronized (this) {
			// A later start replaces player, so callbacks from an older player return here without
			// reaching the new listener.
			if (mp != player) {
				return;
			}
			player = null;
			l = listener;
		}
		mp.release();
		if (error == null) {
			l.onPlayComplete();
		} else {
			l.onPlayException(code, error);
		}
	}
}
