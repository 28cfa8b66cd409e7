/*
 * Allows one recording at a time across the process: the static isRunning flag is claimed by
 * startRecord and released by its own failure paths or by RecorderTask when its thread ends.
 * startRecord prepares an empty output file, then runs a new RecorderTask on a dedicated thread.
 * stopRecord only asks that task to stop, and the outcome arrives later through the callback.
 */
package com.fenberix.extension.audio.record;

import com.prinodor.sdk.MLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class YayaRecorder {

    private Thread thread;
    private RecorderTask task;
    /**
     * Public and static, so it is shared by every instance and also cleared by RecorderTask.
     */
    public static AtomicBoolean isRunning = new AtomicBoolean(false);

    public boolean stopRecord() {

        boolean result = false;
        // Returns true whenever a recording is running, although the recording ends later, after
        // the chunk currently being read.
        if (YayaRecorder.isRunning.get()) {
            if (task != null) {
                task.setRecording(false);
            }

            result = true;

        } else {
            MLog.w("YayaRecorder", "stopRecord --> isRecording:" + YayaRecorder.isRunning.get());
        }
        return result;
    }

    public boolean startRecord(String outputPath, RecordCallback listener) {
        MLog.d("YayaRecorder", "startRecord");
        boolean result = true;

        // Claims the flag atomically, so a concurrent second call returns false without touching
        // the file.
        if (!YayaRecorder.isRunning.compareAndSet(false, true)) {
            MLog.w("YayaRecorder", "startRecord --> isRecording:" + YayaRecorder.isRunning.get());
            return false;
        }

        if (listener == null) {
            // A no-op listener means the task always has a non-null listener to notify.
            listener = new NoOpListener();
        }

        File outputFile = new File(outputPath);
        if (outputFile.isDirectory()) {
            // A directory path gets a fixed file name inside it.
            outputFile = new File(outputFile, "/yaya_record.amr");
        }
        //file exist
		if (outputFile.exists()) {
			if (!outputFile.delete()) {
				MLog.w("YayaRecorder", "file exist and can't be delete");
				YayaRecorder.isRunning.compareAndSet(true, false);
				result = false;
			}
		}
		if (!result) {
			return false;
		}

        try {
            if (!outputFile.createNewFile()) {
                MLog.w("YayaRecorder", "can't create new file");
                YayaRecorder.isRunning.compareAndSet(true, false);
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            YayaRecorder.isRunning.compareAndSet(true, false);
            return false;
        }

        //初始化操作
        task = new RecorderTask(listener,outputFile.getAbsolutePath());

        // The task's constructor has already set its recording flag, so a stopRecord right after
        // this point still takes effect before run starts.
        thread = new Thread(task, "YayaRecorder");
        thread.start();
        return true;
    }

	
	private class NoOpListener implements RecordCallback {

		@Override
		public void onError(int errCode, String reason) {

		}

		@Override
		public void onFinish(String path, long recordTime) {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onData(byte[] dst) {

		}
	}
}
