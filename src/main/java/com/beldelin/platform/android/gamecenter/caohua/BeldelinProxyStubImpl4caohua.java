/*
 * Connects the Beldelin platform's login, payment, exit and role-reporting calls to CHSdk,
 * converting CHSdk callbacks into Beldelin listener results. A CHSdk login's user id, token and
 * name go to Beldelin.thirdPartyLogin, and its result is passed back to the caller's listener. A
 * purchase first fetches an order id from Beldelin, then starts CHSdk.onlinePay on the UI thread.
 * The isLogin flag is shared by doLogin, reLogin and submitRoleInfo, so the first role report
 * after each login becomes an enterGame call and later reports become level updates.
 */
package com.beldelin.platform.android.gamecenter.caohua;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.chsdk.api.CHSdk;
import com.chsdk.api.ExitCallBack;
import com.chsdk.api.InitCallBack;
import com.chsdk.api.LoginCallBack;
import com.chsdk.api.PayCallBack;
import com.chsdk.api.SplashDismissListener;
import com.chsdk.api.SwitchAccountCallBack;
import com.chsdk.api.UpdateLevelCallBack;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.Beldelin.ExitCallback;
import com.beldelin.platform.android.Beldelin.GetOrderListener;
import com.beldelin.platform.android.Beldelin.LoginListener;
import com.beldelin.platform.android.Beldelin.PurchaseDialogListener;
import com.beldelin.platform.android.Beldelin.RegistListener;
import com.beldelin.platform.android.Beldelin.initCallback;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Bridges the Beldelin platform calls to CHSdk. init must run first, since login, purchase and
 * reLogin read metadata through beldelinProxy, which only init assigns.
 */
public class BeldelinProxyStubImpl4caohua implements BeldelinProxyStub {
	/**
	 * Holds the shared proxy singleton; it stays null until init runs, and the login, purchase and
	 * reLogin callbacks read metadata such as CH_AppID and the debug flag through it.
	 */
	BeldelinProxy beldelinProxy;
	@Override
	public void doLogin(final Activity activity, final LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "login");
		// Arms the first-role flag: the next submitRoleInfo reports entering the game instead of a
		// level update. reLogin sets it again once the account switch finishes.
		isLogin = true;
		final BeldelinProxyStubImpl4caohua stub = this;
		// The trailing true is the flag this first login passes to CHSdk.login; reLogin passes
		// false.
		CHSdk.login(activity, new LoginCallBack() {
			
			@Override
			public void success(String userName, String userId, String token) {
				List<String> list = new ArrayList<String>();
				// Each entry is a pre-quoted fragment of key, quote, colon, quote, then value; for
				// example user id 42 gives userid":"42. listToJson receives these fragments rather
				// than a map.
				list.add("appid\":\"" + stub.beldelinProxy.getMetaData().get("CH_AppID"));
				list.add("userid\":\"" + userId);
				list.add("token\":\"" + token);
				list.add("username\":\"" + userName);
				// The Beldelin result code, message and entity are passed unchanged to the
				// caller's listener, which may be null here.
				Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(list), "caohua", 
						stub.beldelinProxy.getMetaData().getBoolean("Beldelin.debugMode"), new RegistListener() {
							
							@Override
							public void onComplete(int code, String msg, BeldelinEntity entity) {
								BeldelinUtil.logd("KunlunProxyStubImpl4caohua", msg);
								if(listener != null){
									listener.onComplete(code, msg, entity);
								}
							}
						});
			}
			
			@Override
			public void failed(String msg) {
				// Both a CHSdk failure and the user leaving the login screen report code -101 with
				// no entity.
				listener.onComplete(-101, "登录失败", null);
			}
			
			@Override
			public void exit() {
				listener.onComplete(-101, "登录失败", null);
			}
		}, true);
		
	}

	@Override
	public void exit(Activity activity, final ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "exit");
		// CHSdk decides whether the app exits; the Beldelin callback runs only when CHSdk calls
		// exit.
		CHSdk.handleBackAction(activity, new ExitCallBack() {
			
			@Override
			public void exit() {
				callback.onComplete();
				
			}
		});
	}

	@Override
	public void init(final Activity activity, final initCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "init");
		beldelinProxy = BeldelinProxy.getInstance();
		// Orientation is 2 when the Beldelin.baidu.isLandScape metadata flag is true, otherwise 1.
		CHSdk.init(activity, beldelinProxy.getMetaData().getBoolean("Beldelin.baidu.isLandScape") ? 2 : 1, new SplashDismissListener(){
            @Override
            public void dismiss(boolean isFirstStart) {
            	BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "初始化成功");
            	// The platform's init callback fires when the splash is dismissed, not when
            	// InitCallBack reports success; the InitCallBack results are only logged.
            	callback.onComplete(0, "finish");
            }
        }, new InitCallBack(){

			@Override
			public void failed(String message) {
				BeldelinUtil.logd("KunlunProxyStubImpl4caohua", message);
				
			}

			@Override
			public void success(String message) {
				BeldelinUtil.logd("KunlunProxyStubImpl4caohua", message);
			}
            
        });
	}

	/**
	 * The lifecycle hooks from here down only log their event and make no CHSdk calls.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
	}

	@Override
	public void onCreate(Application application) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "onCreate");
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "onDestroy");
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "onResume");
	}
	
	@Override
	public void purchase(final Activity activity, final String itemName, final int currencyNum, final int rate,
			final String cpOrderId, final PurchaseDialogListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "purchase:"+itemName+","+currencyNum+","+rate+","+cpOrderId);
		final BeldelinProxyStubImpl4caohua stub = this;		
		// Registers the purchase listener with Beldelin before the order request starts.
		Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, listener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		// The order id comes from the Beldelin server before CHSdk is asked to pay.
		Beldelin.getOrder("caohua", new GetOrderListener() {
			
			@Override
			public void onComplete(int code, String message, BeldelinDataEntity dataEntity) {
				BeldelinToastUtil.hideProgressDialog();
				// Only code 0 leads to payment; any other code is shown as a toast and passed to
				// the listener as is.
				if(code == 0){
					String data = dataEntity.getData();
					try {
						// A missing order_id key or unparseable data raises JSONException, which
						// reports -1 instead of paying.
						final String orderId = BeldelinUtil.parseJson(data).getString("order_id");
						// The server reply may arrive off the UI thread, so the CHSdk payment
						// screen is started through runOnUiThread.
						activity.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								// currencyNum is in hundredths of the price; with currencyNum 600
								// and rate 10 the price is 6.0 and the game currency amount is
								// 600/10 = 60 under integer division. The extra field joins the
								// order id and CHSdk's app id with three underscores.
								CHSdk.onlinePay(activity, orderId, (float) currencyNum/100.0f, 
										currencyNum/rate, stub.beldelinProxy.getMetaData().getString("Beldelin.caohua.currencyName"),
										orderId+"___"+CHSdk.getAppId(), new PayCallBack(){

											@Override
											public void failed(String msg) {
								                BeldelinUtil.logd("KunlunProxyStubImpl4caohua", msg);
								                listener.onComplete(-2, msg);
												
											}

											@Override
											public void success(String msg) {
												BeldelinUtil.logd("KunlunProxyStubImpl4caohua", msg);
												listener.onComplete(0, "finish");
												
											}
							                
							            });
								
							}
						});
					} catch (JSONException e) {
						BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
						listener.onComplete(-1, "生成订单失败，请稍后再试");
					}
				}else{
					BeldelinToastUtil.showMessage(activity, message);
					listener.onComplete(code, message);
				}
			}
		});
		
	}
	/**
	 * Set by doLogin and by reLogin after the account switch; cleared by the first submitRoleInfo
	 * that follows.
	 */
	private boolean isLogin;
	/**
	 * Requires roleId, roleLevel and roleName in the bundle and takes the server id from Beldelin.
	 */
	public void submitRoleInfo(Activity activity, Bundle bundle) {
		String roleServer = Beldelin.getServerId();
		// The server name is the server id with an s prefix, so server 7 becomes s7.
		String roleServerName = "s"+roleServer;
		String roleId = bundle.getString("roleId");
		// A missing or non-numeric roleLevel makes parseInt throw before any CHSdk call.
		int roleLevel = Integer.parseInt(bundle.getString("roleLevel"));
		String roleName = bundle.getString("roleName");
		// Clearing the flag first means only one enterGame call is made per login; every later
		// report goes to updateLevel.
		if(isLogin == true){
			isLogin = false;
			CHSdk.enterGame(roleServer, roleServerName, roleId, roleName, roleLevel, new UpdateLevelCallBack(){
                
                @Override
                public void success(String message) {
                    BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "提交成功");
                }
                
                @Override
                public void failed(String message) {
                    BeldelinUtil.logd("KunlunProxyStubImpl4caohua", message);
                }        
            });
		}else{
			// Level updates send only the role name and level, not the server or role id.
			CHSdk.updateLevel(roleName, roleLevel, new UpdateLevelCallBack(){
	            
	            @Override
	            public void success(String message) {
	            	BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "提交成功");
	            }
	            
	            @Override
	            public void failed(String message) {
	            	BeldelinUtil.logd("KunlunProxyStubImpl4caohua", message);
	            }        
	        });
		}
        
		
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "onStop");
	}

	@Override
	public void reLogin(final Activity activity, final LoginListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4caohua", "reLogin");
		final BeldelinProxyStubImpl4caohua stub = this;
		// Everything from here runs only after CHSdk reports that the account switch has finished.
		CHSdk.switchAccount(activity, new SwitchAccountCallBack(){

			@Override
			public void finish() {
				// The platform logout listener is told of the switch before the new login starts,
				// and is skipped if none is set.
				if(stub.beldelinProxy.logoutListener != null){
					stub.beldelinProxy.logoutListener.onLogout("success");
				}
				// Rearms the flag so the new account's first role report goes through enterGame.
				stub.isLogin = true;
				// Repeats the doLogin flow, but passes false to CHSdk.login instead of true.
				CHSdk.login(activity, new LoginCallBack() {
					
					@Override
					public void success(String userName, String userId, String token) {
						List<String> list = new ArrayList<String>();
						list.add("appid\":\"" + stub.beldelinProxy.getMetaData().get("CH_AppID"));
						list.add("userid\":\"" + userId);
						list.add("token\":\"" + token);
						list.add("username\":\"" + userName);
						Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(list), "caohua", 
								stub.beldelinProxy.getMetaData().getBoolean("Beldelin.debugMode"), new RegistListener() {
									
									@Override
									public void onComplete(int code, String msg,
											BeldelinEntity entity) {
										BeldelinUtil.logd("KunlunProxyStubImpl4caohua", msg);
										if(listener != null){
											listener.onComplete(code, msg, entity);
										}
										
									}
								});
					}
					
					@Override
					public void failed(String msg) {
						listener.onComplete(-101, "登录失败", null);
					}
					
					@Override
					public void exit() {
						listener.onComplete(-101, "登录失败", null);
					}
				}, false);
				
			}
			
		});
	}
}
