/*
 * Runnable posted to the main thread that reports an error code and its message through the task
 * listener's onError callback.
 */
package com.fenberix.extension.audio.record;

class RecordErrorNotifier implements Runnable {

	final RecorderTask task;
	final int err;
	final String msg;

	RecordErrorNotifier(RecorderTask task, int err, String msg) {
		this.task = task;
		this.err = err;
		this.msg = msg;
	}

	@Override
	public void run() {
		task.listener.onError(err, msg);
	}
}
