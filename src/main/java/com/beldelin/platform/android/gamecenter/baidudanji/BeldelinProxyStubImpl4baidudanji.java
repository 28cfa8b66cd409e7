/*
 * Adapts the Beldelin platform's lifecycle, init, login, exit and purchase calls onto the
 * DKPlatform SDK. init must run first, because it stores the BeldelinProxy singleton that onResume
 * and reLogin later read. init signals its callback only when the SDK init response carries
 * function_code 5001. onPause records a timestamp that onResume compares against before it shows
 * the SDK pause screen. Purchases first fetch an order id from Beldelin, then open the SDK pay
 * center on the UI thread and turn its status code into a listener result code.
 */
package com.beldelin.platform.android.gamecenter.baidudanji;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKCMGBData;
import com.duoku.platform.single.item.DKCMMMData;
import com.duoku.platform.single.item.GamePropsInfo;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the Beldelin platform calls to the DKPlatform single-player SDK; login uses Beldelin
 * auto-registration and payment goes through the SDK pay center.
 */
public class BeldelinProxyStubImpl4baidudanji implements BeldelinProxyStub {
	/**
	 * Assigned in init; onResume and reLogin dereference it without a null check, so they depend
	 * on init having run first.
	 */
	private BeldelinProxy beldelinProxy;
	/**
	 * Wall-clock milliseconds of the most recent onPause. It stays 0 until the first pause, and
	 * onResume's 0L check uses that to skip the pause screen on the very first resume.
	 */
	private long lastPauseTime;
	
	@Override
	public void onCreate(Application application) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "onDestroy");
		// Stops the SDK service that the exit path also stops, so it is shut down whichever way
		// the activity ends.
		DKPlatform.getInstance().stopSuspenstionService(activity);
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "onPause");
		DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
		// Taken after the statistics pause so onResume measures the time spent in the background,
		// e.g. a pause at 10000 and a resume at 11500 gives 1500 > 1000, so the pause screen is
		// shown.
		lastPauseTime = System.currentTimeMillis();
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "onRestart");
	}

	@Override
	public void onResume(final Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "onResume");
		DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
		// Show the pause dialog only after the game was in the background for more than a second
		if (beldelinProxy.getMetaData().getBoolean("Beldelin.baidudanji.showPause") && lastPauseTime != 0L && System.currentTimeMillis() - lastPauseTime > 1000L) {
			// The response is ignored; the pause call has no effect on this class's state.
			DKPlatform.getInstance().bdgamePause(activity, new IDKSDKCallBack() {
				@Override
				public void onResponse(String json) {
				}
			});
		}
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "onStop");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
		
	}

	@Override
	public void init(final Activity activity, final Beldelin.initCallback callback) {
		beldelinProxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "init:"+activity.getResources().getConfiguration().orientation);
		boolean isLandScape = beldelinProxy.getMetaData().getBoolean("Beldelin.baidudanji.isLandScape");
		boolean sdkpay = beldelinProxy.getMetaData().getBoolean("Beldelin.baidudanji.sdkpay");
		String mmAppId = beldelinProxy.getMetaData().getString("Beldelin.baidudanji.mmAppId");
		String mmAppKey = beldelinProxy.getMetaData().getString("Beldelin.baidudanji.mmAppKey");
		// mmData stays null unless both the id and the key are present in the metadata, and null
		// is then handed to the SDK as is.
		DKCMMMData mmData = null;
		if (mmAppId != null && mmAppKey != null) {
			mmData = new DKCMMMData(mmAppId, mmAppKey);
		}
		String gameName = beldelinProxy.getMetaData().getString("Beldelin.baidudanji.gameName");
		String gameId = beldelinProxy.getMetaData().getString("Beldelin.baidudanji.cpName");
		String areaId = beldelinProxy.getMetaData().getString("Beldelin.baidudanji.cpServerNum");
		// Likewise, gameBilling is built only when all three values are present; otherwise null is
		// passed.
		DKCMGBData gameBilling = null;
		if (gameName != null && gameId != null && areaId != null) {
			gameBilling = new DKCMGBData(gameName, gameId, areaId);
		}
		// The sdkpay flag picks the SDK mode, SDK_PAY when true and SDK_BASIC otherwise.
		DKPlatform.getInstance().init(activity, isLandScape, sdkpay ? DKPlatformSettings.SdkMode.SDK_PAY : DKPlatformSettings.SdkMode.SDK_BASIC,
				mmData,
				gameBilling, new IDKSDKCallBack() {
					@Override
					public void onResponse(String s) {
						JSONObject response;
						try {
							response = new JSONObject(s);
							// A response without function_code, or one that is not valid JSON,
							// throws and is swallowed below. Any code other than 5001 is also
							// ignored, so in those cases the init callback is never called.
							int function_code = response.getInt("function_code");
							if (function_code == 5001) {
								// Ads are initialised before the caller is told that init has
								// completed.
								BeldelinProxyStubImpl4baidudanji.this.initAds(activity);
								callback.onComplete(0, "init complete");
							}
						} catch (Exception e) {
							
						} 
					}
				});
	}
	
	/**
	 * Starts the SDK game module once the platform init has succeeded; its response is only
	 * logged.
	 */
	protected void initAds(final Activity activity) {
		DKPlatform.getInstance().bdgameInit(activity, new IDKSDKCallBack() {
			
			@Override
			public void onResponse(String response) {
				BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "bdgameInit:response="+response);
			}
		});
	}

	@Override
	public void exit(final Activity activity, final Beldelin.ExitCallback exitCallback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "exit");
		DKPlatform.getInstance().bdgameExit(activity, new IDKSDKCallBack() {
			@Override
			public void onResponse(String s) {
				try {
					// Failures here are swallowed so the exit callback and the process kill still
					// happen.
					DKPlatform.getInstance().stopSuspenstionService(activity);
				} catch(Exception e) {}
				// Must come before killProcess, because nothing runs after the process is killed.
				exitCallback.onComplete();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	public void doLogin(Activity activity, final Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "login");
		// The progress dialog stays up until autoRegist answers, and it is hidden before any
		// result code is forwarded unchanged.
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		Beldelin.autoRegist(activity, new Beldelin.RegistListener() {

			@Override
			public void onComplete(int code, String message, BeldelinEntity entity) {
				BeldelinToastUtil.hideProgressDialog();
				loginListener.onComplete(code, message, entity);
			}
		});
	}

	@Override
	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "reLogin");
		// Order matters: log out locally, notify any registered logout listener, then start a
		// fresh login through doLogin.
		Beldelin.logout(activity);
		if (beldelinProxy.logoutListener != null) {
			beldelinProxy.logoutListener.onLogout("success");
		}
		doLogin(activity, loginListener);
	}

	@Override
	public void purchase(final Activity activity, final String productId, final int amount, final int count, final String appdata, final Beldelin.PurchaseDialogListener purchaseListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "purchase:"+productId+","+amount+","+count+","+appdata);
		// Registers the appdata and the listener with Beldelin before the order request is made.
		Beldelin.prepareSingleChannelPurchase(activity, appdata, purchaseListener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		Beldelin.getOrder("baidudanji", new Beldelin.GetOrderListener() {
			@Override
			public void onComplete(int code, String message, BeldelinDataEntity info) {
				BeldelinToastUtil.hideProgressDialog();
				// A nonzero code from the order service is shown as a toast and passed straight to
				// the listener along with its message.
				if (code == 0) {
					String data = info.getData();
					try {
						JSONObject dataJSON = BeldelinUtil.parseJson(data);
						// A missing order_id throws JSONException, which the catch below reports
						// as -1.
						final String order = dataJSON.getString("order_id");
						// The pay center is launched from a Runnable posted to the activity's UI
						// thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The amount is divided by 100 as a float, so 600 gives "6.0" and
								// 1 gives "0.01".
								String money = String.valueOf(amount/100f);
								// The display name comes from the string resource
								// "beldelin_product_name_" plus the product id.
								String name = BeldelinUtil.getResourcesString(activity, "beldelin_product_name_"+productId);
								GamePropsInfo propsInfo = new GamePropsInfo(productId, money, name, order);
								// Only the props info and the callback are supplied; the four
								// other arguments are null.
								DKPlatform.getInstance().invokePayCenterActivity(activity, propsInfo, null, null, null, null, new IDKSDKCallBack() {
									
									@Override
									public void onResponse(String s) {
										BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "onResponse:"+s);
										try {
											JSONObject response = new JSONObject(s);
											// Mapping: 3010 gives 0; 3012 and 3014 give 2; 3011,
											// 3013, 3015 and any other code give 1.
											int remainCode = response.getInt("function_status_code");
											if (remainCode == 3010) {
												// The price returned by the SDK is only logged and
												// is never checked against the requested amount.
												String bd_order_price = response.optString("bd_order_price");
												purchaseListener.onComplete(0, "购买成功");
												BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "道具购买成功!\n金额:"+bd_order_price+"元");
											} else if (remainCode == 3015) {
												purchaseListener.onComplete(1, "用户透传数据不合法");
												BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "用户透传数据不合法");
											} else if (remainCode == 3014) {
												purchaseListener.onComplete(2, "支付中心关闭");
												BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "玩家关闭支付中心");
											} else if (remainCode == 3011) {
												purchaseListener.onComplete(1, "购买失败");
												BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "购买失败");
											} else if (remainCode == 3013) {
												purchaseListener.onComplete(1, "购买失败");
												BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "购买出现异常");
											} else if (remainCode == 3012) {
												purchaseListener.onComplete(2, "取消支付");
												BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "玩家取消支付");
											} else {
												purchaseListener.onComplete(1, "未知错误");
												BeldelinUtil.logd("KunlunProxyStubImpl4baidudanji", "未知情况");
											}
										} catch (Exception e) {
											// A response that is not JSON or lacks
											// function_status_code is reported as 1.
											purchaseListener.onComplete(1, "数据错误");
										}
									}
								});
							}
						});
					} catch (JSONException e) {
						BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
						purchaseListener.onComplete(-1, "生成订单失败，请稍后再试");
					}
				} else {
					BeldelinToastUtil.showMessage(activity, message);
					purchaseListener.onComplete(code, message);
				}
			}
		});
	}
}
