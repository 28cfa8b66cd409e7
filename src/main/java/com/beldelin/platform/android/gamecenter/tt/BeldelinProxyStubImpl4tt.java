/*
 * Connects the Beldelin platform's init, login, payment, logout, exit and activity lifecycle calls
 * to the TTSDKV2 singleton. init registers, on SDK success, a logout listener that notifies the
 * proxy's logout listener, hides the float view and calls doLogin again, so reLogin only needs to
 * trigger the SDK logout. doLogin turns a successful SDK login into a Beldelin third-party login
 * carrying gameId, uid and session. purchase asks Beldelin for an order, then builds a PayInfo and
 * pays through the SDK on the UI thread. Two fields are shared: the proxy that only init assigns,
 * and the last login listener.
 */
package com.beldelin.platform.android.gamecenter.tt;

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
import com.wett.cooperation.container.SdkCallback;
import com.wett.cooperation.container.TTSDKV2;
import com.wett.cooperation.container.bean.GameInfo;
import com.wett.cooperation.container.bean.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter that plugs the TTSDKV2 channel into BeldelinProxyStub; login, payment, logout and the
 * activity lifecycle are forwarded to the SDK singleton.
 */
public class BeldelinProxyStubImpl4tt implements BeldelinProxyStub {

    /**
     * Assigned only in init from BeldelinProxy.getInstance(). The logout listener and the payment
     * callback in purchase both read it to reach the proxy-wide logout and purchase listeners.
     */
    BeldelinProxy beldelinProxy;
    Beldelin.LoginListener mLoginListener;

    @Override
    public void doLogin(final Activity activity, final Beldelin.LoginListener listener) {
        // 登录流程
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "login");
        // Kept so the logout listener registered in init can run doLogin again with the same
        // listener; it stays null until doLogin or reLogin has run once.
        mLoginListener = listener;
        // The SDK calls back once the user finishes the channel login. Code 0 counts as success
        // and any other code as failure.
        TTSDKV2.getInstance().login(activity, new SdkCallback<String>() {

            protected final boolean onResult(int code, String message) {
                if (code == 0) {
                    List<String> params = new ArrayList<String>();
                    String gameId = TTSDKV2.getInstance().getGameId();
                    String uid = TTSDKV2.getInstance().getUid();
                    String sid = TTSDKV2.getInstance().getSession();
                    // Each entry is the text between the outer quotes of a "key":"value" pair. For
                    // a uid of 42 the entry reads uid":"42, and listToJson builds the data string
                    // from these three fragments.
                    params.add("gameId\":\"" + gameId);
                    params.add("uid\":\"" + uid);
                    params.add("sid\":\"" + sid);
                    String data = BeldelinUtil.listToJson(params);
                    // The data string is sent under the channel name "tt", with the debug flag
                    // taken from Beldelin.isDebug().
                    Beldelin.thirdPartyLogin(activity, data, "tt",
                            Beldelin.isDebug(), new Beldelin.RegistListener() {
                        @Override
                        public void onComplete(int returnCode, String msg,
                                               BeldelinEntity beldelinEntity) {
                            if (returnCode == 0) {
                                // The float view is shown only after the Beldelin server accepts the
                                // login; the listener gets the server result either way.
                                TTSDKV2.getInstance().showFloatView(activity);
                            }
                            listener.onComplete(returnCode, msg, beldelinEntity);
                        }
                    });
                } else {
                    // A failed SDK login never reaches the Beldelin server and is reported as -101
                    // with no entity.
                    listener.onComplete(-101, "登陆失败", null);
                }
                // Every onResult override in this class returns false; what that value means is up
                // to SdkCallback.
                return false;
            }
        });
    }

    @Override
    public void exit(Activity activity, final Beldelin.ExitCallback callback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "exit");
        // The ExitCallback fires only when uninit reports code 0. On any other code the message is
        // only logged and the caller is never called back.
        TTSDKV2.getInstance().uninit(activity, new SdkCallback<String>() {

            @Override
            protected final boolean onResult(int code, String message) {
                if (code == 0) {
                    callback.onComplete();
                } else {
                    BeldelinUtil.logd("KunlunProxyStubImpl4tt", message);
                }
                return false;
            }
        });
    }

    @Override
    public void init(final Activity activity, final Beldelin.initCallback callback) {
        beldelinProxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "init");
        // getBoolean is called on this bundle directly, so the proxy's meta data must not be null
        // when init runs.
        Bundle bundle = beldelinProxy.getMetaData();

        // 0 when Beldelin.tt.isLandScape is true, otherwise 1; a missing key reads as false and
        // gives 1.
        final int screenOrientation;
        boolean isLandScape = bundle.getBoolean("Beldelin.tt.isLandScape");
        if (isLandScape) {
            screenOrientation = 0;
        } else {
            screenOrientation = 1;
        }

        // The GameInfo is passed as newly constructed, with no fields set, together with false and
        // the orientation chosen above.
        GameInfo gameinfo = new GameInfo();
        TTSDKV2.getInstance().init(activity, gameinfo, false, screenOrientation,
                new SdkCallback<String>() {

                    @Override
                    protected final boolean onResult(int code, String message) {
                        // The caller learns that init succeeded before the logout listener is
                        // registered on the next statement.
                        if (code == 0) {
                            // 初始化完成
                            callback.onComplete(0, "finish");

                            // 监听登出
                            TTSDKV2.getInstance().setLogoutListener(new SdkCallback<String>() {

                                @Override
                                protected final boolean onResult(int code,
                                                                 String message) {
                                    if (code == 0) {
                                        // 注销成功
                                        if (beldelinProxy.logoutListener != null) {
                                            beldelinProxy.logoutListener
                                                    .onLogout("onForceReLogin");
                                        }

                                        // After a logout the float view is hidden and doLogin runs
                                        // again with the listener saved by the last doLogin or
                                        // reLogin, so that listener must already be set.
                                        TTSDKV2.getInstance().hideFloatView(
                                                activity);
                                        // This runs inside the SDK logout callback. A logout
                                        // forced by the SDK and one started by reLogin both end in
                                        // a fresh doLogin, and that doLogin overwrites
                                        // mLoginListener with the same value.
                                        doLogin(activity, mLoginListener);
                                    } else {
                                        BeldelinUtil.logd("KunlunProxyStubImpl4tt",
                                                "登出失败：" + message);
                                    }
                                    return false;
                                }
                            });

                        } else {
                            // On failure a progress dialog shows the SDK code and message, and the
                            // caller gets -1. No logout listener is registered, so a later reLogin
                            // would log out without starting a new login.
                            BeldelinToastUtil.showProgressDialog(
                                    activity,
                                    "",
                                    "初始化失败，错误码为：" + code
                                            + ",错误信息为：" + message);
                            callback.onComplete(-1, "init error");
                        }
                        return false;
                    }
                });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        // The result is forwarded to the SDK before it is logged. A null data intent is printed as
        // "null".
        TTSDKV2.getInstance().onActivityResult(activity, requestCode,
                resultCode, data);
        BeldelinUtil.logd("KunlunProxyStubImpl4tt",
                "onActivityResult: requestCode=" + requestCode + ",resultCode="
                        + resultCode + ",data=" + data);
    }

    @Override
    public void onCreate(Application application) {
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "onCreate");
        // prepare takes the Application rather than an Activity, so it is the only SDK call made
        // from this hook.
        TTSDKV2.getInstance().prepare(application);
    }

    @Override
    public void onDestroy(Activity activity) {
        TTSDKV2.getInstance().onDestroy(activity);
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "onDestroy");
    }

    /**
     * Forwards the intent to the SDK and, unlike the overridden hooks, logs nothing.
     */
    protected void onNewIntent(Intent intent) {
        TTSDKV2.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        // The float view is hidden before the SDK pause call. onResume shows it again before the
        // SDK resume call.
        TTSDKV2.getInstance().hideFloatView(activity);
        TTSDKV2.getInstance().onPause(activity);
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        TTSDKV2.getInstance().onRestart(activity);
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        // The float view is shown on every resume, whether or not a login has completed.
        TTSDKV2.getInstance().showFloatView(activity);
        TTSDKV2.getInstance().onResume(activity);
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "onResume");
    }

    @Override
    public void onStop(Activity activity) {
        TTSDKV2.getInstance().onStop(activity);
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "onStop");
    }

    @Override
    public void purchase(final Activity activity, final String productName,
                         final int amount, int count, String customInfo,
                         final Beldelin.PurchaseDialogListener listener) {
        // 支付流程
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "purchase:" + productName + ","
                + amount + "," + count + "," + customInfo);
        // customInfo and the per-call listener are handed to Beldelin before the order request.
        // count appears only in the log above.
        Beldelin.prepareSingleChannelPurchase(activity, customInfo, listener);
        // On rescode 0 the entity data must be JSON holding order_id. If parsing or the order_id
        // lookup throws JSONException, the user sees a toast and the listener gets -1.
        Beldelin.getOrder("tt",
                new Beldelin.GetOrderListener() {

                    @Override
                    public void onComplete(int rescode, String msg,
                                           BeldelinDataEntity entity) {
                        if (rescode == 0) {
                            // 下订单成功
                            String orderStr = entity.getData();
                            try {
                                JSONObject orderObj = BeldelinUtil.parseJson(orderStr);
                                final String orderId = orderObj.getString("order_id");
                                // Building the PayInfo and calling pay are posted to the
                                // activity's UI thread. The listener is therefore reached later,
                                // from the SDK callback, not from this method.
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        PayInfo payinfo = new PayInfo();
                                        payinfo.setBody(productName);
                                        // amount is treated as hundredths: 1999 becomes 19.99.
                                        // Casting to double first keeps the fraction that integer
                                        // division would drop, since 1999 / 100 would give 19.
                                        payinfo.setCpFee((double) amount / 100.0);
                                        // The Beldelin order id is sent both as trade number and as
                                        // extra info.
                                        payinfo.setCpTradeNo(orderId);
                                        payinfo.setServerName(Beldelin.getServerId());
                                        payinfo.setExInfo(orderId);
                                        payinfo.setSubject(productName);
                                        payinfo.setPayMethod("ALL");
                                        // The callback URL is the Beldelin pay interface resolved
                                        // for the path tt/payinterface.php.
                                        payinfo.setCpCallbackUrl(Beldelin
                                                .getPayInterfaceUrl("tt/payinterface.php"));
                                        // The charge date is the current time in milliseconds
                                        // since the epoch.
                                        payinfo.setChargeDate(new Date().getTime());
                                        TTSDKV2.getInstance().pay(activity, payinfo,
                                                new SdkCallback<String>() {

                                                    @Override
                                                    protected final boolean onResult(int subCode, String subMsg) {
                                                        if (subCode == 0) {
                                                            // The global purchase listener gets the Beldelin order
                                                            // id, while the per-call listener gets the SDK
                                                            // message.
                                                            if (beldelinProxy.purchaseListener != null) {
                                                                beldelinProxy.purchaseListener
                                                                        .onComplete(0, orderId);
                                                            }

                                                            listener.onComplete(0, subMsg);

                                                        } else {
                                                            // SDK payment failures reach only the per-call
                                                            // listener, as -1 with the SDK message. The
                                                            // proxy-wide purchase listener is not told.
                                                            listener.onComplete(-1, subMsg);
                                                        }
                                                        return false;
                                                    }
                                                }
                                        );
                                    }
                                });
                            } catch (JSONException e) {
                                BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                                listener.onComplete(-1, "生成订单失败，请稍后再试");
                            }

                        } else {
                            BeldelinToastUtil.showMessage(activity, msg);
                            // A failed order request passes Beldelin's own code and message to the
                            // listener, after showing the message as a toast.
                            listener.onComplete(rescode, msg);
                        }
                    }
                });
    }

    @Override
    public void reLogin(Activity activity,
                        final Beldelin.LoginListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4tt", "logout");
        // Only the SDK logout runs here; the new login comes from the logout listener set in init,
        // which calls doLogin with the listener saved here.
        mLoginListener = listener;
        // A new login follows only if the SDK reports code 0 to the logout listener registered by
        // a successful init. Otherwise the failure is only logged.
        TTSDKV2.getInstance().logout(activity);
    }

    public void submitRoleInfo(Activity activity, Bundle roleInfo) {
        // The bundle is expected to hold roleId, roleName and roleLevel. A missing string key
        // yields null, a missing level yields 0, and the server id comes from
        // Beldelin.getServerId().
        String roleId = roleInfo.getString("roleId");
        String roleName = roleInfo.getString("roleName");
        int roleLevel = roleInfo.getInt("roleLevel");
        // 角色信息提交
        TTSDKV2.getInstance().submitGameRoleInfo(activity, Beldelin.getServerId(), roleId,
                roleName, roleLevel
                , null);
    }
}
