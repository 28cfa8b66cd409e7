/*
 * Value object identifying a request by app id, sdk id, host list and channel. equals and hashCode
 * compare all four fields, and null values are allowed.
 */
package com.prinodor.cdn;

import java.util.Arrays;
import java.util.List;

public class CdnRequestKey {
	private final String appId;
	private final String sdkId;
	private final String hostList;
	private final String channel;

	public CdnRequestKey(String appId, String sdkId, List<String> cdnHosts, String channel) {
		super();
		this.appId = appId;
		this.sdkId = sdkId;
		this.channel = channel;
		// The host list is collapsed into one string. Null or empty gives null, a single host is
		// kept as is, and more hosts become Arrays.toString form, e.g. ["a","b"] gives "[a, b]".
		// Host order therefore matters for equality.
		if (cdnHosts == null || cdnHosts.isEmpty()) {
			this.hostList = null;
		} else if (cdnHosts.size() == 1) {
			this.hostList = cdnHosts.get(0);
		} else {
			this.hostList = Arrays.toString(cdnHosts.toArray());
		}
	}

	/**
	 * Two nulls are equal; a null and a non-null are not.
	 */
	private static boolean equalsNullSafe(String str1, String str2) {
		return ((str1 == null)? str2==null : str2!=null && str1.equals(str2));
	}

	public String getAppId() {
		return appId;
	}
	public String getChannel() {
		return channel;
	}

	public String getHostList() {
		return hostList;
	}
	public String getSdkId() {
		return sdkId;
	}
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof CdnRequestKey) {
			CdnRequestKey other = (CdnRequestKey) o;
			result = equalsNullSafe(other.appId, this.appId)
					&& equalsNullSafe(other.channel, this.channel)
					&& equalsNullSafe(other.hostList, this.hostList)
					&& equalsNullSafe(other.sdkId, this.sdkId);
		}
		return result;
	}
	@Override
	public int hashCode() {
		// Adds half of each non-null field's hash, using integer division that truncates toward
		// zero, e.g. "a" hashes to 97 and adds 48. Sums wrap on overflow. Equal keys still give
		// equal hashes because the same fields are summed.
		int hashcode = 0;

		if (appId != null) {
			hashcode += appId.hashCode()/2;
		}
		if (channel != null) {
			hashcode += channel.hashCode()/2;
		}
		if (hostList != null) {
			hashcode += hostList.hashCode()/2;
		}
		if (sdkId != null) {
			hashcode += sdkId.hashCode()/2;
		}

		return hashcode;
	}
}
