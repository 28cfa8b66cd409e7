// Stand-in for the HDSDK (hdg) channel SDK: a local sign-in and billing service.
package com.hdsdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** Answers in the SDK's JSON form; the token is made from the package name; orders always fail. */
public class HDSDK {
	private static String appName;
	private static int sessions;

	public static void init(Activity activity, SDKListener listener) {
		appName = activity.getPackageName();
		listener.onComplete(result("success", null, null));
	}

	public static void Login(SDKListener listener) {
		listener.onComplete(appName == null ? result("fail", null, null)
				: result("success", "access_token", Integer.toHexString((appName + (++sessions)).hashCode())));
	}

	public static void ChangeAccount(SDKListener listener) {
		Login(listener);
	}

	public static void Exit(SDKListener listener) {
		listener.onComplete(result("exit", "bounced", "false"));
	}

	public static void Order(int amount, String productId, String productName, String extra, String notifyUrl, String serverId, String roleName, Object reserved, SDKListener listener) {
		listener.onComplete(result("fail", "reason", "no billing"));
	}

	public static void LoginReport(String uid, String serverId) {
	}

	public static void CreateRoleReport(String uid, String roleId, String serverName, String roleName) {
	}

	public static void UpGradeReport(String uid, String roleId, String level) {
	}

	public static void SubmitData(String roleId, String roleName, long level, long createTime, String serverId, String serverName) {
	}

	public static void ActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void NewInstance(Intent intent) {
	}

	public static void Start() {
	}

	public static void Resume() {
	}

	public static void Pause() {
	}

	public static void Stop() {
	}

	public static void ReStart() {
	}

	public static void Destroy() {
	}

	private static JSONObject result(String message, String key, String value) {
		try {
			JSONObject json = new JSONObject().put("message", message);
			return key == null ? json : json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
