/*
 * Static helpers shared by the platform and adapters. openUrl sends form or raw bodies over
 * HttpURLConnection and returns the reply as UTF-8 text. des wraps DES/ECB with PKCS5 padding.
 * saveData and readData share one private SharedPreferences file through the static appContext,
 * which saveData or the proxy's init must set before readData returns stored values.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Helpers of the platform layer: log, JSON, HTTP, application info, DES/Base64 and a small key-value store.
 */
public class BeldelinUtil {
	/**
	 * Name of the SharedPreferences file used by saveData and readData.
	 */
	private static final String DATA = "BeldelinData";
	/** Kept by saveData and the proxy's init, so that readData needs no Context. */
	static Context appContext;

	public static void logd(String tag, String msg) {
		// String.valueOf lets a null message be logged as "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}

	/** Items come as key":"value; each is quoted and joined into {"k":"v",...}. */
	public static String listToJson(List<String> list) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			// The items ["appid\":\"7", "token\":\"x"] give {"appid":"7","token":"x"}. An empty
			// list gives "{}".
			sb.append('"').append(list.get(i)).append('"');
		}
		return sb.append('}').toString();
	}

	/** params go into the query (GET) or the form body (POST); body is sent as is when params are null. */
	public static String openUrl(String url, String method, Bundle params, String body) throws IOException {
		// Empty when params is null or empty, and then no query is added to a GET.
		String query = encode(params);
		if ("GET".equalsIgnoreCase(method) && query.length() > 0) {
			// An existing query is extended with "&". For example "a?x=1" plus "k=v" becomes
			// "a?x=1&k=v".
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(method);
		if ("POST".equalsIgnoreCase(method)) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			// A POST with params sends the encoded form. Without params it sends body, or nothing
			// when body is null.
			out.write((params != null ? query : body == null ? "" : body).getBytes("UTF-8"));
			out.close();
		}
		try {
			// HttpURLConnection throws IOException here for error statuses. The finally block
			// still disconnects.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(Bundle params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are percent-encoded. A null value is sent as the text "null".
				sb.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(params.get(key))));
			}
		}
		return sb.toString();
	}

	public static String getApplicationVersion(Activity activity) {
		try {
			String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			// A package without versionName gives "".
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getApplicationName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static int getApplicationIcon(Context context) {
		return context.getApplicationInfo().icon;
	}

	public static Intent getLauncherIntent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// With no launcher activity, a bare ACTION_MAIN intent limited to this package is
		// returned.
		return intent != null ? intent : new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
	}

	/** A manifest meta-data value as text, or null. */
	public static String getMetadata(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Any meta-data type, a number too, is returned as its text. A missing key gives null,
			// not "null".
			return info.metaData == null || info.metaData.get(key) == null ? null : String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getResourcesString(Context context, String resName) {
		int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
		// getIdentifier answers 0 for an unknown name, which becomes "".
		return id == 0 ? "" : context.getString(id);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getDeviceUuid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// nameUUIDFromBytes gives an MD5-based version 3 UUID. The same package and ANDROID_ID
		// always yield the same id.
		return UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes()).toString();
	}

	public static byte[] desEncrypt(byte[] data, String key) throws Exception {
		return des(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] desDecrypt(byte[] data, String key) throws Exception {
		return des(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] des(int mode, byte[] data, String key) throws Exception {
		// PKCS5 padding rounds output up to whole 8-byte blocks: 5 bytes encrypt to 8, and 8 bytes
		// to 16.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses only the key's first 8 UTF-8 bytes and throws InvalidKeyException when
		// there are fewer.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher.doFinal(data);
	}

	public static String base64Encode(byte[] data) {
		// NO_WRAP keeps the output on one line.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] base64Decode(String data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}

	public static void saveData(Context context, String key, String value) {
		// Storing the application context lets readData work later without one.
		appContext = context.getApplicationContext();
		appContext.getSharedPreferences(DATA, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String readData(String key) {
		// Returns "" both before any context is known and for a missing key.
		return appContext == null ? "" : appContext.getSharedPreferences(DATA, Context.MODE_PRIVATE).getString(key, "");
	}
}
