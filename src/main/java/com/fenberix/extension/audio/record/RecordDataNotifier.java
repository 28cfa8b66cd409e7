/*
 * Runnable posted to the main thread that passes one copied encoded frame to the task listener's
 * onData.
 */
package com.fenberix.extension.audio.record;

class RecordDataNotifier implements Runnable {

	final RecorderTask task;
	final byte[] data;

	RecordDataNotifier(RecorderTask task, byte[] data) {
		this.task = task;
		this.data = data;
	}

	@Override
	public void run() {
		task.listener.onData(this.data);
	}
}
