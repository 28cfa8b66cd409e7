/*
 * Records microphone audio on its own thread, encodes it to AMR through native calls and writes it
 * to a file. run opens the output file and the encoder, starts the AudioRecord built in the
 * constructor, then reads 20 ms chunks while the shared recording flag stays set. Each chunk goes
 * as PCM to the dispatcher and as encoded frames to the file and to onData. Callbacks reach the
 * main looper through the notifier runnables, and each return path of run clears
 * YayaRecorder.isRunning so that a new recording can start.
 */
package com.fenberix.extension.audio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.util.ByteUtils;
import com.fenberix.jni.Native;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public class RecorderTask implements Runnable {
	private static final String TAG = "RecorderTask";
	/**
	 * Written by stopRecord on another thread and read on each loop pass; volatile plus the
	 * synchronized accessors make the loop see the latest value.
	 */
	private volatile boolean recording;
	/**
	 * Only ever invoked on the main thread, through the notifier runnables.
	 */
	final RecordCallback listener;
	private AudioRecord audioRecord;
	private File outputFile;

	/**
	 * Bound to the main looper, so notifiers posted here run on the UI thread in the order they
	 * were posted.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	private Executor executor = new MainThreadExecutor(this);

	/** AMR文件头 */
	private static final byte[] amrHeader = { '#', '!', 'A', 'M', 'R', '\n' };
	/** 是否已写入文件头 */
	private boolean headerWritten = false;
	/** 原始amr编码音频FrameSizeTable */
	public static int[] frameSizeTable = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
	/** 原始amr编码音频每帧最大长度 */
	private static final int maxFrameBytes = frameSizeTable[7] + 1;

	/**
	 * Builds the AudioRecord on the calling thread, before the worker thread exists.
	 */
	RecorderTask(RecordCallback listener, String outputFilePath) {
		this.listener = listener;
		// Set here, before the thread starts, so a stopRecord that comes before run() is not lost.
		setRecording(true);
		initRecorder();
		outputFile = new File(outputFilePath);
	}

	/**
	 * 获取帧长度
	 */
	private int frameSizeOf(byte frameHead) {
		// The mask keeps the index within 0 to 15, and one is added to the table entry; for
		// example head 0x3C gives (0x3C >> 3) & 0x0F = 7, so 31 + 1 = 32, which equals
		// maxFrameBytes.
		int nFrameIndex = ((frameHead >> 3) & 0x0F);
		if (nFrameIndex < 0 || nFrameIndex >= frameSizeTable.length) {
			return -1;
		}
		return frameSizeTable[nFrameIndex] + 1;
	}

	/**
	 * 每次读取的采样数（20ms）
	 */
	private int chunkSize(int readPerSec) {
		// At 8000 samples per second this gives 8000 / 50 = 160 samples per read.
		return readPerSec / 50;
	}

	/**
	 * Like the other notify methods, this queues a notifier on the main thread instead of calling
	 * the listener directly, so callbacks never run on the recording thread.
	 */
	private void notifyError(final int err, final String msg) {
		if (listener != null) {
			post(new RecordErrorNotifier(this, err, msg));
		} else {
			MLog.w(TAG, "listener is null");
		}

	}

	/**
	 * 在主线程执行
	 */
	private void post(Runnable r) {
		if (handler != null) {
			handler.post(r);
		} else {
			MLog.e(TAG, "handler is null");
		}
	}

	private void notifyFinish(final String amrpath, final long recordTime) {
		if (listener != null) {
			post(new RecordFinishNotifier(this, amrpath, recordTime));
		} else {
			MLog.w(TAG, "listener is null");
		}
	}

	private void notifyData(final byte[] data) {
		if (listener != null) {
			post(new RecordDataNotifier(this, data));
		} else {
			MLog.w(TAG, "listener is null");
		}
	}

	private NoiseSuppressor noiseSuppressor;
	private AutomaticGainControl gainControl;
	private void initRecorder() {

		// Uses twice the platform minimum buffer; the 8000 Hz mono 16-bit settings here must match
		// readPerSec and the short[] reads in run.
		int bufferSize = 2 * AudioRecord.getMinBufferSize(
				8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		MLog.i(TAG, "AudioRecord init with MinBufferSizeInBytes=" + bufferSize);
	}

	private void notifyStart() {
		if (listener != null) {
			post(new RecordStartNotifier(this));
		} else {
			MLog.w(TAG, "listener is null");
		}

	}

	/**
	 * Called from the recording thread on errors and from YayaRecorder.stopRecord on the caller's
	 * thread, hence the synchronized pairing with isRecording.
	 */
	synchronized void setRecording(boolean value) {
		recording = value;
		MLog.d(TAG, "setRecording --> isRecording:" + recording);
	}

	synchronized boolean isRecording() {
		return recording;
	}

	
	@Override
	public void run() {
		MLog.d(TAG, "Thread start:" + Thread.currentThread().getId());

		// The file was created by startRecord; if it cannot be opened, run reports
		// FILE_NOT_FOUND_EXCEPTION and frees the running flag before the encoder is opened.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			notifyError(RecordListener.FILE_NOT_FOUND_EXCEPTION,
					"File Not Found Exception");
			setRecording(false);
			YayaRecorder.isRunning.compareAndSet(true, false);
			return;
		}

		// 打开AMR编码器
		Native.codec_AmrEncoder2_open();

		// Taken before startRecording, so the elapsed time measured later also includes starting
		// and teardown.
		long recordTime = System.currentTimeMillis();
		boolean error = false;
		try {
			audioRecord.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(RecordListener.AUDIO_RECORD_EXCEPTION,
					"start recording exception");
			setRecording(false);
			// The encoder was opened just above, so this path must close it before returning.
			Native.codec_AmrEncoder2_close();
			YayaRecorder.isRunning.compareAndSet(true, false);
			return;
		}
		// recording
		notifyStart();
		int readPerSec = 8000;
		// 160 samples, which become 320 PCM bytes per encode call.
		int chunks = chunkSize(readPerSec);

		// Counts failed reads over the whole recording and is never reset after a good read, so
		// the 11th failure in total ends it.
		int except_count = 0;
		while (isRecording()) {

			short[] samples = new short[chunks];
			int readCount = audioRecord.read(samples, 0, samples.length);
			if (readCount <= 0) {
				MLog.w(TAG, "record exception " + readCount);
				except_count++;
				if (except_count > 10) {
					setRecording(false);
					// The non-positive read result itself is sent as the error code rather than a
					// RecordListener constant.
					notifyError(readCount, "record read data exception");
					error = true;
					break;
				}
			} else {
				// A separate copy goes to the dispatcher, so the array it receives is not the one
				// converted and encoded below.
				short[] data = new short[samples.length];
				System.arraycopy(samples, 0, data, 0, samples.length);
				com.fenberix.extension.audio.PcmDataDispatcher.getInstance().dispatch(data);
				byte[] input = ByteUtils.shortsToByteArray(samples);
				// 320 input bytes / 10 = 32 bytes, the same as maxFrameBytes.
				byte[] output = new byte[input.length / 10];
				int outputSize = Native.codec_AmrEncoder2_pcm2amr(input, output,
						7);
				// An encode call with no output skips the chunk without counting as a read
				// failure.
				if (outputSize <= 0) {
					continue;
				}

				byte head = output[0];
				int audioBytes = frameSizeOf(head);
				try {
					// Outputs longer than one frame are dropped; the header is written before the
					// first accepted output, even if that output then fails the frame-size check.
					if (outputSize <= maxFrameBytes) {
						if (!headerWritten) {
							fos.write(amrHeader, 0, amrHeader.length);
							headerWritten = true;
						}
						// Only frames whose head maps to maxFrameBytes are written and handed to
						// onData, each as a copy trimmed to outputSize.
						if (audioBytes == maxFrameBytes) {
							fos.write(output, 0, outputSize);
							byte[] dst = new byte[outputSize];
							System.arraycopy(output, 0, dst, 0, outputSize);
							notifyData(dst);
						}

					}

				} catch (IOException e) {
					e.printStackTrace();
					notifyError(RecordListener.WRITE_DATA_EXCEPTION,
							"write data exception");
					error = true;
					setRecording(false);
					break;
				}
			}

		}

		// Reached after both a normal stop and a loop error; file, encoder and recorder are
		// released before any result is reported.
		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 释放编码器
		Native.codec_AmrEncoder2_close();

		try {
			audioRecord.stop();
			audioRecord.release();
			if(noiseSuppressor != null){
				noiseSuppressor.setEnabled(false);
				noiseSuppressor.release();
			}
			if(gainControl!=null){
				gainControl.setEnabled(false);
				gainControl.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The listener already got onError, so only the running flag is cleared and neither the
		// length check nor onFinish follows.
		if (error) {
			YayaRecorder.isRunning.compareAndSet(true, false);
			return;
		}

		// The length includes the 6-byte AMR header.
		long fileLength = outputFile.length();
		recordTime = System.currentTimeMillis() - recordTime;
		if (recordTime < 500 || fileLength < 512) {
			// 时长不足500ms或文件小于512字节视为过短
			notifyError(RecordListener.RECORD_LENGTH_UNDER_1S,
					"record voice length is so short");
		} else {
			notifyFinish(outputFile.getAbsolutePath(), recordTime);
		}

		MLog.d(TAG, "Thread end:" + Thread.currentThread().getId());
		// A false result means the flag was already cleared while this run was active; that case
		// is only logged.
		if (!YayaRecorder.isRunning.compareAndSet(true, false)) {
			MLog.e(TAG, "end exception:" + Thread.currentThread().getId());
		}
	}

}
