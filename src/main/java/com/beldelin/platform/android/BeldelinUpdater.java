/*
 * Singleton that asks an update service whether a newer app version exists and shows an update
 * dialog. checkAutoUpdate, driven by the "autoUpdate" meta-data, sets the app id and resets state;
 * checkUpdate needs that app id and adds a completion callback and a progress dialog.
 * requestUpdate sends a GET on a background executor, making at most three attempts five seconds
 * apart, then reads a cached response on later calls. parseResponse caches a successful response,
 * compares versions and posts the dialog at most once. callback delivers a result code to the
 * completion callback on the UI thread.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUpdater{
	private static final BeldelinUpdater INSTANCE = new BeldelinUpdater();
	static String TAG = "BeldelinUpdater";
	/**
	 * Weak, so the activity can still be collected; each step checks get() for null and stops
	 * quietly when it is gone.
	 */
	WeakReference<Activity> activityRef;
	BeldelinLang lang;
	
	private int retryCount = 0;
	/**
	 * Once a dialog is posted, requestUpdate does nothing until checkAutoUpdate resets this flag.
	 */
	private boolean dialogShown = false;
	private String currentVersion = "";
	private Callback completionCallback;
	private String mAppId;
	private ExecutorService executor;
	
	static BeldelinUpdater getInstance(){
		return INSTANCE;
	}
	
	private BeldelinUpdater(){}
	
	final void checkAutoUpdate(final Activity activity){
		String appid = BeldelinConf.getMetaData("autoUpdate");
		// "true" means the package name; "null", "false" or empty disables the check; any other
		// value is used as the app id.
		if(!"null".equals(appid) && !"false".equals(appid) && !TextUtils.isEmpty(appid)){
			if("true".equals(appid)){
				appid = activity.getPackageName();
			}
			
			BeldelinUtil.logd(TAG, "autoUpdate:" + appid);
			mAppId = appid;
			this.retryCount = 0;
			this.dialogShown = false;
			this.lang = BeldelinLang.getInstance();
			this.activityRef = new WeakReference<Activity>(activity);
			this.currentVersion = BeldelinUtil.getApplicationVersion(activity);
			// The automatic check has no completion callback, so its results are only logged.
			this.completionCallback = null;
			
			requestUpdate();
		}
	}
	
	final void checkUpdate(final Activity activity, Callback completion) {
		this.completionCallback = completion;
		this.lang = BeldelinLang.getInstance();
		this.activityRef = new WeakReference<Activity>(activity);
		// Without an app id from an earlier enabled checkAutoUpdate, code 0 is reported at once.
		if(TextUtils.isEmpty(mAppId)){
			callback(0, "Don't need update.");
			return;
		}
		if(!dialogShown){
			BeldelinToastUtil.showProgressDialog(activity, "", lang.loading());
		}
		requestUpdate();
	}
	
	private void requestUpdate(){
		// retryCount is reset only in checkAutoUpdate, so once three attempts are used,
		// checkUpdate goes straight to the cached response.
		if(activityRef.get() != null && !dialogShown){
			if (TextUtils.isEmpty(BeldelinConf.getConf().updateService().getUrl())) {
				callback(1, "request url is empty.");
				
			} else if (retryCount >= 3){
				// After three attempts, fall back to the last cached response.
				try {
					SharedPreferences sp = activityRef.get().getSharedPreferences(TAG, Context.MODE_PRIVATE);
					String jsonString = sp.getString("resp", "");
					parseResponse(jsonString);
					
				} catch (JSONException e) {
					BeldelinUtil.logd(TAG, ":JSONException:" + e.getMessage());
					// A missing or malformed cache ends with code 2.
					callback(2, ":JSONException:" + e.getMessage());
				}
			} else {
				// Counted before the worker runs: a failed first attempt leaves 1 and retries, and
				// a failed third attempt leaves 3 and reports code 3.
				retryCount++;
				if(executor == null){
					executor = Executors.newCachedThreadPool();
				}
				
				executor.execute(new Runnable() {
					public void run() {
						try {
							String urlPara = BeldelinConf.getConf().updateService().getUrl("location,lang,pid") + "&appid="  + mAppId + "&currentVersion=" + currentVersion;
							String response = BeldelinUtil.openUrl(urlPara, "GET", null, "");
							// JSON errors from parseResponse are caught below as well, so a
							// malformed reply is retried like a network error.
							parseResponse(response);
							
						} catch (Exception e) {
							BeldelinUtil.logd(TAG, ":onException:" + e.getMessage());
							if(retryCount < 3){
								try {
									// The retry sleeps and then recurses on the same worker
									// thread.
									Thread.sleep(5 * 1000);
								} catch (InterruptedException ie) {}
								
								requestUpdate();
								
							} else {
								callback(3, ":onException:" + e.getMessage());
							}
						}
					}
				});
			}
		}
	}
	
	private void parseResponse(String result) throws JSONException{
		if (activityRef.get() == null) {
			return;
		}
		JSONObject json = BeldelinUtil.parseJson(result);
		int retcode = json.getInt("retcode");
		String retMsg = json.getString("retmsg");
		if (retcode == 0){
			JSONObject data = json.getJSONObject("data");
			final String latestVersion = data.getString("last_version");
			final boolean forceUpdate = data.getBoolean("force_update");
			final int updateType = data.getInt("update_type");
			final String updateUrl = data.getString("update_url");
			final String message = data.getString("update_notice");
			
			SharedPreferences sp = activityRef.get().getSharedPreferences(BeldelinUpdater.TAG, Context.MODE_PRIVATE);
			// Only replies with retcode 0 are cached, and commit writes synchronously on the
			// worker.
			sp.edit().putString("resp", result).commit();
			
			if(isNewerVersion(latestVersion, currentVersion)){
				// When no update is needed, the progress dialog is hidden by callback instead.
				BeldelinToastUtil.hideProgressDialog();
				if (activityRef.get() != null && !dialogShown) {
					// Set before posting, so a second reply cannot queue another dialog.
					dialogShown = true;
					activityRef.get().runOnUiThread(new BeldelinUpdateDialogTask(this, message, forceUpdate, updateType, latestVersion, updateUrl));
				}
			} else {
				callback(0, "Don't need update");
			}
		} else {
			callback(2, retMsg);
		}
	}
	
	final void callback(final int code, final String retMsg){
		BeldelinUtil.logd(TAG, "callback:" + code + ":retMsg:" + retMsg + ":" + completionCallback);
		// When the activity is gone, nothing is delivered and the callback stays registered.
		if(activityRef.get() != null){
			activityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					BeldelinToastUtil.hideProgressDialog();
					
					if (completionCallback != null) {
						synchronized (completionCallback) {
							completionCallback.onComplete(code, retMsg);
							// Cleared after the first delivery, so each registered callback fires
							// at most once; later codes are only logged.
							completionCallback = null;
						}
					}
				}
			});
		}
	}
	
	/**
	 * Compares dotted numeric parts left to right, treating missing parts as 0: "1.10" against
	 * current "1.2" compares 10 with 2 and returns true, while "1.2.0" against "1.2" is equal and
	 * returns false. A part that does not parse ends the loop, leaving false unless an earlier
	 * part was higher.
	 */
	private static boolean isNewerVersion(String lastVersion, String currentVersion) {
		boolean ret = false;
		if (lastVersion == null || "".equals(lastVersion)) {
			return false;
		}
		String[] local = currentVersion.split("\\.");
		String[] remote = lastVersion.split("\\.");
		int length = local.length > remote.length ? local.length : remote.length;
		
		for (int i = 0; i < length; i++) {
			try {
				int first = i >= local.length ? 0 : Integer.parseInt(local[i]);
				int second = i >= remote.length ? 0 : Integer.parseInt(remote[i]);
				if (second > first) {
					ret = true;
					break;
				} else if (second < first) {
					ret = false;
					break;
				}
			} catch (Exception e) {
				break;
			}
		}
		return ret;
	}
	
	public interface Callback {
		void onComplete(int code, String msg);
	}
}
