// Stand-in for the Duoku channel SDK's game billing config.
package com.duoku.platform.single.item;

public class DKCMGBData {
	final String gameName;
	final String cpName;
	final String serverNum;

	public DKCMGBData(String gameName, String cpName, String serverNum) {
		this.gameName = gameName;
		this.cpName = cpName;
		this.serverNum = serverNum;
	}
}
