/*
 * Adds to OkHttp's Callback a notice that fires once no host is left to try.
 */
package com.prinodor.cdn;

import okhttp3.Callback;

public interface CdnCallback extends Callback {
	/**
	 * 所有服务器没响应源Error
	 */
	void onAllHostsFailure();
}
