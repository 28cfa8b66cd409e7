package com.fenberix.extension;

import com.fenberix.extension.audio.play.AudioPlayer;
import com.fenberix.extension.audio.play.PlayListener;

/**
 * Plays one voice file at a time. A worker thread waits on queueLock and, each time it is woken,
 * starts whatever path is pending.
 */
public class VoicePlayer implements PlayListener {

	private AudioPlayer player;

	/** 播放等待队列锁*/
	private final Object queueLock = new Object();	
	/** 文件路径锁**/
	private final Object pathLock = new Object();

	/** 当前播放的语音文件路径 */
	private String currentPath;	
	
	/** 等待播放的语音文件路径 */
	private String pendingPath;	

	/** 播放等待队列工作线程*/
	private Thread thread;	

	/** 是否正在运行 */
	private boolean running;
	
	/** 是否在播放 */
	public boolean playing;

	/** 播放状态回调接口*/
	private PlayCallback listener;	

	public VoicePlayer(AudioPlayer player) {
		this.player = player;
	}

	private void setPendingPath(String path) {
		synchronized (pathLock) {
			pendingPath = path;
		}
	}

	private void setCurrentPath(String path) {
		synchronized (pathLock) {
			currentPath = path;
		}
	}

	private boolean hasCurrentPath() {
		synchronized (pathLock) {
			return currentPath != null;
		}
	}

	private boolean hasPendingPath() {
		synchronized (pathLock) {
			return pendingPath != null;
		}
	}

	/**
	 * 启动语音播放器
	 */
	public void start() {
		running = true;
		// stop() sets thread to null, so a later start() creates a new worker.
		if (thread == null) {
			thread = new Thread(new PlayQueueWorker());
		}
		thread.start();
	}

	public void setListener(PlayCallback listener) {
		this.listener = listener;
	}

	/**
	 * 播放语音文件
	 * 
	 * @param path 文件路径
	 * @return 是否播放 True:是 False:否
	 */
	public boolean play(String path) {
		boolean success = true;
		// Calling play with the path that is already playing stops it instead of restarting it,
		// and returns false.
		if (currentPath != null && currentPath.equals(path) && player != null) {
			player.stopPlay();
			success = false;
		} else {
			// A new request replaces any earlier pending path, so only the latest one is kept.
			setPendingPath(path);

			// If nothing is playing, wake the worker now. Otherwise the worker is woken only from
			// onPlayComplete or onPlayException, so the pending path starts after the current file
			// ends.
			if (!hasCurrentPath()) {
				synchronized (queueLock) {
					queueLock.notifyAll();
				}
			} else {
				if (player != null) {
					player.stopPlay();
				}
			}
		}
		return success;
	}

	/**
	 * 停止语音播放
	 */
	public void stop() {
		//停止工作线程
		running = false;

		//清除等待播放的文件路径
		setPendingPath(null);

		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * @return 播放器的返回结果
	 */
	public boolean resume() {
		return player != null ? player.stopPlay() : false;
	}
	
	/**
	 * 是否正在播放
	 * @return
	 */
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void onPlayComplete() {
		playing = false;
		if (listener != null) {
			// The listener gets the finished path before currentPath is cleared. Clearing it and
			// then waking the worker lets the pending path start.
			listener.onComplete(currentPath);
		}
		setCurrentPath(null);
		synchronized (queueLock) {
			queueLock.notifyAll();
		}
	}

	@Override
	public void onPlayException(int code, String message) {
		playing = false;
		if (listener != null) {
			listener.onError(code, message, currentPath);
		}
		setCurrentPath(null);
		synchronized (queueLock) {
			queueLock.notifyAll();
		}
	}

	@Override
	public void onPlayStart() {
		playing = true;
		if (listener != null) {
			listener.onStart(currentPath);
		}
	}

	private class PlayQueueWorker implements Runnable {
		@Override
		public void run() {

			// Each wake-up starts at most one pending path. A wake-up with nothing pending goes
			// straight back to waiting. The worker waits only while nothing is pending or a file
			// still plays, so a wake-up sent before it reached the wait is not lost.
			while (running) {
				synchronized (queueLock) {
					try {
						if (!hasPendingPath() || hasCurrentPath()) {
							queueLock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// If the worker is not running, stop the thread
				if (!running) {
					break;
				}

				if (hasPendingPath()) {
					// The pending path becomes current before startPlay, so the callbacks report
					// it and play() treats it as playing.
					String path = pendingPath;
					setPendingPath(null);

					setCurrentPath(path);
					if (player != null) {
						player.startPlay(path, VoicePlayer.this);
					}
				}
			}
		}
	}

	/**
	 * 播放状态回调接口
	 */
	public interface PlayCallback {
		public void onError(int errorCode, String error, String path);

		public void onStart(String path);

		public void onComplete(String path);
	}
}
