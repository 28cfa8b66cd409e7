/*
 * Holds shared constants: two default host URLs, the target list {"dns_access"} used when the SDK
 * refreshes its own hosts, and a report URL factory.
 */
package com.prinodor.cdn;

import java.util.ArrayList;
import java.util.List;

public class CdnDefaults {

	public static final List<String> defaultHosts = new ArrayList<String>(2);
	static {
		defaultHosts.add("http://s01.cdnhost.example:8083");
		defaultHosts.add("http://s02.cdnhost.example:8083");
	}

	public static final List<String> dnsAppTargets;
	static {
		dnsAppTargets = new ArrayList<>(1);
		// Same key that SelfUpdateCallback.store looks up in the hosts map.
		dnsAppTargets.add("dns_access");
	}

	public static final UrlFactory reportUrlFactory = new ReportConfigUrlFactory();
}
