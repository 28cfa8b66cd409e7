/*
 * Builds action URLs from BeldelinConf.API plus "sns/facebook/" and the action name, with optional
 * query parameters, through one shared instance.
 */
package com.beldelin.sns.channel.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.beldelin.platform.android.BeldelinConf;

/**
 * URLs of the platform's Facebook actions (feed info, feed log, ...).
 */
public class BeldelinSnsConf {
	private static final BeldelinSnsConf INSTANCE = new BeldelinSnsConf();

	public static BeldelinSnsConf instance() {
		return INSTANCE;
	}

	public String getActUrl(String act) {
		return getActUrl(act, null);
	}

	/**
	 * Each Bundle entry becomes an encoded query parameter through String.valueOf, so a null value
	 * becomes "null"; for example, act "feed" with {id=7} gives API + "sns/facebook/feed?id=7".
	 */
	public String getActUrl(String act, Bundle params) {
		Uri.Builder b = Uri.parse(BeldelinConf.API + "sns/facebook/" + act).buildUpon();
		if (params != null) {
			for (String key : params.keySet()) {
				b.appendQueryParameter(key, String.valueOf(params.get(key)));
			}
		}
		return b.build().toString();
	}
}
