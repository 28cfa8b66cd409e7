/*
 * Runs YayaCdn against HTTP handlers registered on HttpStandIn for S01 and S02. Both hosts answer
 * the config query with the list [DOWN, S02] for the first requested target and store the bodies
 * they receive on the report path. seal encrypts and Base64-encodes replies, and open reverses
 * that for request bodies, so traffic in both directions uses the CipherUtil and Base64Util form.
 * An app request then goes through the hosts in list order: DOWN fails first, S02 serves /voice/,
 * and the failed host is reported.
 */
package com.prinodor.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinodor.cdn.util.Base64Util;
import com.prinodor.cdn.util.CipherUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class YayaCdnTest {
	private static final String S01 = "s01.cdnhost.example", S02 = "s02.cdnhost.example";
	/** Not in stubs/hosts, so it never answers. */
	private static final String DOWN = "down.cdnhost.example";
	/**
	 * Base request passed with each app call, next to a lambda that maps each host tried to its
	 * URL.
	 */
	private static final Request BASE = new Request.Builder().url("http://" + S01 + ":8083").build();

	/**
	 * Copy-on-write because report handlers can append on a server thread while the test thread
	 * reads the list.
	 */
	private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
	private YayaCdn cdn;

	/** Collects how a chain ended: the host that answered, the failure, or "all failed". */
	static class Wait implements CdnCallback {
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Written by whichever callback ends the chain and read by await once the latch opens.
		 */
		volatile String result;

		public void onAllHostsFailure() { end("all failed"); }
		public void onFailure(Call call, IOException e) { end("failure " + e.getMessage()); }
		/**
		 * Closes the response body, then records the host of the request that succeeded.
		 */
		public void onResponse(Call call, Response response) { response.close(); end(call.request().url().host()); }
		void end(String r) { result = r; done.countDown(); }

		String await() throws InterruptedException {
			// The ten-second bound turns a chain that never ends into a failure instead of a hang.
			assertTrue(done.await(10, TimeUnit.SECONDS));
			return result;
		}
	}

	/** The CDN config servers answer each target with [DOWN, S02] and keep the reports they get. */
	@Before
	public void setUp() {
		HttpStandIn.start();
		for (String host : new String[]{S01, S02}) {
			// For a body whose first target is voice, this builds
			// {"code":0,"hosts":{"voice":[DOWN,S02]}} with both names quoted, then seals it.
			HttpStandIn.handle(host, "/query/local/config", (method, path, query, body) -> seal("{\"code\":0,\"hosts\":{\""
					+ open(body).optJSONArray("targets").optString(0) + "\":[\"" + DOWN + "\",\"" + S02 + "\"]}}"));
			HttpStandIn.handle(host, "/report/config", (method, path, query, body) -> {
				reports.add(open(body));
				return new byte[0];
			});
		}
		HttpStandIn.handle(S02, "/voice/", (method, path, query, body) -> "pong".getBytes());
		cdn = YayaCdn.getInstance(RuntimeEnvironment.getApplication());
	}

	private static JSONObject open(byte[] body) throws IOException {
		try {
			// Reverses seal: the UTF-8 body is Base64-decoded, decrypted and read as UTF-8 JSON,
			// and any failure becomes an IOException that the handler lambdas may throw.
			return new JSONObject(new String(CipherUtil.getInstance().decrypt(Base64Util.decode(new String(body, "UTF-8"))), "UTF-8"));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static byte[] seal(String json) throws IOException {
		try {
			return Base64Util.encode(CipherUtil.getInstance().encrypt(json)).getBytes("UTF-8");
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Test
	public void looksUpHostsFallsThroughAndReportsTheFailedHost() throws Exception {
		Wait lookup = new Wait();
		// The lookup stores the list for voice in the order the handler gave it.
		cdn.reqCdnHosts(null, "proj", "chan", Collections.singletonList("voice"), lookup);
		lookup.await();
		assertEquals(Arrays.asList(DOWN, S02), cdn.getCdnHosts("voice"));

		Wait app = new Wait();
		// DOWN is tried first and fails, then S02 answers /voice/ping, so the chain ends with
		// S02's host.
		cdn.sendAppRequest(null, "voice", host -> "http://" + host + ":8083/voice/ping", BASE, app);
		assertEquals(S02, app.await());
		// The report arrives in the background, so this waits for it up to about ten seconds (100
		// × 100 ms).
		for (int i = 0; i < 100 && reports.isEmpty(); i++) Thread.sleep(100);
		assertFalse(reports.isEmpty());
		JSONObject report = reports.get(0);
		// The report carries the project, channel and target given to reqCdnHosts, and its error
		// text begins with the name of the failed host.
		assertEquals("proj/chan/voice", report.getString("project") + "/" + report.getString("channel") + "/" + report.getString("target"));
		assertTrue(report.getString("error").startsWith(DOWN));
	}

	@Test
	public void selfUpdateStoresTheDnsAccessHosts() throws Exception {
		Wait update = new Wait();
		cdn.updateSelfAsync(null, update);
		update.await();
		// The self-update stores the same list from the config reply in mSelfCdnStore.
		assertEquals(Arrays.asList(DOWN, S02), cdn.mSelfCdnStore.getHosts());
	}

	/** S01 answers 404 for this path: an HTTP error moves on too, and the chain ends. */
	@Test
	public void endsWithAllHostsFailureWhenNoHostServes() throws Exception {
		Wait app = new Wait();
		cdn.sendAppRequestHasDefaultHost(null, S01, "none", host -> "http://" + host + ":8083/none", BASE, app);
		assertEquals("all failed", app.await());
	}
}
