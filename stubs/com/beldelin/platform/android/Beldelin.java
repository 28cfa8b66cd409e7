/*
 * Stand-in for the Beldelin platform's remote account, billing and Facebook service (the
 * vendor's client class and its servers are not available). Accounts live in the app's own
 * prefs: a registered name signs in only with its password, any other non-empty pair is taken
 * as a new account. Ids and tokens are made from the input. Orders are never paid.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class Beldelin {
	private static final String STORE = "BeldelinStandIn";

	private static BeldelinEntity session;
	private static String payExtra;
	private static List<String> payOrderExt;

	public interface initCallback {
		void onComplete(int code, Object msg);
	}

	public interface LoginListener {
		void onComplete(int code, String msg, BeldelinEntity entity);
	}

	public interface RegistListener {
		void onComplete(int code, String msg, BeldelinEntity entity);
	}

	public interface ChangePwdListener {
		void onComplete(int code, String msg, BeldelinEntity entity);
	}

	public interface BindListener {
		void onComplete(int code, String msg, BeldelinEntity entity);
	}

	public interface GetOrderListener {
		void onComplete(int code, String msg, BeldelinDataEntity data);
	}

	public interface PurchaseDialogListener {
		void onComplete(int code, String msg);
	}

	public interface ExitCallback {
		void onComplete();

		void onNodialog();
	}

	public interface DialogListener {
		void onComplete(int code, String msg);
	}

	public interface FbInviteListener {
		void onSuccess(Bundle values);

		void onError(String error);

		void onCancel();
	}

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onFileNotFoundException(FileNotFoundException e);

		void onMalformedURLException(MalformedURLException e);
	}

	public interface GetServerListListener {
		void onComplete(int code, String msg, ArrayList<BeldelinServerListEntity> list, String extra);
	}

	public interface DownloadListener {
		void onChangeStat(int statCode, String message);
	}

	public interface LogoutListener {
		void onLogout(String msg);
	}

	public interface PurchaseListener {
		void onComplete(int code, String msg);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void answer(final LoginListener l, final int code, final String msg, final BeldelinEntity e) {
		post(new Runnable() {
			public void run() {
				l.onComplete(code, msg, e);
			}
		});
	}

	private static void answer(final RegistListener l, final int code, final String msg, final BeldelinEntity e) {
		post(new Runnable() {
			public void run() {
				l.onComplete(code, msg, e);
			}
		});
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	private static String idOf(String name) {
		return String.valueOf(name.hashCode() & 0x7fffffff);
	}

	/** Starts a session for the name; the token is made from the name, id and password. */
	private static BeldelinEntity signIn(String name, String pwd, String thirdPartyData) {
		BeldelinEntity e = new BeldelinEntity();
		e.setUname(name);
		e.setUserId(idOf(name));
		e.setKLSSO(Integer.toHexString((name + ":" + pwd).hashCode()) + "." + e.getUserId());
		e.setThirdPartyData(thirdPartyData);
		session = e;
		return e;
	}

	private static String missing(String name, String pwd) {
		if (TextUtils.isEmpty(name)) {
			return "Please enter your account (email)";
		}
		return TextUtils.isEmpty(pwd) ? "Please enter your password" : null;
	}

	public static void login(Context context, String name, String pwd, LoginListener listener) {
		String error = missing(name, pwd);
		String saved = error == null ? store(context).getString("pwd_" + name, null) : null;
		if (error != null) {
			answer(listener, 1, error, null);
		} else if (saved != null && !saved.equals(pwd)) {
			answer(listener, 5, "Wrong account or password", null);
		} else {
			answer(listener, 0, "success", signIn(name, pwd, null));
		}
	}

	public static void regist(Context context, String name, String pwd, RegistListener listener) {
		String error = missing(name, pwd);
		if (error != null) {
			answer(listener, 1, error, null);
		} else if (store(context).contains("pwd_" + name)) {
			answer(listener, 2, "This account (email) is already registered", null);
		} else {
			store(context).edit().putString("pwd_" + name, pwd).apply();
			answer(listener, 0, "success", signIn(name, pwd, null));
		}
	}

	/** Guest account of this device. */
	public static void autoRegist(Context context, RegistListener listener) {
		String name = idOf(BeldelinUtil.getDeviceUuid(context)) + "@mobile";
		answer(listener, 0, "success", signIn(name, "", null));
	}

	public static void thirdPartyLogin(Activity activity, String jsonData, String channel, boolean debug, RegistListener listener) {
		if (TextUtils.isEmpty(jsonData) || TextUtils.isEmpty(channel)) {
			answer(listener, 1, "Missing channel login data", null);
			return;
		}
		answer(listener, 0, "success", signIn(idOf(channel + jsonData) + "@" + channel, jsonData, jsonData));
	}

	public static void changePassword(Context context, final String name, String oldPwd, String newPwd, final ChangePwdListener listener) {
		String error = missing(name, TextUtils.isEmpty(oldPwd) ? oldPwd : newPwd);
		String saved = store(context).getString("pwd_" + name, null);
		final int code = error != null ? 1 : saved != null && !saved.equals(oldPwd) ? 5 : 0;
		final String msg = code == 1 ? error : code == 5 ? "Wrong password" : "success";
		final BeldelinEntity e = code == 0 ? signIn(name, newPwd, null) : null;
		if (code == 0) {
			store(context).edit().putString("pwd_" + name, newPwd).apply();
		}
		post(new Runnable() {
			public void run() {
				listener.onComplete(code, msg, e);
			}
		});
	}

	/** Turns the signed-in (guest) account into a named one. */
	public static void bind(Context context, String name, String pwd, final BindListener listener) {
		String error = session == null ? "Please sign in first" : missing(name, pwd);
		if (error == null && store(context).contains("pwd_" + name)) {
			error = "This account is already registered";
		}
		final String msg = error == null ? "success" : error;
		if (error == null) {
			store(context).edit().putString("pwd_" + name, pwd).apply();
		}
		final BeldelinEntity e = error == null ? signIn(name, pwd, null) : null;
		post(new Runnable() {
			public void run() {
				listener.onComplete(e == null ? 1 : 0, msg, e);
			}
		});
	}

	public static void logout(Context context) {
		session = null;
	}

	public static boolean isLogin() {
		return session != null;
	}

	public static String getUname() {
		return session == null ? "" : session.getUname();
	}

	public static String getUserId() {
		return session == null ? "" : session.getUserId();
	}

	public static String getKLSSO() {
		return session == null ? "" : session.getKLSSO();
	}

	private static Bundle meta() {
		return BeldelinProxy.getInstance().getMetaData();
	}

	public static String getServerId() {
		return String.valueOf(meta().getInt("Beldelin.serverId", 1));
	}

	public static String getLocation() {
		return meta().getString("Beldelin.location", "");
	}

	public static String getProductId() {
		return meta().getString("Beldelin.productId", "");
	}

	public static boolean isDebug() {
		return meta().getBoolean("Beldelin.debugMode");
	}

	public static void prepareSingleChannelPurchase(Activity activity, String extra, PurchaseDialogListener listener) {
		payExtra = extra;
	}

	public static void setPayOrderExt(List<String> ext) {
		payOrderExt = ext;
	}

	public static String getPayInterfaceUrl(String relPath) {
		return BeldelinConf.API + relPath;
	}

	/** Billing is not available: every order answers unpaid. */
	public static void getOrder(String channel, final GetOrderListener listener) {
		BeldelinUtil.logd("Beldelin", "getOrder " + channel + " " + payExtra + " " + payOrderExt + ": unpaid");
		post(new Runnable() {
			public void run() {
				listener.onComplete(1, "UNPAID: payment is not available", new BeldelinDataEntity("{}"));
			}
		});
	}

	/** Reads the list from the platform's server-list page. */
	public static void getServerList(Activity activity, final GetServerListListener listener, final boolean debug) {
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<BeldelinServerListEntity> list = new ArrayList<BeldelinServerListEntity>();
				int code;
				String msg;
				try {
					JSONObject json = BeldelinUtil.parseJson(BeldelinUtil.openUrl(BeldelinConf.API + "server/list", "GET", null, ""));
					code = json.getInt("retcode");
					msg = json.getString("retmsg");
					JSONArray data = json.optJSONArray("data");
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject s = data.getJSONObject(i);
						if (debug || !s.optBoolean("test")) {
							list.add(new BeldelinServerListEntity(s.getString("server_name"), s.getString("region_id")));
						}
					}
				} catch (Exception e) {
					code = 1;
					msg = String.valueOf(e);
				}
				final int c = code;
				final String m = msg;
				post(new Runnable() {
					public void run() {
						listener.onComplete(c, m, list, "");
					}
				});
			}
		}).start();
	}

	public static void redirectUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Facebook account of this device; the entity's third-party data is its access token. */
	public static void facebookAppLogin(Activity activity, LoginListener listener) {
		String fbId = idOf(BeldelinUtil.getDeviceUuid(activity));
		String token = "fb." + Integer.toHexString((fbId + activity.getPackageName()).hashCode());
		answer(listener, 0, "success", signIn(fbId + "@facebook", token, token));
	}

	/** Answers the post id, made from the feed. */
	public static void facebookPublishFeed(Context context, String name, String description, String link, String picture, final DialogListener listener) {
		final boolean ok = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(link);
		final String msg = ok ? idOf(getUserId() + name + description + link + picture) : "Nothing to share";
		post(new Runnable() {
			public void run() {
				listener.onComplete(ok ? 0 : -1, msg);
			}
		});
	}

	public static void facebookSendRequestByIds(Activity activity, String message, String title, ArrayList<String> ids, final FbInviteListener listener) {
		final Bundle values = new Bundle();
		values.putString("request", idOf(title + message + ids));
		for (int i = 0; i < ids.size(); i++) {
			values.putString("to[" + i + "]", ids.get(i));
		}
		post(new Runnable() {
			public void run() {
				if (values.size() > 1) {
					listener.onSuccess(values);
				} else {
					listener.onError("No friend chosen");
				}
			}
		});
	}

	public static void asyncRequest(final String url, final Bundle params, final String method, final RequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					listener.onComplete(BeldelinUtil.openUrl(url, method, params, ""));
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}).start();
	}

	/** Hands the APK to the system download manager; -101 asks the caller to use the browser. */
	public static void downloadApk(Activity activity, String version, String url, boolean silent, DownloadListener listener) {
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null) {
			listener.onChangeStat(-101, "No download manager");
			return;
		}
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
					.setTitle(BeldelinUtil.getApplicationName(activity) + " " + version)
					.setMimeType("application/vnd.android.package-archive")
					.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, activity.getPackageName() + "-" + version + ".apk");
			listener.onChangeStat(0, String.valueOf(dm.enqueue(request)));
		} catch (RuntimeException e) {
			listener.onChangeStat(-101, String.valueOf(e));
		}
	}
}
