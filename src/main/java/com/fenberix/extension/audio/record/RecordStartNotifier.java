/*
 * Runnable posted to the main thread that calls the task listener's onStart once recording has
 * begun.
 */
package com.fenberix.extension.audio.record;

class RecordStartNotifier implements Runnable {

	final RecorderTask task;

	RecordStartNotifier(RecorderTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.onStart();
	}
}
