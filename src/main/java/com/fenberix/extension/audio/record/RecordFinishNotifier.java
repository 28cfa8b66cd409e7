/*
 * Runnable posted to the main thread that gives the task listener's onFinish the finished file's
 * absolute path and the elapsed recording time in milliseconds.
 */
package com.fenberix.extension.audio.record;

class RecordFinishNotifier implements Runnable {

	final RecorderTask task;
	final long recordTime;
	final String amrpath;

	RecordFinishNotifier(RecorderTask task, String amrpath, long recordTime) {
		this.task = task;
		this.amrpath = amrpath;
		this.recordTime = recordTime;
	}

	@Override
	public void run() {
		task.listener.onFinish(amrpath, recordTime);
	}
}
