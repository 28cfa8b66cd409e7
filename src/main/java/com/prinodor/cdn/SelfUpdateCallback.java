/*
 * Handles the reply to the SDK's own host-list refresh and forwards the outcome to an optional
 * delegate. The response body is Base64-decoded, decrypted, and parsed as a HostsResponse. On
 * success the "dns_access" hosts are saved into the owner's self store before the delegate sees
 * the response. A failure flag or any exception in that chain reaches the delegate as onFailure
 * with an IOException.
 */
package com.prinodor.cdn;

import com.prinodor.cdn.model.HostsResponse;
import com.prinodor.cdn.util.Base64Util;
import com.prinodor.cdn.util.CipherUtil;
import com.prinodor.cdn.util.JsonUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** 自身更新cdn配置的回调 */
class SelfUpdateCallback implements CdnCallback {

    final YayaCdn cdn;
    /**
     * May be null; every forward checks for it.
     */
    final CdnCallback delegate;

    SelfUpdateCallback(YayaCdn cdn, CdnCallback delegate) {
        this.cdn = cdn;
        this.delegate = delegate;
    }

    @Override
    public void onAllHostsFailure() {
        if (delegate != null) delegate.onAllHostsFailure();
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        if (delegate != null) delegate.onFailure(call, exception);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() consumes the body, so the delegate gets a response whose body can no longer be
        // read.
        String body = response.body().string();
        Logger.debug("YayaCdn", "resolve response");
        Logger.info("YayaCdn", body);
        try {
            byte[] decrypted = CipherUtil.getInstance().decrypt(Base64Util.decode(body));
            String json = new String(decrypted, "utf-8");
            Logger.info("YayaCdn", json);
            HostsResponse hostsResponse = JsonUtil.fromJson(json, HostsResponse.class);
            if (hostsResponse.isSuccess()) {
                // Hosts are saved before the delegate runs, so the delegate already sees the
                // updated store.
                store(call, hostsResponse.getHosts());
                if (delegate != null) delegate.onResponse(call, response);
            } else {
                if (delegate != null) delegate.onFailure(call, new IOException("fail result " + hostsResponse.message));
            }


        } catch (Exception e) {
            Logger.error("YayaCdn", e.getClass().getSimpleName()+":"+e.getMessage());
            if (delegate != null) delegate.onFailure(call, new IOException(e));
        }
        // The close runs after the delegate returns, so the delegate must finish with the response
        // synchronously.
        response.close();
    }

    void store(Call call, Map<String, List<String>> hosts) {
        List<String> httpDnsHosts;
        // An empty map or a missing, empty "dns_access" list leaves the stored hosts unchanged.
        if (hosts.isEmpty()) {
            httpDnsHosts = null;
        } else {
            httpDnsHosts = hosts.get("dns_access");
        }
        if (httpDnsHosts != null && !httpDnsHosts.isEmpty() && cdn.mSelfCdnStore != null) {
            cdn.mSelfCdnStore.setHosts(httpDnsHosts);
        }
    }
}
