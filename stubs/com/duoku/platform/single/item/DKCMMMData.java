// Stand-in for the Duoku channel SDK's MM billing config.
package com.duoku.platform.single.item;

public class DKCMMMData {
	final String appId;
	final String appKey;

	public DKCMMMData(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}
}
