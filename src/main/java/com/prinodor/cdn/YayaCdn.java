/*
 * Singleton that sends HTTP requests through an ordered list of hosts and encrypts JSON bodies
 * with CipherUtil plus Base64. updateSelfAsync refreshes the SDK's own stored hosts, reqCdnHosts
 * asks for hosts for given targets, and the sendAppRequest methods send an app request through a
 * target's hosts from mCdnHosts. Every path builds a template Request and calls sendRequest, which
 * starts recursiveAsyncReq at index 0. That method rewrites the URL for the current host and
 * enqueues a RecursiveRequestCallback that carries all the state needed to continue.
 */
package com.prinodor.cdn;

import android.content.Context;
import android.util.Patterns;

import com.prinodor.cdn.model.ErrorReport;
import com.prinodor.cdn.model.HostsRequest;
import com.prinodor.cdn.util.Base64Util;
import com.prinodor.cdn.util.CdnStoreFactory;
import com.prinodor.cdn.util.CipherUtil;
import com.prinodor.cdn.util.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class YayaCdn {
	private static final String TAG = "YayaCdn";

	private static final String EMPTY_URL = "http://s01.cdnhost.example:8083";

	/**
	 * Created by the first getInstance(Context); the no-argument getInstance returns null until
	 * then.
	 */
	private static YayaCdn instance;

	/**
	 * mAppId and mSdkId become the project and channel names for app requests.
	 */
	String mSdkId;

	String mAppId;

	String mReportHost;

	CdnStore mSelfCdnStore;

	/**
	 * Maps a target name to its host list, read by getCdnHosts.
	 */
	Map<String, List<String>> mCdnHosts;

	/**
	 * Static and filled by the constructor. getSelfCdnHosts returns this list itself when nothing
	 * is stored.
	 */
	private static final List<String> DEF_CDN_HOSTS = new ArrayList<String>(2);

	public static YayaCdn getInstance() {
		return instance;
	}

	public static YayaCdn getInstance(Context context) {
		if (instance == null) {
			instance = new YayaCdn(context);
		}
		return instance;
	}

	private YayaCdn(Context context) {
		mSelfCdnStore = CdnStoreFactory.create(context);
		DEF_CDN_HOSTS.add("s01.cdnhost.example");
		DEF_CDN_HOSTS.add("s02.cdnhost.example");
	}

	// Sends the request to hosts.get(index); the callback moves on to the next host when needed
	final void recursiveAsyncReq(final OkHttpClient client, final List<String> hosts, final int index
			, final UrlFactory urlFactory, final Request request, final CdnCallback cdnCallback
			, final List<CdnRequestKey> usedCdnKeys, final String projectName, final String channelName, final List<String> targetHosts
			, final boolean selfCall) {
		// Only a host index past the end reports onAllHostsFailure. A null host, a null or invalid
		// URL, or a failed build returns with no callback at all.
		Logger.debug(TAG, "recursiveAsyncReq index=" + index);
		if (hosts == null || hosts.size() <= index) {
			Logger.error(TAG, "all hosts tried fail");
			cdnCallback.onAllHostsFailure();
			return;
		} else {
			String host = hosts.get(index);
			if (host == null) {
				return;
			}
			String url = urlFactory.createUrl(host);
			if (url == null) {
				Logger.debug(TAG, "cdn url is null");
				return;
			}
			if (!Patterns.WEB_URL.matcher(url).matches()) {
				Logger.debug(TAG, "cdn url error:" + url);
				return;
			}

			Request exeRequest;
			try {
				// newBuilder keeps the template's method, headers and body, and only the URL
				// changes for each host.
				exeRequest = request.newBuilder().url(url).build();
				if (exeRequest == null) {
					return;
				}
			} catch (Exception e) {
				Logger.warn(TAG, "cdn exception-2:" + e.getMessage());
				return;
			}
			Call call = client.newCall(exeRequest);
			Logger.debug(TAG, "use host : " + url);
			call.enqueue(new RecursiveRequestCallback(this, cdnCallback, selfCall, projectName, channelName, targetHosts, host, usedCdnKeys, client, hosts, index, urlFactory, request));
		}
	}

	/**
	 * Encrypts the report as Base64 of the cipher output and POSTs it to reportHost's
	 * "/report/config" URL. A null or invalid host, or an encryption failure, drops the report
	 * silently.
	 */
	static void sendErrorReport(OkHttpClient client, String reportHost, String projectName, String channelName, String target, String errorStr) {
		Logger.verbose(TAG, "sendErrorReport " + projectName + "," + channelName + "," + target + "," + errorStr);
		ErrorReport errorReport = ErrorReport.create(projectName, channelName, target, errorStr);
        String json;
        try {
            String plainJson = JsonUtil.toJson(errorReport);
            json = Base64Util.encode(CipherUtil.getInstance().encrypt(plainJson));
            Logger.info(TAG, "prepare post");
            Logger.info(TAG, plainJson);
            Logger.info(TAG, json);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

		UrlFactory reportConfigUrlFactory = new ReportConfigUrlFactory();
		String url;
		if (reportHost == null) {
			return;
		} else {
			url = reportConfigUrlFactory.createUrl(reportHost);
			if (url == null) {
				Logger.debug(TAG, "report url is null");
				return;
			}
			if (!Patterns.WEB_URL.matcher(url).matches()) {
				Logger.debug(TAG, "report url error:" + url);
				return;
			}
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
		Request request;
		try {
			request = new Request.Builder()
					.post(requestBody)
					.url(url)
					.build();
			if (request == null) {
				return;
			}
		} catch (Exception e) {
			Logger.warn(TAG, "cdn exception-3:" + e.getMessage());
			return;
		}
		Call call = client.newCall(request);
		call.enqueue(new ErrorReportCallback());
	}

	private OkHttpClient mDefaultClient;

	/**
	 * Built lazily on first use with 10-second connect, read and write timeouts, then reused for
	 * every call made without a client.
	 */
	private OkHttpClient defaultOkHttpClient() {
		if (mDefaultClient == null) {
			mDefaultClient = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(10, TimeUnit.SECONDS)
					.build();
		}
		return mDefaultClient;
	}

	private void sendRequest(OkHttpClient client, String projectName, String channelName, List<String> targets, List<String> cdnHosts, UrlFactory urlFactory, Request request, CdnCallback cdnCallback, boolean selfCall) {
		// Each send starts at the first host with a fresh, empty list of used keys.
		recursiveAsyncReq(client, cdnHosts, 0, urlFactory, request, cdnCallback, new LinkedList<CdnRequestKey>(), projectName, channelName, targets, selfCall);
	}

	public static void setLogEnable(boolean enable) {
		Logger.enabled = enable;
	}

	public List<String> getCdnHosts(String target) {
		// Returns null when no map is loaded or the target is absent.
		return mCdnHosts==null?null:mCdnHosts.get(target);
	}

	public void reqCdnHosts(OkHttpClient client, String projectName, String channelName, List<String> targets, final CdnCallback callback) {
		Logger.debug(TAG, "getHostsForTargetApp " + projectName + "," + channelName);

		HostsRequest hostsRequest = HostsRequest.create(projectName, channelName, targets);
		String base64Str;
		try {
			String json = JsonUtil.toJson(hostsRequest);
			base64Str = Base64Util.encode(CipherUtil.getInstance().encrypt(json));
			Logger.info(TAG, "prepare post");
			Logger.info(TAG, json);
			Logger.info(TAG, base64Str);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), base64Str);

		// The fixed URL only lets the builder produce a request; recursiveAsyncReq replaces it
		// with each host's URL before sending.
		String url = EMPTY_URL;
		if (url == null) {
			Logger.debug(TAG, "empty url is null");
			return;
		}
		if (!Patterns.WEB_URL.matcher(url).matches()) {
			Logger.debug(TAG, "empty url error:" + url);
			return;
		}
		Request request;
		try {
			request = new Request.Builder()
					.post(requestBody)
					.url(url)
					.build();
			if (request == null) {
				return;
			}
		} catch (Exception e) {
			Logger.warn(TAG, "cdn exception-1:" + e.getMessage());
			return;
		}

		List<String> selfCdnHosts = getSelfCdnHosts();
		UrlFactory hostCdnUrlFactory = new HostsCdnUrlFactory(this);
		// Self hosts are tried in order. HostsRequestCallback receives the replies and wraps the
		// caller's callback.
		sendRequest(client==null?defaultOkHttpClient():client, projectName, channelName, targets, selfCdnHosts, hostCdnUrlFactory, request, new HostsRequestCallback(this, callback, channelName, projectName), true);
	}

	/**
	 * Stored hosts come first, and any default host not already present is appended. For example,
	 * stored [x] becomes [x, default1, default2]. An empty or null store gives the default list
	 * itself.
	 */
	private List<String> getSelfCdnHosts() {
		Logger.debug(TAG, "getCdnHosts");
		List<String> selfCdnHosts = mSelfCdnStore.getHosts();
		if (selfCdnHosts != null && !selfCdnHosts.isEmpty()) {
			for (String defHost : DEF_CDN_HOSTS) {
				if (!selfCdnHosts.contains(defHost)) {
					selfCdnHosts.add(defHost);
				}
			}
            Logger.debug(TAG, selfCdnHosts.toString());
		} else {
            Logger.debug(TAG, "no saved cdn hosts, use default");
			selfCdnHosts = DEF_CDN_HOSTS;
		}
		return selfCdnHosts;
	}

	public void sendAppRequest(OkHttpClient client, String target, UrlFactory urlFactory, Request request, CdnCallback cdnCallback) {
		// A null host list for the target makes recursiveAsyncReq call onAllHostsFailure right
		// away.
		sendRequest(client==null?defaultOkHttpClient():client, mAppId, mSdkId, new ArrayList<String>(){{add(target);}}, getCdnHosts(target), urlFactory, request, cdnCallback, false);
	}

	public void sendAppRequestHasDefaultHost(OkHttpClient client, String defaultHost, String target, UrlFactory urlFactory, Request request, CdnCallback cdnCallback) {
		// Despite its name, cdnHosts holds the single target and is passed as the targets list.
		List<String> cdnHosts = new ArrayList<>();
		cdnHosts.add(target);
		List<String> hostList = getCdnHosts(target);
		// defaultHost is always tried first. For example, "d" with cached [a, b] tries d, then a,
		// then b.
		List<String> defaultAndHostList = new ArrayList<>();
		defaultAndHostList.add(defaultHost);
		if (hostList != null) {
			defaultAndHostList.addAll(hostList);
		}
		sendRequest(client==null?defaultOkHttpClient():client, mAppId, mSdkId, cdnHosts, defaultAndHostList, urlFactory, request, cdnCallback, false);
	}

	public void updateSelfAsync(OkHttpClient client, CdnCallback callback) {
		Logger.debug(TAG, "updateSelfAsync");

		// The request asks only for the "dns_access" target, which SelfUpdateCallback.store later
		// saves.
		HostsRequest hostsRequest = HostsRequest.create(null, "YOUR_SDK_ID", CdnDefaults.dnsAppTargets);
		String base64Str;
		try {
			String json = JsonUtil.toJson(hostsRequest);
			base64Str = Base64Util.encode(CipherUtil.getInstance().encrypt(json));
			Logger.info(TAG, "prepare post");
			Logger.info(TAG, json);
			Logger.info(TAG, base64Str);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), base64Str);

		String url = EMPTY_URL;
		if (url == null) {
			Logger.debug(TAG, "empty url is null");
			return;
		}
		if (!Patterns.WEB_URL.matcher(url).matches()) {
			Logger.debug(TAG, "empty url error:" + url);
			return;
		}
		Request request;
		try {
			request = new Request.Builder()
					.post(requestBody)
					.url(url)
					.build();
			if (request == null) {
				return;
			}
		} catch (Exception e) {
			Logger.warn(TAG, "cdn exception-0:" + e.getMessage());
			return;
		}

		List<String> selfCdnHosts = getSelfCdnHosts();
		UrlFactory selfCdnUrlFactory = new SelfCdnUrlFactory(this);
		
		OkHttpClient sendClient = client==null?defaultOkHttpClient():client;
        String sdkId = "YOUR_SDK_ID";
        List<String> targets = CdnDefaults.dnsAppTargets;
        CdnCallback cdnCallback = new SelfUpdateCallback(this, callback);
        boolean selfCall = true;
		// The project name is null here, unlike reqCdnHosts.
		sendRequest(sendClient,null, sdkId, targets, selfCdnHosts, selfCdnUrlFactory, request, cdnCallback, selfCall);
	}
}
