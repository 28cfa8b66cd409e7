package com.prinodor.cdn.model;

import java.util.List;
import java.util.Map;

/** A config server's answer: code 0 and the hosts of each target, or a failure message. */
public class HostsResponse {
	int code = -1;
	public String message;
	Map<String, List<String>> hosts;

	public boolean isSuccess() {
		return code == 0;
	}

	public Map<String, List<String>> getHosts() {
		return hosts;
	}
}
