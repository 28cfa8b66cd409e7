// Stand-in for the YT channel SDK's sign-in result.
package com.game.sdk.domain;

public class LogincallBack {
	public String mem_id;
	public String user_token;

	public LogincallBack(String memId, String userToken) {
		mem_id = memId;
		user_token = userToken;
	}
}
