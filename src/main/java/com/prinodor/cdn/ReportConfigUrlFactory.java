package com.prinodor.cdn;

final class ReportConfigUrlFactory implements UrlFactory {
	static final String PREFIX = "http://";
	static final String PORT = "8083";
	static final String SUFFIX = "/report/config";
	
	@Override
	public String createUrl(String host) {
		return PREFIX+host+":"+PORT+SUFFIX;
	}
}
