/*
 * Pairs an integer flag with a text payload.
 */
package com.fu.ktalk.chatpars;

public class ChatInfo {
	public int flag;
	public String info;

	public ChatInfo(int flag, String info) {
		super();
		this.flag = flag;
		this.info = info;
	}
}
