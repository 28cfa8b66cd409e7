/*
 * Connects Beldelin platform calls to RSDKPlatform, turning each request into an RSDK call and
 * each RSDK callback into a Beldelin listener result with a numeric status. init reads keys and
 * the debug flag from beldelinProxy metadata and starts the RSDK. Login results go to
 * Beldelin.thirdPartyLogin with the RSDK user id and token. submitRoleInfo stores role fields and
 * builds the shared analyticsInfo, which purchase then fills with order data, so role info is
 * expected before a purchase. purchase first fetches an order id from Beldelin, then pays through
 * RSDK on the UI thread, while lifecycle methods log and forward to the RSDK singleton.
 */
package com.beldelin.platform.android.gamecenter.leishen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.rsdk.framework.controller.ExitListener;
import com.rsdk.framework.controller.InitListener;
import com.rsdk.framework.controller.PayListener;
import com.rsdk.framework.controller.impl.RSDKPlatform;
import com.rsdk.framework.controller.info.AnalyticsInfo;
import com.rsdk.framework.controller.info.ProductInfo;
import com.rsdk.framework.controller.info.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the Beldelin proxy calls to RSDKPlatform. init must run first, because it sets platform,
 * beldelinProxy and appKey, which the other methods use.
 */
public class BeldelinProxyStubImpl4leishen implements BeldelinProxyStub {
	/**
	 * Set by init; doLogin, exit and submitRoleInfo call through it, while the other methods call
	 * RSDKPlatform.getInstance() directly.
	 */
	private RSDKPlatform platform;
	BeldelinProxy beldelinProxy;
	boolean isDebug = false;
	/**
	 * Role fields start empty and keep the last value submitRoleInfo received for each key;
	 * purchase copies them into the ProductInfo, so a key never submitted is sent as an empty
	 * string.
	 */
	String roleId = "";
	String roleLevel = "";
	String roleName = "";
	String vipLevel = "";
	/**
	 * RSDK user id saved on each login success and later copied into analyticsInfo by
	 * submitRoleInfo.
	 */
	String userId = "";
	/**
	 * Created afresh by each submitRoleInfo call; purchase adds order fields to that same object
	 * before payAnalytics sends it.
	 */
	AnalyticsInfo analyticsInfo;
	/**
	 * Read from metadata in init and appended to every order's private data in purchase.
	 */
	String appKey ;
	@Override
	public void doLogin(final Activity activity, final Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "login");
		platform.login("", new com.rsdk.framework.controller.LoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				userId = userInfo.getUserId();
				List<String> paramList = new ArrayList();
				// Each entry already holds the inner quote-colon-quote separator, so a user id of
				// 42 yields the text uid":"42 before BeldelinUtil.listToJson turns the list into
				// loginData.
				paramList.add("uid\":\"" + userId);
				paramList.add("token\":\"" + userInfo.getToken());
				String loginData = BeldelinUtil.listToJson(paramList);
				// The Beldelin status, message and entity are handed unchanged to the caller's
				// listener; isDebug comes from init.
				Beldelin.thirdPartyLogin(activity, loginData, "leishen", isDebug,
						new Beldelin.RegistListener() {
							public void onComplete(int status, String msg,
									BeldelinEntity entity) {
								listener.onComplete(status, msg, entity);
								// The toolbar is shown only after the Beldelin login completes.
								// Account switch success and exit hide it again.
								RSDKPlatform.getInstance().showToolBar(1);
							}

						});
			}

			@Override
			public void onLoginFail(String msg) {
				// RSDK login failure and cancel map to statuses -101 and -102 with no entity.
				if (listener != null) {
					listener.onComplete(-101, "登录失败",
							null);
				}
			}

			@Override
			public void onLoginCancel(String msg) {
				if (listener != null) {
					listener.onComplete(-102, "取消登录",
							null);
				}
			}

			@Override
			public void onAccountSwitchCancel(String msg) {
				// Account-switch outcomes are passed to beldelinProxy.logoutListener as the
				// strings cancle, success and failed; nothing happens when no listener is set.
				if (beldelinProxy.logoutListener != null) {
					beldelinProxy.logoutListener.onLogout("cancle");
				}
			}

			@Override
			public void onAccountSwitchSuccess(String msg) {
				RSDKPlatform.getInstance().hideToolBar();
				if (beldelinProxy.logoutListener != null) {
					beldelinProxy.logoutListener.onLogout("success");
				}
			}

			@Override
			public void onAccountSwitchFail(String msg) {
				if (beldelinProxy.logoutListener != null) {
					beldelinProxy.logoutListener.onLogout("failed");
				}
			}
		});
	}

	@Override
	public void exit(Activity activity, final Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "exit");
		platform.exit(new ExitListener() {

			@Override
			public void onSdkExit() {
				// onSdkExit maps to callback.onComplete and onGameExit maps to
				// callback.onNodialog.
				callback.onComplete();
			}

			@Override
			public void onGameExit() {
				callback.onNodialog();
			}
		});
		// Runs right after platform.exit is called, without waiting for either exit callback.
		RSDKPlatform.getInstance().hideToolBar();
	}

	@Override
	public void init(Activity activity, final Beldelin.initCallback callback) {
		// Must come before the metadata reads below, which all go through beldelinProxy.
		this.beldelinProxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "init");
		// Beldelin.debugMode is forwarded to thirdPartyLogin on every login.
		isDebug = beldelinProxy.getMetaData().getBoolean("Beldelin.debugMode");
		platform = RSDKPlatform.getInstance();
		 appKey = beldelinProxy.getMetaData().getString(
				"Beldelin.leishen.appKey");
		String appSecret = beldelinProxy.getMetaData().getString(
				"Beldelin.leishen.appSecret");
		String privateKey = beldelinProxy.getMetaData().getString(
				"Beldelin.leishen.privateKey");
		// appSecret and privateKey are only passed to the RSDK here and not kept; the result
		// reaches the caller as 0 with finish or -1 with failed.
		platform.init(activity, appKey, appSecret, privateKey,
				new InitListener() {
					@Override
					public void onInitSuccess(String msg) {
						callback.onComplete(0,
								"finish");
					}

					@Override
					public void onInitFail(String msg) {
						callback.onComplete(-1,
								"failed");
					}
				});
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen",
				"onActivityResult: requestCode=" + requestCode
						+ ",resultCode=" + resultCode + ",data=" + data);
		// Uses the RSDK singleton rather than the platform field, as do the lifecycle methods
		// below.
		RSDKPlatform.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	@Override
	public void onCreate(Application application) {
		// Only logs; the RSDK is not touched before init.
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "onCreate");
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "onDestroy");
		RSDKPlatform.getInstance().onDestory();
	}

	public void onNewIntent(Activity activity, Intent intent) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "onNewIntent");
		RSDKPlatform.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "onPause");
		RSDKPlatform.getInstance().onPause();
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "onRestart");
		RSDKPlatform.getInstance().onRestart();
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "onResume");
		RSDKPlatform.getInstance().onResume();
	}

	public void onStart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "onStart");
		RSDKPlatform.getInstance().onStart();
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "onStop");
		RSDKPlatform.getInstance().onStop();
	}

	@Override
	public void purchase(final Activity activity, final String productName,
			final int price, final int rate, String extraInfo,
			final Beldelin.PurchaseDialogListener purchaseListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "purchase:" + productName + "," + price + "," + rate + ","
						+ extraInfo);
		// Runs after Beldelin.getOrder answers; a non-zero status is shown as a toast and passed
		// to purchaseListener unchanged.
		Beldelin.GetOrderListener getOrderIdListener = new Beldelin.GetOrderListener() {
			public void onComplete(int statusCode, String message,
					final BeldelinDataEntity entity) {
				// The progress dialog is hidden before any branch, so success, JSON error and
				// failure all clear it.
				BeldelinToastUtil.hideProgressDialog();
				if (statusCode == 0) {
					String data = entity.getData();
					try {
						JSONObject jobj = BeldelinUtil.parseJson(data);
						// A missing order_id makes getString throw JSONException, which is handled
						// below with a toast and status -1.
						final String orderId = jobj.getString("order_id");

						// The payment request is built and sent on the UI thread; purchase itself
						// returns as soon as getOrder is called.
						activity.runOnUiThread(new Runnable() {
							public void run() {

								int MI_RATE = 100;
								// Integer division turns price into whole units and drops any
								// remainder. For example, price 60050 with rate 10 gives wholePrice 600
								// and a coin number of 60. A rate of 0 throws ArithmeticException.
								int wholePrice = price / MI_RATE;
								ProductInfo productInfo = new ProductInfo();
								productInfo.setPrice(String.valueOf(wholePrice));
								productInfo.setProductName(productName);
								// The product id reuses the whole price, so two products of the
								// same price share an id.
								productInfo.setProductId(String.valueOf(wholePrice));
								productInfo.setCoinNum(String.valueOf(wholePrice/rate));
								productInfo.setProductCount("1");
								String productType = "";
								// Product type comes from the optional
								// Beldelin.leishen.productName metadata and is empty when that key
								// is absent.
								if (beldelinProxy.getMetaData().containsKey(
										"Beldelin.leishen.productName")) {
									productType = beldelinProxy.getMetaData()
											.getString(
													"Beldelin.leishen.productName");
								}
								productInfo.setProductType(productType);
								productInfo
										.setZoneId(Beldelin.getServerId());
								productInfo.setGameUserId(roleId);
								productInfo.setRoleUserName(roleName);
								productInfo.setRoleLevel(roleLevel);
								productInfo.setRoleVipLevel(vipLevel);
								productInfo
										.setCurrency("CNY");
								// Order id and appKey are joined with three underscores, so order
								// A1 under key K gives A1___K.
								String privateData = orderId + "___" + appKey;
								productInfo.setPrivateData(privateData);

								// analyticsInfo is the object submitRoleInfo built, so
								// submitRoleInfo must run before a purchase.
								analyticsInfo.setOrderID(orderId);
								analyticsInfo
										.setPrice(String.valueOf(wholePrice));
								analyticsInfo.setProductCount("1");
								analyticsInfo
										.setCoinNum(String.valueOf(wholePrice/rate));
								analyticsInfo.setProductType(productType);
								analyticsInfo
										.setCurrency("CNY");

								RSDKPlatform.getInstance().pay(productInfo,
										new PayListener() {

											// On success the caller gets 0 with the RSDK message,
											// and then the filled analyticsInfo is sent with
											// payAnalytics; fail and cancel give -1 and -2 with
											// fixed text and send no analytics.
											public void onPaySuccess(String msg) {
												BeldelinUtil.logd(
														"KunlunProxyStubImpl4leishen",
														msg);
												purchaseListener
														.onComplete(
																0,
																msg);
												RSDKPlatform
														.getInstance()
														.payAnalytics(
																analyticsInfo);
											}

											public void onPayFail(String msg) {
												BeldelinUtil.logd(
														"KunlunProxyStubImpl4leishen",
														msg);
												purchaseListener
														.onComplete(
																-1,
																"failed");
											}

											public void onPayCancel(String msg) {
												BeldelinUtil.logd(
														"KunlunProxyStubImpl4leishen",
														msg);
												purchaseListener
														.onComplete(
																-2,
																"cancle");
											}
										});
							}
						});

					} catch (JSONException e) {
						BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
						purchaseListener
								.onComplete(-1,
										"生成订单失败，请稍后再试");
					}
				} else {
					BeldelinToastUtil.showMessage(activity, message);
					purchaseListener.onComplete(statusCode, message);
				}
			}
		};
		// Starts the flow; everything else in purchase runs inside getOrderIdListener.
		Beldelin.getOrder("leishen", getOrderIdListener);
	}

	@Override
	public void reLogin(Activity activity, final Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "logout");
		// The onAccountSwitch callbacks in the login listener doLogin registers are the shown
		// handlers for switch outcomes.
		RSDKPlatform.getInstance().accountSwitch();
	}

	public void submitRoleInfo(Activity activity, Bundle data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4leishen", "submitRoleInfo");
		// Only keys present in the bundle overwrite a stored field, so partial updates keep
		// earlier values.
		if (data.containsKey("roleId")) {
			roleId = data.getString("roleId");
		}
		if (data.containsKey("roleName")) {
			roleName = data.getString("roleName");
		}
		if (data.containsKey("roleLevel")) {
			roleLevel = data.getString("roleLevel");
		}
		if (data.containsKey("vipLevel")) {
			vipLevel = data.getString("vipLevel");
		}
		String regTime = "";
		if (data.containsKey("roleCTime")) {
			// roleCTime is read as a long and sent as its decimal text, so 12345 becomes "12345";
			// regTime stays empty when the key is absent.
			regTime = String.valueOf(data.getLong("roleCTime"));
		}

		analyticsInfo = new AnalyticsInfo();
		analyticsInfo.setPlatformUserID(userId);
		analyticsInfo.setGameUserID(roleId);
		analyticsInfo.setGameUserName(roleName);
		analyticsInfo.setRoleLevel(roleLevel);
		analyticsInfo.setRoleVipLevel(vipLevel);
		analyticsInfo.setZoneID(Beldelin.getServerId());
		// Zone name is the server id prefixed with s, so server 3 gives s3.
		analyticsInfo.setZoneName("s"+Beldelin.getServerId());
		analyticsInfo.setRegistTimestamp(regTime);
		
		// A true roleIsNewCreate sends registAnalytics, false sends updateAnalytics, and an absent
		// key sends loginAnalytics instead.
		if (data.containsKey("roleIsNewCreate")) {
			if (data.getBoolean("roleIsNewCreate")) {
				RSDKPlatform.getInstance().registAnalytics(analyticsInfo);
			} else {
				RSDKPlatform.getInstance().updateAnalytics(analyticsInfo);
			}
		}
		if (!data.containsKey("roleIsNewCreate")) {
			RSDKPlatform.getInstance().loginAnalytics(analyticsInfo);
		}
		// loginAnalytics through the platform field runs in every case, after the branches above.
		platform.loginAnalytics(analyticsInfo);
	}

}
