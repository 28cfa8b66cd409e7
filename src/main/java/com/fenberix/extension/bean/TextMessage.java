package com.fenberix.extension.bean;

/**
 * Plain text message. fenberixId is a boxed Long and may stay null; time defaults to 0. toString
 * prints unset fields as null.
 */
public class TextMessage {

	/**
	 * 房间号
	 */
	private String roomId;

	/**
	 * 用户ID
	 */
	private Long fenberixId;

	/**
	 * 文本信息
	 */
	private String text;

	/**
	 * 时间戳
	 */
	private long time;

	/**
	 * 扩展字段
	 */
	private String expand;

	public String getExpand() {
		return expand;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public Long getFenberixId() {
		return fenberixId;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setFenberixId(Long fenberixId) {
		this.fenberixId = fenberixId;
	}

	@Override
	public String toString() {
		return "TextMessage{" +
				"roomId='" + roomId + '\'' +
				", fenberixId=" + fenberixId +
				", text='" + text + '\'' +
				", time=" + time +
				", expand='" + expand + '\'' +
				'}';
	}
}
