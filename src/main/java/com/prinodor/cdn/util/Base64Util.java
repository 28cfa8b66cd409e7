package com.prinodor.cdn.util;

import android.util.Base64;

/** Base64 text of the CDN payloads, on one line. */
public class Base64Util {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.NO_WRAP);
	}
}
