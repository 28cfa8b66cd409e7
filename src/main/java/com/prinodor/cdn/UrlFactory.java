package com.prinodor.cdn;

/** Builds the request URL for one host of a host list. */
public interface UrlFactory {
	String createUrl(String host);
}
