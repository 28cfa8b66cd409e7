/*
 * Storage for a list of host names, read and written through setHosts and getHosts.
 */
package com.prinodor.cdn;

import java.util.List;

public interface CdnStore {
	void setHosts(List<String> hosts);
	List<String> getHosts();
}
