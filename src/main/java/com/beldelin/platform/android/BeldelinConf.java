package com.beldelin.platform.android;

import android.net.Uri;

import java.util.Locale;

/**
 * Platform settings: the manifest meta-data "Beldelin.&lt;key&gt;" and the platform's service URLs.
 */
public class BeldelinConf {
	/** The platform's web API (the host the tree names for the password page). */
	public static final String API = "https://sdkapi.app.example/";
	private static final BeldelinConf INSTANCE = new BeldelinConf();

	/** The meta-data value as text; "null" when it is not set. */
	public static String getMetaData(String key) {
		return String.valueOf(BeldelinProxy.getInstance().getMetaData().get("Beldelin." + key));
	}

	public static BeldelinConf getConf() {
		return INSTANCE;
	}

	/** The update service. */
	public Service updateService() {
		return new Service(API + "update/check");
	}

	/** A service URL, with the platform's common parameters on request. */
	public static class Service {
		private final String url;

		Service(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		/** The URL with the named parameters (location, lang, pid) as its query. */
		public String getUrl(String names) {
			Uri.Builder b = Uri.parse(url).buildUpon();
			for (String name : names.split(",")) {
				b.appendQueryParameter(name, "location".equals(name) ? Beldelin.getLocation()
						: "lang".equals(name) ? Locale.getDefault().getLanguage()
						: "pid".equals(name) ? Beldelin.getProductId() : "");
			}
			return b.build().toString();
		}
	}
}
