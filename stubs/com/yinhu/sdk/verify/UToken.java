// Stand-in for the Yinhu channel SDK's sign-in token.
package com.yinhu.sdk.verify;

public class UToken {
	private final boolean suc;
	private final String userId;
	private final String token;

	public UToken(boolean suc, String userId, String token) {
		this.suc = suc;
		this.userId = userId;
		this.token = token;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getToken() {
		return token;
	}

	public String getUserID() {
		return userId;
	}

	public String getUsername() {
		return userId == null ? null : "player" + userId;
	}
}
