package com.prinodor.cdn;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Reply to reqCdnHosts: keeps the host map and who asked, for the app requests that follow. The
 * config server that answered also takes the error reports (ReportConfigUrlFactory, same port).
 */
class HostsRequestCallback extends SelfUpdateCallback {
	final String channelName;
	final String projectName;

	HostsRequestCallback(YayaCdn cdn, CdnCallback delegate, String channelName, String projectName) {
		super(cdn, delegate);
		this.channelName = channelName;
		this.projectName = projectName;
	}

	@Override
	void store(Call call, Map<String, List<String>> hosts) {
		cdn.mCdnHosts = hosts;
		cdn.mAppId = projectName;
		cdn.mSdkId = channelName;
		cdn.mReportHost = call.request().url().host();
	}
}
