/*
 * Connects the host platform's login, payment, exit and lifecycle calls to the game SDK reached
 * through UCGameSdk.defaultSdk(). init must run first: it stores the activity, callback and proxy,
 * builds SDK parameters from proxy metadata, and registers eventReceiver, whose handlers later
 * send SDK results back to the stored listeners. Login trades the SDK session id for a platform
 * account through a third-party login, and keeps the returned sid as accountId for later orders.
 * Purchase fetches an order id and sign from the server, then opens SDK payment. Completion is
 * reported by the payment-exit handler, or by onResume while paying is set.
 */
package com.beldelin.platform.android.gamecenter.aligames;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.widget.BeldelinDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BeldelinProxyStubImpl4aligames implements BeldelinProxyStub {

	/**
	 * Set by init. The event handlers post to this activity's UI thread and pay uses it, so it
	 * must be set before any SDK event arrives.
	 */
	Activity mActivity;
	Beldelin.LoginListener loginListener;
    public Beldelin.initCallback mCallback;
	Beldelin.PurchaseDialogListener purchaseDialogListener;
	Beldelin.ExitCallback exitCallback;
	BeldelinProxy beldelinProxy;
	/**
	 * The last role values given to submitRoleInfo; they stay empty strings until a bundle
	 * supplies them.
	 */
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	/**
	 * The sid from the third-party login result. It is an empty string until a login completes,
	 * and purchase sends it either way.
	 */
	String accountId = "";
	String sign = "";
	/**
	 * Set just before pay is called. onResume only reports a result while it is set, and both
	 * report paths clear it.
	 */
	boolean paying = false;
	/**
	 * The order id of the latest payment, passed to the proxy purchaseListener when the payment is
	 * reported closed.
	 */
	String orderCallbackInfo = "";

	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc() {
			// Posting to the UI thread means mCallback always runs there, whatever thread the SDK
			// raised the event on.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {			
					BeldelinUtil.logd("KunlunProxyStubImpl4aligames",
							"beldelin init success");
					mCallback.onComplete(0,"success");
				}
			});

		}
		
		@Subscribe(event = 2)
		private void onInitFailed(String data) {		
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {			
					BeldelinUtil.logd("KunlunProxyStubImpl4aligames",
							"beldelin init error");
					// Init failure reaches the caller as code -1 through the same stored callback.
					mCallback.onComplete(-1,"init error");
				}
			});
		};


		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {	
            // Entries are preformatted key/value fragments for BeldelinUtil.listToJson. For
            // example, game id 123 and sid abc give fragments ending in 123 and abc after the
            // appid and token keys.
            List<String> tmp = new ArrayList<String>();
            tmp.add("appid\":\"" + beldelinProxy.getMetaData().getInt("Beldelin.uc.gameId"));
            tmp.add("token\":\"" + sid);
            String account_info = BeldelinUtil.listToJson(tmp);
            BeldelinToastUtil.showProgressDialog(mActivity, "", "加载中……");
            Beldelin.thirdPartyLogin(mActivity, account_info, "aligames",
                    Beldelin.isDebug(), new Beldelin.RegistListener() {
                        @Override
                        public void onComplete(int errorCode, String message,
                                               BeldelinEntity entity) {
                            // The dialog is hidden before parsing, so it closes on every result,
                            // success or failure.
                            BeldelinToastUtil.hideProgressDialog();
    						try {
    	                        // A null entity is parsed as an empty object, so accountId becomes
    	                        // an empty string. A JSONException is only logged, and the
    	                        // listener is still called below.
    	                        JSONObject result = BeldelinUtil.parseJson(entity != null ? entity.getThirdPartyData() : "{}");
    	                        accountId = result.optString("sid", "");
    	                        BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "accound_id:"+accountId);
    						} catch (JSONException e) {
    							BeldelinUtil.logd("KunlunProxyStubImpl4aligames", e.getMessage());
    						}
    						// The server's code, message and entity go to the login listener
    						// unchanged.
    						loginListener.onComplete(errorCode, message,
    								entity);
                        }
                    });
		};
		
		@Subscribe(event = 5)
		private void onLoginFailed(String data) {
			// Reports -104 with a null entity, the same code doLogin uses for synchronous SDK
			// exceptions.
			loginListener.onComplete(-104, "登录失败", null);
		};
		
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			// The logout listener, if any, is told first; then login restarts with the last stored
			// login listener.
			if (beldelinProxy.logoutListener != null) {
				beldelinProxy.logoutListener.onLogout("success");
			}
			doLogin(mActivity, loginListener);
		};
		
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			if (beldelinProxy.logoutListener != null) {
				beldelinProxy.logoutListener.onLogout("fail");
			}
		};

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo info) {
            // Non-null info counts as a closed payment: code 0 goes to the proxy listener with the
            // order id and to the dialog listener. Null info reports -1 only to the dialog
            // listener.
            if(info != null){
                paying = false;
                if(beldelinProxy.purchaseListener != null){
                    beldelinProxy.purchaseListener.onComplete(0, orderCallbackInfo);
                }
                purchaseDialogListener.onComplete(0, "uc onPaymentClose");
                BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "uc pay_dialog close");
            }else{
                BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "uc pay error");
                purchaseDialogListener.onComplete(-1,"uc onPaymentError");
            }
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo data) {
            BeldelinUtil.logd("KunlunProxyStubImpl4aligames",
                    "uc on create order success");
        }

        @Subscribe(event = 15)
        private void onExit(String data) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback runs first because System.exit(0) ends the process straight
                    // after.
                    exitCallback.onComplete();
                    System.exit(0);
                }
            });
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
        }

	};
	
	// Calls the SDK's (un)register method by name, falling back to the older misspelled name.
	private void invokeReceiverMethod(String newMethod, String oldMethod) {
		// Tries newMethod first. Any exception, whether the method is missing or fails when
		// invoked, falls back to oldMethod. If both fail, nothing is registered and no error
		// reaches the caller.
		try {
			UCGameSdk.class.getDeclaredMethod(newMethod, SDKEventReceiver.class).invoke(UCGameSdk.defaultSdk(), eventReceiver);
			return;
		}
		catch(Exception e) {
			try {
				UCGameSdk.class.getDeclaredMethod(oldMethod, SDKEventReceiver.class).invoke(UCGameSdk.defaultSdk(), eventReceiver);
			}
			catch(Exception ignored) {
			}
		}
	}
	
	@Override
	public void doLogin(Activity activity, Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "login");
		// Stored before login because the login handlers and onLogoutSucc use this listener.
		loginListener = listener;
		try {
			// The result arrives later through the event handlers; only synchronous exceptions are
			// reported here, with -104.
			UCGameSdk.defaultSdk().login(activity, null);
		} catch (AliLackActivityException e) {
			loginListener.onComplete(-104, "登录错误：" + e.getMessage(), null);
		} catch (AliNotInitException e) {
			loginListener.onComplete(-104, "登录错误：" + e.getMessage(), null);
		}
	}

	@Override
	public void exit(final Activity activity, Beldelin.ExitCallback callback) {
		// Stored so the exit handler can call it once the SDK finishes its exit flow.
		exitCallback = callback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// SDK exceptions are only logged, so the callback is not called on that path.
					UCGameSdk.defaultSdk().exit(activity, null);
				} catch (Exception e) {
					BeldelinUtil.logd("KunlunProxyStubImpl4aligames", e.getMessage());
				}
			}

		});

	}

	@Override
	public void init(Activity activity, final Beldelin.initCallback callback) {
        // These fields must be set before the receiver is registered, because its handlers read
        // mActivity and mCallback.
        beldelinProxy = BeldelinProxy.getInstance();
		mActivity = activity;
		mCallback = callback;
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "init");	
		GameParamInfo gameParamInfo = new GameParamInfo();
		// Bundle getters return 0 or false for a missing key, so an absent flag disables that
		// option.
		gameParamInfo.setGameId(beldelinProxy.getMetaData().getInt("Beldelin.uc.gameId"));

		gameParamInfo.setEnablePayHistory(beldelinProxy.getMetaData().getBoolean("Beldelin.uc.payHistory"));
		gameParamInfo.setEnableUserChange(beldelinProxy.getMetaData().getBoolean("Beldelin.uc.userChange"));

		if (beldelinProxy.getMetaData().containsKey("Beldelin.uc.serverId")) {
			String server_id = String.valueOf(beldelinProxy.getMetaData().get("Beldelin.uc.serverId"));
		}

		boolean isDebug = beldelinProxy.getMetaData().getBoolean("Beldelin.uc.isDebug");
		// One metadata flag chooses both the log level, DEBUG or ERROR, and the SDK debug mode.
		UCLogLevel logLevel = isDebug ? UCLogLevel.DEBUG : UCLogLevel.ERROR;
		gameParamInfo.setOrientation(beldelinProxy.getMetaData().getBoolean("Beldelin.uc.isLandscape") ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

		SDKParams initParams = new SDKParams();
        initParams.put("logLevel", logLevel);
        initParams.put("debugMode", isDebug);
		initParams.put("gameParams", gameParamInfo);
        // Registered before initSdk so the init success and failure events reach the receiver.
        invokeReceiverMethod("registerSDKEventReceiver", "registeSDKEventReceiver");
		// Without a network the SDK is not initialized and the callback is not called. Both dialog
		// buttons end the process; the settings button first opens system settings.
		if (BeldelinUtil.isNetworkAvailable(activity)) {
			try {
				UCGameSdk.defaultSdk().initSdk(activity, initParams);
			} catch (AliLackActivityException e) {
				BeldelinToastUtil.showMessage(activity, "初始化失败，请重启游戏");
				// A missing activity is reported here with -1; other init outcomes come through
				// the handlers.
				callback.onComplete(-1, "error:" + e.getMessage());
			}
		} else {
			BeldelinDialog settingDialog = new BeldelinDialog(activity);
			settingDialog.setTitle("网络未连接,请设置网络");
			settingDialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					mActivity.startActivityForResult(intent, 0);
					System.exit(0);
				}
			});
			settingDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			settingDialog.show();
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "onActivityResult: requestCode="
				+ requestCode + ",resultCode=" + resultCode + ",data=" + data);
	}

	@Override
	public void onCreate(Application app) {	
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "onCreate");
	};

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "onDestroy");
		// Mirrors the registration done in init.
		invokeReceiverMethod("unregisterSDKEventReceiver", "unregisteSDKEventReceiver");
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "onResume");
        // Returning to the activity while a payment is open counts as a closed payment, reported
        // with code 0 and the stored order id. purchaseDialogListener is only set just before pay,
        // so before any payment this path is skipped.
        if(paying && purchaseDialogListener != null){
            paying = false;
            if(beldelinProxy.purchaseListener != null){
                beldelinProxy.purchaseListener.onComplete(0, orderCallbackInfo);
            }
            purchaseDialogListener.onComplete(0, "uc onPaymentClose");
            BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "uc pay_dialog close");
        }
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "onStop");
	}

	@Override
	public void purchase(final Activity activity, String productName,
			final int amountFen, int productCount, String productId,
			final Beldelin.PurchaseDialogListener listener) {

		BeldelinUtil.logd("KunlunProxyStubImpl4aligames",
				"purchase:" + productName + "," + amountFen + ","
						+ productCount + "," + productId);

		// The listener is handed to the platform before the order is requested.
		Beldelin.prepareSingleChannelPurchase(activity, productId, listener);

		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		// Converts fen to a two-decimal amount string. For example, 650 gives 6.50; 5 gives .05,
		// because the pattern has no required integer digit.
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.CHINESE); 
		df.applyPattern("#####.00"); 
		final String amount = df.format(((float)amountFen)/100);
		
		// The extension fields are stored with setPayOrderExt before getOrder, so they go with the
		// order request.
		List<String> tmp = new ArrayList<String>();
		tmp.add("amount\":\"" + amount );
		tmp.add("notifyUrl\":\"" + Beldelin.getPayInterfaceUrl("aligames/payinterface.php"));
		tmp.add("accountId\":\"" + accountId);	
		tmp.add("game_id\":\"" + beldelinProxy.getMetaData().getInt("Beldelin.uc.gameId"));
		Beldelin.setPayOrderExt(tmp);
		Beldelin.getOrder("aligames", new Beldelin.GetOrderListener() {

			@Override
			public void onComplete(int resultCode, String message,
					BeldelinDataEntity entity) {
				BeldelinToastUtil.hideProgressDialog();
				// Code 0 expects data with order_id and sign. A missing key throws JSONException,
				// which reports -1.
				if (resultCode == 0) {
					String result = entity.getData();
					try {
						JSONObject obj = BeldelinUtil.parseJson(result);
						final String orderId = obj.getString("order_id").toString();
						sign = obj.getString("sign").toString();

						// purchaseDialogListener is only replaced here, after the order succeeds,
						// and payment opens on the UI thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								purchaseDialogListener = listener;
								HashMap<String, String> payInfo = new HashMap<String, String>();
								// The order id serves as both callbackInfo and cpOrderId, and
								// amount is the same string sent with the order.
								payInfo.put("callbackInfo", orderId);
								payInfo.put("notifyUrl", Beldelin.getPayInterfaceUrl("aligames/payinterface.php"));
								payInfo.put("amount", amount);
								payInfo.put("cpOrderId", orderId);
								payInfo.put("accountId", accountId);
                                payInfo.put("signType", "MD5");
								SDKParams params = new SDKParams();
								HashMap<String, Object> payInfoObjs = new HashMap<String, Object>();
								payInfoObjs.putAll(payInfo);
								params.putAll(payInfoObjs);
                                // The server-issued sign is added after the map contents, with
                                // signType MD5.
                                params.put("sign", sign);
                                BeldelinUtil.logd("KunlunProxyStubImpl4aligames", params.toString());

								try {
                                    // Both fields are set before pay so onResume and the
                                    // payment-exit handler can report this order.
                                    paying = true;
                                    orderCallbackInfo = orderId;
                                    UCGameSdk.defaultSdk().pay(mActivity, params);
                                }catch(Exception e){
                                    BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "uc_pay_error:"+e.getMessage());
                                    listener.onComplete(-1,"uc onPaymentError");
                                }
							}
						});

					} catch (JSONException e) {
						BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
						listener.onComplete(-1, "生成订单失败，请稍后再试");
					}
				} else {
					BeldelinToastUtil.showMessage(activity, message);
					listener.onComplete(resultCode, message);
				}
			}
		});
	}

	@Override
	public void reLogin(Activity activity,final Beldelin.LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4aligames", "logout");
		// Stored because onLogoutSucc calls doLogin with it, so a re-login finishes through the
		// login handlers. A missing activity reports -105; a missing init reports -104.
		loginListener = listener;
		try {
			UCGameSdk.defaultSdk().logout(activity, null);
		} catch (AliLackActivityException e) {
			listener.onComplete(-105, "登出错误：" + e.getMessage(), null);
		} catch (AliNotInitException e) {
			listener.onComplete(-104, "登出错误：" + e.getMessage(), null);
		}
	}

	/**
	 * zoneId always comes from Beldelin.getServerId(). zoneName defaults to "s" plus the server
	 * id, e.g. server 3 gives s3. roleLevel is sent as a Long parsed from its string, e.g. "12"
	 * gives 12. roleCTime is -1 when absent. Other missing keys are left out of params.
	 */
	public void submitRoleInfo(Activity activity, Bundle data) {
		try{
            SDKParams params = new SDKParams();
            params.put("zoneId",Beldelin.getServerId());
            if(data.containsKey("zoneName")){
                params.put("zoneName", String.valueOf(data.get("zoneName")));
            }else{
                params.put("zoneName", "s"+Beldelin.getServerId());
            }
            if(data.containsKey("roleId")){
                roleId = String.valueOf(data.get("roleId"));
                params.put("roleId", roleId);
            }
            if(data.containsKey("roleName")){
                roleName = String.valueOf(data.get("roleName"));
                params.put("roleName", roleName);
            }
            if(data.containsKey("roleLevel")){
                roleLevel = String.valueOf(data.get("roleLevel"));
                params.put("roleLevel", Long.valueOf(roleLevel));
            }
            if(data.containsKey("roleCTime")){
                params.put("roleCTime", data.getLong("roleCTime"));
            }else{
                params.put("roleCTime", -1);
            }
            // The two SDK exceptions are only logged, so the caller gets no result.
            UCGameSdk.defaultSdk().submitRoleData(activity,params);
        }catch(AliNotInitException e){
            BeldelinUtil.logd("KunlunProxyStubImpl4aligames", e.getMessage());
        }catch(AliLackActivityException e){
            BeldelinUtil.logd("KunlunProxyStubImpl4aligames", e.getMessage());
        }
	}

}
