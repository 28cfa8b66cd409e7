/*
 * Runs a transparent, untitled, landscape screen that fetches share content from the server,
 * publishes it as a Facebook feed, and then reports the result back. onCreate sets up the window
 * and a progress dialog, then init requests "get_feed_info". If the reply holds a "data" object
 * with the four feed fields, the parsing and publishing are posted to mHandler. A zero result code
 * from the publish dialog stores its message in requestid, and uploadResult sends it to
 * "feed_log". Every error path shows the share-error toast and finishes the screen.
 */
package com.beldelin.sns.channel.facebook.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.common.BeldelinActivityControl;
import com.beldelin.sns.channel.facebook.BeldelinSnsConf;
import com.beldelin.sns.channel.facebook.BeldelinSnsLang;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class BeldelinFbShareActivity extends BeldelinActivityControl{
	private String TAG="BeldelinFbShareActivity";

	/**
	 * Host activity taken from the inherited activity field in onCreate; all toasts, dialogs and
	 * finish calls go through it.
	 */
	private Activity mActivity;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates this object, so posted
	 * runnables run on that thread rather than on the network callback's thread.
	 */
	private Handler mHandler=new Handler();
	private ProgressDialog progressDialog;
	/**
	 * Set only by a successful publish and read by uploadResult right after.
	 */
	private String requestid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before the progress dialog is built and before init, because every
		// callback below dereferences it.
		mActivity=activity;
		progressDialog=new ProgressDialog(mActivity);
		progressDialog.setMessage(BeldelinSnsLang.getInstance().loadingMsg());
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Alpha 0 makes the window background fully transparent, so only the dialogs show.
		mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Only switches when the orientation is not already fixed landscape; sensor landscape
		// still lets the device flip between the two landscape sides.
		if (mActivity.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}


		this.init();
	}

	private void init() {
		if(progressDialog!=null)
			progressDialog.show();
		// Request URL for the "get_feed_info" action comes from the config; no extra parameters
		// are sent.
		String url=BeldelinSnsConf.instance().getActUrl("get_feed_info");
		Beldelin.asyncRequest(url, new Bundle(),"GET",new Beldelin.RequestListener() {

			@Override
			public void onMalformedURLException(
					MalformedURLException exception) {
				BeldelinUtil.logd(TAG, "网络加载错误"+exception.getMessage());
				BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().fbShareErrorMsg());

			}

			@Override
			public void onIOException(IOException exception) {
				BeldelinUtil.logd(TAG, exception.getMessage());
				BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().fbShareErrorMsg());
				// The dialog is dismissed before finish so it does not outlive the screen.
				progressDialog.dismiss();
				mActivity.finish();
			}

			@Override
			public void onFileNotFoundException(
					FileNotFoundException exception) {
				BeldelinUtil.logd(TAG, exception.getMessage());
				BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().fbShareErrorMsg());
				progressDialog.dismiss();
				mActivity.finish();
			}

			@Override
			public void onComplete(final String response) {
				BeldelinUtil.logd(TAG, "分享内容："+response);
				// A reply that is too short or lacks the feed name ends the screen here.
				if(response.length() < 3 || !response.contains("beldelin_fb_feed_name")){
					BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().checkYourConnection());
					progressDialog.dismiss();
					mActivity.finish();
					return;
				}

				// The Message only carries the response into the runnable. Posting moves the JSON
				// parsing and the publish dialog onto the handler's thread.
				final Message msg=mHandler.obtainMessage();
				msg.obj=response;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						try {
							String jsonString=(String) msg.obj;
							JSONObject json = BeldelinUtil.parseJson(jsonString);
							// The reply needs a "data" object with all four feed keys. A missing
							// key throws and ends the screen with the error toast.
							JSONObject object = json.getJSONObject("data");
							String name = object.getString("beldelin_fb_feed_name");
							String description = object.getString("beldelin_fb_feed_description");
							String link =object.getString("beldelin_fb_feed_link");
							String picture =object.getString("beldelin_fb_feed_picture");
							// Result codes -1 and -2 show the error toast. Code 0 shows success
							// and uploads msg as requestid. Any other code finishes without a
							// toast.
							Beldelin.facebookPublishFeed(mActivity, name, description,
									link, picture, new Beldelin.DialogListener() {

										@Override
										public void onComplete(int rescode, String msg) {
											if(-2 == rescode || -1 == rescode) {
												BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().fbShareErrorMsg());
											}else if(rescode==0) {
												BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().fbShareSuccessMsg());
												// Must be set before uploadResult, which reads the
												// field rather than taking a parameter.
												requestid=msg;
												uploadResult();
											}
											// The screen finishes for every code; the feed_log
											// request started above completes on its own
											// afterwards.
											mActivity.finish();
										}
									});
						} catch (Exception e) {
							BeldelinUtil.logd(this.getClass().getSimpleName(), e.getMessage());
							BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().fbShareErrorMsg());
							progressDialog.dismiss();
							mActivity.finish();
						}

					}
				});
			}
		});
	}


	/**
	 * Sends requestid as a parameter of the "feed_log" URL. The outcome only affects toasts and
	 * logs, so a failed report never blocks the flow.
	 */
	private void uploadResult() {
		Bundle bundle = new Bundle();
		bundle.putString("requestid", requestid);
		Beldelin.asyncRequest(BeldelinSnsConf.instance().getActUrl("feed_log", bundle),new Bundle(),"GET", new Beldelin.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException exception) {
				BeldelinUtil.logd(this.getClass().getSimpleName(), "MalformedURLException"+exception.getLocalizedMessage());
			}

			@Override
			public void onIOException(IOException exception) {
				BeldelinUtil.logd(this.getClass().getSimpleName(), "IOException"+exception.getLocalizedMessage());
			}

			@Override
			public void onFileNotFoundException(
					FileNotFoundException exception) {
				BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().fbShareErrorMsg());
			}

			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd(this.getClass().getSimpleName(), response);
				try {
					// Replies without "retcode" are ignored. A retcode that is not an int throws
					// and is only logged, and only 0 shows the success toast.
					if(response.contains("retcode")){
						JSONObject json = new JSONObject(response);
						int retcode = json.getInt("retcode");
						if(retcode==0){
							BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().fbShareSuccessMsg());
						}

					}
				} catch (Exception e) {
					BeldelinUtil.logd(this.getClass().getSimpleName(), e.getLocalizedMessage());
				}

			}
		});
	}


	/**
	 * Any key press counts as cancelling the share. It shows the error toast and finishes, then
	 * still passes the key to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BeldelinToastUtil.showMessage(mActivity, BeldelinSnsLang.getInstance().fbShareErrorMsg());
		mActivity .finish();
		return super.onKeyDown(keyCode, event);
	}



}
