package com.fenberix.extension.audio.record;

/**
 * Every method is called on the main thread. onData receives each 32-byte frame in order.
 */
public interface RecordCallback {

	/**
	 * 开始录音
	 */
	void onStart();

	/**
	 * 录音完成
	 * 
	 * @param path
	 *            录音文件存储路径
	 * @param recordTime
	 *            录音耗时
	 */
	void onFinish(String path, long recordTime);

	/**
	 * 录音异常
	 * 
	 * @param errCode
	 *            错误码
	 * @param reason
	 *            错误原因
	 */
	void onError(int errCode, String reason);

	/**
	 * 获取录音数据
	 * 
	 * @param dst
	 *            录音数据
	 */
	void onData(byte[] dst);
}
