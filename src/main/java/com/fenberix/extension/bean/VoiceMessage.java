package com.fenberix.extension.bean;

/**
 * Voice message with a file URL and duration but no converted text. fenberixId is a boxed Long and
 * may be null; duration and time default to 0. toString prints unset fields as null.
 */
public class VoiceMessage {

	/**
	 * 房间号
	 */
	private String roomId;

	/**
	 * 用户ID
	 */
	private Long fenberixId;

	/**
	 * 语音文件
	 */
	private String fileUrl;

	/**
	 * 语音时长
	 */
	private long duration;

	/**
	 * 时间戳
	 */
	private long time;

	/**
	 * 扩展字段
	 */
	private String expand;

	public long getDuration() {
		return duration;
	}

	public String getExpand() {
		return expand;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getRoomId() {
		return roomId;
	}

	public long getTime() {
		return time;
	}

	public Long getFenberixId() {
		return fenberixId;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setFenberixId(Long fenberixId) {
		this.fenberixId = fenberixId;
	}

	@Override
	public String toString() {
		return "VoiceMessage{" +
				"roomId='" + roomId + '\'' +
				", fenberixId=" + fenberixId +
				", fileUrl='" + fileUrl + '\'' +
				", duration=" + duration +
				", time=" + time +
				", expand='" + expand + '\'' +
				'}';
	}
}
