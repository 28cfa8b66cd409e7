// Stand-in for the Moge channel SDK's sign-in result.
package com.moge.sdk.listener;

public class LoginResult {
	public String username;
	public String memkey;

	public LoginResult(String username, String memkey) {
		this.username = username;
		this.memkey = memkey;
	}
}
