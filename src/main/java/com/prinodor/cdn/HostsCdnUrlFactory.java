package com.prinodor.cdn;

class HostsCdnUrlFactory implements UrlFactory {
	final YayaCdn owner;

	HostsCdnUrlFactory(YayaCdn owner) {
        this.owner = owner;
    }

	static final String PERFIX = "http://";
	static final String PORT = "8083";
	static final String SUFFIX = "/query/local/config";
	
	@Override
	public String createUrl(String host) {
		String url = PERFIX+host+":"+PORT+SUFFIX;
        Logger.debug("YayaCdn","url-2:"+url);
		return url;
	}
}
