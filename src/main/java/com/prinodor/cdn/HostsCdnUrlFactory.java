/*
 * Builds the URL used when querying host lists for targets. createUrl depends only on the given
 * host.
 */
package com.prinodor.cdn;

class HostsCdnUrlFactory implements UrlFactory {
	final YayaCdn owner;

	HostsCdnUrlFactory(YayaCdn owner) {
        this.owner = owner;
    }

	static final String PREFIX = "http://";
	static final String PORT = "8083";
	static final String SUFFIX = "/query/local/config";
	
	@Override
	public String createUrl(String host) {
		String url = PREFIX+host+":"+PORT+SUFFIX;
        Logger.debug("YayaCdn","url-2:"+url);
		return url;
	}
}
