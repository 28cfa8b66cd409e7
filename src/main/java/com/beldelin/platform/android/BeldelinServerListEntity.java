/*
 * Immutable server name and region id, built only inside the package through its package-private
 * constructor.
 */
package com.beldelin.platform.android;

/**
 * One game server of the platform's server list.
 */
public class BeldelinServerListEntity {
	private final String serverName;
	private final String regionId;

	BeldelinServerListEntity(String serverName, String regionId) {
		this.serverName = serverName;
		this.regionId = regionId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRegionId() {
		return regionId;
	}
}
