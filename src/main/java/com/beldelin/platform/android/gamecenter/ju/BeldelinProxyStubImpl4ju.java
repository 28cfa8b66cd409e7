/*
 * Adapts Beldelin's platform stub calls to the Jugame SDK and turns each SDK result code into a
 * Beldelin listener call. init reads the cp id, game id and orientation from metadata and starts
 * the SDK. doLogin runs the SDK login and passes the resulting session id on to Beldelin's
 * third-party login. reLogin logs out and re-runs init, whose success callback logs in again while
 * reLoginPending is set. purchase fetches an order id from Beldelin, then opens SDK pay on the UI
 * thread using the role id saved by submitRoleInfo. init has to run first, because it sets
 * beldelinProxy and gameId, which the login, logout and pay paths read.
 */
package com.beldelin.platform.android.gamecenter.ju;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.jugame.sdk.ISDKCallbackListener;
import cn.jugame.sdk.JugameSDK;
import cn.jugame.sdk.SDKOrientation;
import cn.jugame.sdk.entity.GameParams;
import cn.jugame.sdk.entity.PayParams;
import cn.jugame.sdk.entity.vo.OrderInfo;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Beldelin's platform calls to the Jugame SDK. Login, logout and pay results come back
 * through SDK callbacks and are mapped onto Beldelin listener codes.
 */
public class BeldelinProxyStubImpl4ju implements BeldelinProxyStub {

    /**
     * Set by doLogin and used as the context for the Beldelin server login and its progress
     * dialog.
     */
    Activity mActivity;
    /**
     * Kept by init so that reLogin can run init again with the same callback, which then gets a
     * second onComplete.
     */
    private Beldelin.initCallback mCallback;
    /**
     * Written by doLogin and reLogin, and read by init's success callback when it starts a pending
     * re-login.
     */
    Beldelin.LoginListener mLoginListener;
    /**
     * Null until init assigns it, yet the logout and pay callbacks read its logoutListener and
     * purchaseListener fields, so those paths depend on init having run.
     */
    BeldelinProxy beldelinProxy;
    private int cpId;
    /**
     * Read from metadata in init and sent as the gameId entry of the Beldelin login parameters.
     */
    int gameId;
    /**
     * Only submitRoleInfo sets this; until then it is null, and that null goes into PayParams.
     */
    String roleId;

    // 标记重新登录，初始化成功后重新调用登录
    boolean reLoginPending = false;

    @Override
    public void onCreate(Application application) {
        // Only logs; the SDK is not touched until init.
        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "onCreate");
    }

    @Override
    public void init(final Activity activity, final Beldelin.initCallback callback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "init");
        beldelinProxy = BeldelinProxy.getInstance();
        this.mCallback = callback;
        // The orientation flag, cp id and game id all come from the proxy's metadata under the
        // Beldelin.ju keys.
        boolean isLandScape = beldelinProxy.getMetaData().getBoolean("Beldelin.ju.isLandScape");
        cpId = beldelinProxy.getMetaData().getInt("Beldelin.ju.cpid");
        gameId =  beldelinProxy.getMetaData().getInt("Beldelin.ju.gameid");
        // Portrait is the default and switches to landscape only when the metadata flag is true.
        SDKOrientation orientation = SDKOrientation.PORTRAIT;//游戏横竖屏
        if(isLandScape)
            orientation = SDKOrientation.LANDSCAPE;

        GameParams params = new GameParams();
        params.setCpId(cpId);
        params.setGameId(gameId);

        try{
            JugameSDK.getInstance().initSDK(activity, false,  orientation, params, new ISDKCallbackListener<String>(){
                @Override
                public void callback(int code, String msg) {
                    // Code 0 is the only success; the caller's callback is told first, and only
                    // then does a pending re-login call doLogin with the stored listener.
                    if (code == 0) {
                        callback.onComplete(0, "success");
                        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "success");
                        // Nothing here clears the flag; only the successful logout branch in
                        // onDestroy sets it false, so later successful inits also log in again.
                        if(reLoginPending) {
                            // 重新登陆
                            doLogin(activity, mLoginListener);
                        }
                    } else {
                        callback.onComplete(-1, "error:" + msg);
                        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "error:" + msg);
                    }
                }
            });
        } catch(Exception e) {
            // This covers exceptions thrown synchronously by initSDK; failures reported through
            // the callback take the -1 "error:" branch above instead.
            callback.onComplete(-1, "error");
            BeldelinUtil.logd("KunlunProxyStubImpl4ju", "error:" + e.getMessage());
        }
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "onResume");
        // Forwards the resume to the SDK; onPause does the same for pause.
        JugameSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        JugameSDK.getInstance().onPause();
        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "onStop");
    }

    @Override
    public void onDestroy(final Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "onDestroy");
        // Codes 3 and 4 only show a toast, and any other code counts as a successful logout. That
        // branch clears reLoginPending and notifies the proxy's logout listener if one is set.
        JugameSDK.getInstance().logout(activity,new ISDKCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                if (code == 3) {
                    //SDK未初始化
                    BeldelinToastUtil.showMessage(activity, "SDK未初始化，无法进行登出操作");
                } else if (code == 4) {
                    //用户未登录
                    BeldelinToastUtil.showMessage(activity, "用户未登录，无法进行登出操作");
                } else {
                    BeldelinToastUtil.showMessage(activity, "注销成功");
                    reLoginPending = false;
                    if(beldelinProxy.logoutListener != null)
                    beldelinProxy.logoutListener.onLogout("success");
                }
            }
        });

    }

    public void submitRoleInfo(Activity activity, Bundle params) {
        // Bundle.getString returns null when the key is missing, and that null then reaches the
        // next pay request as the role id.
        roleId = params.getString("roleId");
    }

    @Override
    public void doLogin(final Activity activity, final Beldelin.LoginListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "login");
        // Saving the activity and listener here lets init's re-login path and the nested Beldelin
        // callback use them later.
        BeldelinProxyStubImpl4ju.this.mActivity = activity;
        BeldelinProxyStubImpl4ju.this.mLoginListener = listener;
        // The dialog is hidden on every branch below: at once for cancel or failure, or after the
        // Beldelin server replies on success.
        BeldelinToastUtil.showProgressDialog(mActivity, "", "加载中……");
        JugameSDK.getInstance().login(activity, new ISDKCallbackListener<String>(){
            @Override
            public void callback(int code, String arg) {
                if(code == 0){
                    List<String> paramsList = new ArrayList<String>();
                    String sid = JugameSDK.getInstance().getSid();

                    // Each entry is a key and value joined by a quote-colon-quote separator, so a
                    // game id of 1234 becomes the fragment gameId":"1234, which listToJson then
                    // turns into the JSON string.
                    paramsList.add("channelId\":\"" + "0");
                    paramsList.add("serverId\":\"" + "0");
                    paramsList.add("gameId\":\"" + gameId);
                    paramsList.add("sid\":\"" + sid);

                    String params = BeldelinUtil.listToJson(paramsList);
                    // The SDK session id goes to Beldelin's own login, and the Beldelin result
                    // code, message and entity are passed to the listener unchanged.
                    Beldelin.thirdPartyLogin(mActivity, params, "8868", Beldelin.isDebug(), new Beldelin.RegistListener() {
                        @Override
                        public void onComplete(int code, String msg, BeldelinEntity beldelinEntity) {
                            // The dialog stays up through the Beldelin server login and is only
                            // hidden once that result arrives.
                            BeldelinToastUtil.hideProgressDialog();
                            listener.onComplete(code, msg, beldelinEntity);
                        }
                    });
                } else if (code == 7) {
                    // SDK code 7 (cancel) maps to -1, and every other non-zero code maps to -2.
                    BeldelinToastUtil.hideProgressDialog();
                    listener.onComplete(-1, "取消登录", null);
                } else {
                    BeldelinToastUtil.hideProgressDialog();
                    listener.onComplete(-2, "登陆失败", null);
                }
            }});
    }

    @Override
    public void reLogin(final Activity activity, final Beldelin.LoginListener listener) {
        // Set before logout so the init run from the logout callback logs in again. That login
        // reports to mLoginListener, which holds the listener passed here.
        reLoginPending = true;
        mLoginListener = listener;
        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "relogin");
        // Same code handling as onDestroy, except a successful logout re-runs init instead of
        // clearing the flag. That chain (logout, then init, then doLogin) is what performs the
        // re-login.
        JugameSDK.getInstance().logout(activity,new ISDKCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                if (code == 3) {
                    //SDK未初始化
                    BeldelinToastUtil.showMessage(activity, "SDK未初始化，无法进行登出操作");
                } else if (code == 4) {
                    //用户未登录
                    BeldelinToastUtil.showMessage(activity, "用户未登录，无法进行登出操作");
                } else {
                    BeldelinToastUtil.showMessage(activity, "注销成功");
                    if(beldelinProxy.logoutListener != null)
                    beldelinProxy.logoutListener.onLogout("success");
                    // Because reLoginPending was set above, a successful init here logs in again,
                    // reporting to mLoginListener.
                    init(activity,mCallback);
                }
            }
        });
    }

    @Override
    public void purchase(
            final Activity activity,
            final String pid,
            final int amount,
            final int testMode,

            final String cpExternal,
            final Beldelin.PurchaseDialogListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4ju", "purchase:" + pid + "," + amount + ","
                + testMode + "," + cpExternal);
        Beldelin.prepareSingleChannelPurchase(activity,cpExternal,listener);
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        // The progress dialog shown above is hidden first thing in this callback, whatever the
        // code.
        Beldelin.getOrder("jugame", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int code, String message, BeldelinDataEntity data) {
                BeldelinToastUtil.hideProgressDialog();
                if(code == 0){
                    String dataStr = data.getData();
                    try {
                        JSONObject dataJson = BeldelinUtil.parseJson(dataStr);
                        // getString throws JSONException when order_id is absent; the catch below
                        // reports it as -1 with an order-creation message.
                        final String order_id =  dataJson.getString("order_id");
                        // The SDK pay call is built and started on the UI thread because this
                        // order callback may arrive on another thread.
                        activity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                // Locale.US fixes the decimal separator as a dot so
                                // Double.parseDouble can read the formatted text back.
                                DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
                                PayParams pay = new PayParams();
                                // amount is in hundredths: 1999 becomes 19.99, formats to "19.99"
                                // and is set as 19.99; 5 becomes 0.05.
                                pay.setAmount(Double.parseDouble(df.format(((double)amount/100)))); //设置充值金额
                                pay.setPayInfo(pid);
                                pay.setRoleId(roleId);
                                String serverId = Beldelin.getServerId();
                                // Beldelin.getServerId() must return a decimal integer string. This
                                // parse sits outside the try around pay, so a
                                // NumberFormatException is not turned into a listener error.
                                pay.setServerId(Integer.parseInt(serverId)); //设置区服ID
                                // The Beldelin order id travels with the payment as its ext field,
                                // and the same id is given to purchaseListener on success.
                                pay.setExt(order_id);


                                try {
                                    JugameSDK.getInstance().pay(activity, pay, new ISDKCallbackListener<OrderInfo>() {
                                        private String tips = "";

                                        @Override
                                        public void callback(int code, OrderInfo merchOrderId) {
                                            // Only code 0 reports 0 to the listener and fires
                                            // purchaseListener. Codes 5, 3 and 4 report 1 with
                                            // their own message, and any other code reports 1 with
                                            // the code in the message.
                                            if ( code == 0) {
                                                tips = "购买成功";
                                                listener.onComplete(0, tips);
                                                BeldelinToastUtil.showMessage(activity,"充值完成");
                                                if(beldelinProxy.purchaseListener != null)
                                                    beldelinProxy.purchaseListener.onComplete(0, order_id);
                                            } else if(code == 5) {
                                                BeldelinToastUtil.showMessage(activity,"充值失败");
                                                tips = "购买失败";
                                                listener.onComplete(1, tips);
                                            }else if(code == 3) {
                                                BeldelinToastUtil.showMessage(activity,"充值失败");
                                                tips = "SDK未初始化，无法进行支付操作";
                                                listener.onComplete(1, tips);
                                            } else if(code == 4) {
                                                BeldelinToastUtil.showMessage(activity,"充值失败");
                                                tips = "无登陆";
                                                listener.onComplete(1, tips);
                                            } else {
                                                BeldelinToastUtil.showMessage(activity,"充值失败");
                                                tips = "支付出现异常，状态码为:" + code;
                                                listener.onComplete(1, tips);
                                            }

                                        }
                                    });
                                } catch (Exception e) {
                                    BeldelinUtil.logd("KunlunProxyStubImpl4ju", "支付异常:" + e.getMessage());
                                    listener.onComplete(-1, "异常");
                                }
                            }
                        });
                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(activity,"生成订单失败，请稍后再试");
                        listener.onComplete(-1,"生成订单失败，请稍后再试");
                    }
                } else {
                    // A failed order request shows the server message as a toast and passes the
                    // original code and message through.
                    BeldelinToastUtil.showMessage(activity,message);
                    listener.onComplete(code,message);
                }
            }
        });
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        // Only logs; this channel handles no activity results.
        BeldelinUtil.logd("KunlunProxyStubImpl4ju",
                "onActivityResult: requestCode=" + requestCode + ",resultCode="
                        + resultCode + ",data=" + data);
    }

    @Override
    public void exit(final Activity activity, final Beldelin.ExitCallback quitcallback) {

        // No exit dialog is ever shown; onNodialog is called when a callback is given, and a null
        // callback makes this a no-op.
        if(quitcallback!=null) {
            BeldelinUtil.logd("KunlunProxyStubImpl4ju", "exit");
            quitcallback.onNodialog();
        }
    }
}
