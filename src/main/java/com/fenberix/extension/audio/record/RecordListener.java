package com.fenberix.extension.audio.record;

/**
 * Codes run from -100 to -105. RecorderTask may also pass a non-positive AudioRecord read result
 * as the code. RECORD_LENGTH_UNDER_1S is raised under 500 ms or 512 bytes.
 */
public interface RecordListener {

	/**
	 * 文件未找到
	 */
	public static final int FILE_NOT_FOUND_EXCEPTION = -100;

	/**
	 * 录音设备异常
	 */
	public static final int AUDIO_RECORD_EXCEPTION = -101;

	/**
	 * 录音长度太短
	 */
	public static final int RECORD_LENGTH_UNDER_1S = -102;

	/**
	 * 文件数据写入异常
	 */
	public static final int WRITE_DATA_EXCEPTION = -103;

	/**
	 * 设置录音模式失败
	 */
	public static final int RECORD_MODE_EXCEPTION = -104;

	/**
	 * 录音异常
	 */
	public static final int RECORD_EXCEPTION = -105;

	/**
	 * 开始录音
	 */
	public void onRecordStart();

	/**
	 * 录音完成
	 * 
	 * @param path
	 *            录音文件路径
	 * @param recordTime
	 *            录音时长
	 * @param fileId
	 *            上传后的文件ID
	 * @param text
	 *            语音转换后的文本
	 */
	public void onRecordFinish(String path,long recordTime, String fileId, String text);

	/**
	 * 录音异常
	 * 
	 * @param errorCode
	 *            错误码
	 * @param description
	 *            错误描述
	 */
	public void onRecordException(final int errorCode, final String description);
}
