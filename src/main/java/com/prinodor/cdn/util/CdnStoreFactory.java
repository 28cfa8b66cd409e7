package com.prinodor.cdn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prinodor.cdn.CdnStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Keeps the self-update host list in SharedPreferences. */
public class CdnStoreFactory {
	public static CdnStore create(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("yaya_cdn", Context.MODE_PRIVATE);
		return new CdnStore() {
			@Override
			public void setHosts(List<String> hosts) {
				prefs.edit().putString("hosts", TextUtils.join(",", hosts)).apply();
			}

			@Override
			public List<String> getHosts() {
				String hosts = prefs.getString("hosts", null);
				// A new list on every call: YayaCdn appends the default hosts to it.
				return TextUtils.isEmpty(hosts) ? null : new ArrayList<>(Arrays.asList(hosts.split(",")));
			}
		};
	}
}
