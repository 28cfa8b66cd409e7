/*
 * Executor that hands each command to the task's main-looper handler, so every command runs on the
 * main thread.
 */
package com.fenberix.extension.audio.record;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {

	final RecorderTask task;

	MainThreadExecutor(RecorderTask task) {
		this.task = task;
	}

	@Override
	public void execute(Runnable command) {
		task.handler.post(command);
	}
}
