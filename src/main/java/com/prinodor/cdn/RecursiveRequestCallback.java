package com.prinodor.cdn;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One attempt of a recursiveAsyncReq chain: a good answer goes to the caller's callback; a failure
 * (no answer or an HTTP error) is reported once for app hosts and the chain goes on to the next host.
 */
class RecursiveRequestCallback implements Callback {
	private final YayaCdn owner;
	private final CdnCallback cdnCallback;
	private final boolean selfCall;
	private final String projectName;
	private final String channelName;
	private final List<String> targets;
	private final String host;
	private final List<CdnRequestKey> usedCdnKeys;
	private final OkHttpClient client;
	private final List<String> hosts;
	private final int index;
	private final UrlFactory urlFactory;
	private final Request request;

	RecursiveRequestCallback(YayaCdn owner, CdnCallback cdnCallback, boolean selfCall, String projectName, String channelName
			, List<String> targets, String host, List<CdnRequestKey> usedCdnKeys, OkHttpClient client, List<String> hosts
			, int index, UrlFactory urlFactory, Request request) {
		this.owner = owner;
		this.cdnCallback = cdnCallback;
		this.selfCall = selfCall;
		this.projectName = projectName;
		this.channelName = channelName;
		this.targets = targets;
		this.host = host;
		this.usedCdnKeys = usedCdnKeys;
		this.client = client;
		this.hosts = hosts;
		this.index = index;
		this.urlFactory = urlFactory;
		this.request = request;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		Logger.warn("YayaCdn", "host fail " + host + ":" + e.getMessage());
		// Calls to the CDN servers themselves are not reported; an app host once per chain.
		if (!selfCall) {
			String target = targets == null || targets.isEmpty() ? null : targets.get(0);
			CdnRequestKey key = new CdnRequestKey(projectName, channelName, Collections.singletonList(host), target);
			if (!usedCdnKeys.contains(key)) {
				usedCdnKeys.add(key);
				YayaCdn.sendErrorReport(client, owner.mReportHost, projectName, channelName, target, host + ":" + e.getMessage());
			}
		}
		owner.recursiveAsyncReq(client, hosts, index + 1, urlFactory, request, cdnCallback, usedCdnKeys, projectName, channelName, targets, selfCall);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		if (!response.isSuccessful()) {
			response.close();
			onFailure(call, new IOException("HTTP " + response.code()));
			return;
		}
		cdnCallback.onResponse(call, response);
	}
}
