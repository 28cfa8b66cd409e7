// Stand-in for the YT channel SDK's sign-in error.
package com.game.sdk.domain;

public class LoginErrorMsg {
	public int code;
	public String msg;
}
