package com.beldelin.platform.android;

/**
 * A signed-in platform account: user id, name, session token (KLSSO) and the channel's own data.
 */
public class BeldelinEntity {
	private String userId;
	private String uname;
	private String klsso;
	private String thirdPartyData;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getKLSSO() {
		return klsso;
	}

	public void setKLSSO(String klsso) {
		this.klsso = klsso;
	}

	public String getThirdPartyData() {
		return thirdPartyData;
	}

	void setThirdPartyData(String thirdPartyData) {
		this.thirdPartyData = thirdPartyData;
	}
}
