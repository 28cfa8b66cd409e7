/*
 * Holds message type names, friend-status codes and the two friend commands, and tests whether a
 * raw message string belongs to the chat centre.
 */
package com.fu.ktalk.chatpars;

public class ChatConstant {

	public static final String MSGTEXT = "text";

	public static final String MSGIMG = "img";

	public static final String MSGVOICE = "voice";

	// 没有关系
	public static final int STATUS_NOT_FRIENDS = 0;
	// 自己等待
	public static final int STATUS_WAIT_SELF = -1;
	// 对方等待
	public static final int STATUS_WAIT_OTHERS = 1;
	// 已经成为好友
	public static final int STATUS_FRIEND = 2;

	public static final String ADDFRIEND = "addbuddy";
	public static final String DELFRIEND = "delbuddy";

	/**
	 * 是在聊天中心聊天就走这里
	 */
	public static boolean isChatCup(String mess) {
		// Uses plain substring checks on the raw text, not XML parsing. A type="user" match
		// decides the case even if type="message" also appears. Example: type="message" with
		// cmd="send" returns true, while type="user" with cmd="send" returns false.
		if (mess.contains("type=\"user\"")) {
			if (mess.contains("cmd=\"" + ChatConstant.ADDFRIEND + "\"")
					|| mess.contains("cmd=\"" + ChatConstant.DELFRIEND + "\"")) {
				return true;
			}
		} else if (mess.contains("type=\"message\"")) {
			if (mess.contains("cmd=\"" + ChatConstant.ADDFRIEND + "\"")
					|| mess.contains("cmd=\"send\"")) {
				return true;
			}
		}
		return false;
	}
}
