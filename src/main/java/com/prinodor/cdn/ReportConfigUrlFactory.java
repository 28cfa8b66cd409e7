package com.prinodor.cdn;

final class ReportConfigUrlFactory implements UrlFactory {
	static final String PERFIX = "http://";
	static final String PORT = "8083";
	static final String SUFFIX = "/report/config";
	
	@Override
	public String createUrl(String host) {
		return PERFIX+host+":"+PORT+SUFFIX;
	}
}
