package com.prinodor.cdn.model;

import java.util.List;

/** Asks a CDN config server for the hosts of each target. */
public class HostsRequest {
	String project;
	String channel;
	List<String> targets;

	public static HostsRequest create(String project, String channel, List<String> targets) {
		HostsRequest request = new HostsRequest();
		request.project = project;
		request.channel = channel;
		request.targets = targets;
		return request;
	}
}
