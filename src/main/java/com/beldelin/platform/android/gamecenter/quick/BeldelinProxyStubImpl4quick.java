/*
 * Adapts the game's platform stub to QuickSDK. init reads the product code, product key and
 * orientation from metadata, registers the init and logout notifiers, and starts the SDK. doLogin
 * trades the QuickSDK uid and token for a platform session. purchase first fetches a server order
 * id, then passes an OrderInfo to QuickSDK payment on the UI thread. State is shared across calls:
 * beldelinProxy, productCode and productKey are set by init; loggedIn tracks the QuickSDK session;
 * gameRoleInfo from submitRoleInfo is attached to each payment. init must run first, because
 * reLogin and several callbacks dereference beldelinProxy, which only init assigns.
 */
package com.beldelin.platform.android.gamecenter.quick;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.widget.BeldelinDialog;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Bridges the BeldelinProxyStub calls onto QuickSDK. Each QuickSDK notifier is set just before the
 * call whose result it receives, and setting one replaces the previous one, so only the latest
 * caller's listener is called back.
 */
public class BeldelinProxyStubImpl4quick implements BeldelinProxyStub {
    /**
     * Proxy singleton, assigned only in init and null before it. Its logoutListener and
     * purchaseListener receive session and payment events that are not tied to one call.
     */
    BeldelinProxy beldelinProxy;
    /**
     * Product code read in init and sent in the third-party login payload, so a login started
     * before init sends an empty code.
     */
    String productCode = "";
    /**
     * Product key read in init, passed to Sdk.init and appended to every payment's extras after a
     * triple underscore.
     */
    String productKey = "";
    /**
     * Set true by a successful QuickSDK login and false by the logout notifier or reLogin. This
     * lets a second successful login first report the earlier session as logged out.
     */
    boolean loggedIn = false;
    /**
     * Most recent role built by submitRoleInfo. It is null until that runs and is passed unchanged
     * to Payment.pay.
     */
    GameRoleInfo gameRoleInfo;
    @Override
    public void doLogin(final Activity activity, final Beldelin.LoginListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "login");
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onFailed(String error, String message) {
                listener.onComplete(-2, "login error", null);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // A success while already logged in, such as an account switch inside the SDK,
                // tells the game the old session ended before the new one is reported.
                if (loggedIn && null != beldelinProxy.logoutListener) {
                    beldelinProxy.logoutListener.onLogout("success");
                }
                loggedIn = true;
                // With a null userInfo the flag is still set to true, but the listener is never
                // called back.
                if (null != userInfo) {
                    List<String> keys = new ArrayList<String>();
                    keys.add("uid\":\"" + userInfo.getUID());
                    keys.add("token\":\"" + userInfo.getToken());
                    keys.add("product_code\":\"" + productCode);
                    // The uid, token and product code are joined into one payload, which the
                    // platform login receives under the channel name "quick".
                    String content = BeldelinUtil.listToJson(keys);
                    BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
                    Beldelin.thirdPartyLogin(activity, content, "quick", Beldelin.isDebug(), new Beldelin.RegistListener() {
                        @Override
                        public void onComplete(int code, String msg, BeldelinEntity beldelinEntity) {
                            // The progress dialog shown before the platform call is hidden before
                            // forwarding, whether the code signals success or failure.
                            BeldelinToastUtil.hideProgressDialog();
                            listener.onComplete(code, msg, beldelinEntity);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                listener.onComplete(-1, "login cancel", null);
            }
        });
        User.getInstance().login(activity);
    }

    @Override
    public void exit(final Activity activity, final Beldelin.ExitCallback callback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "exit");
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                callback.onComplete();
            }

            @Override
            public void onFailed(String error, String message) {
            }
        });
        // If the channel shows its own exit dialog, exit is requested directly. Otherwise a local
        // confirmation is shown, and tapping cancel just dismisses it without calling the SDK.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            BeldelinDialog dialog = new BeldelinDialog(activity);
            dialog.setTitle("您确定要退出游戏吗？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(activity);
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void init(final Activity activity, final Beldelin.initCallback callback) {
        beldelinProxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "init");
        BeldelinToastUtil.showProgressDialog(activity, "", "正在初始化资源");
        productCode = beldelinProxy.getMetaData().getString("Beldelin.quick.productCode");
        productKey = beldelinProxy.getMetaData().getString("Beldelin.quick.productKey");
        boolean isLandScape = beldelinProxy.getMetaData().getBoolean("Beldelin.quick.isLandscape");
        QuickSDK.getInstance().setIsLandScape(isLandScape);
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(String error, String message) {
                // Both branches call back first and hide the dialog after, so a callback that
                // shows its own dialog still has it hidden afterwards.
                callback.onComplete(-1, "init error");
                BeldelinToastUtil.hideProgressDialog();
            }

            @Override
            public void onSuccess() {
                callback.onComplete(0, "init success");
                BeldelinToastUtil.hideProgressDialog();
            }

        });
        // Registered once here and kept for the whole session. It covers logouts started from the
        // SDK's own UI as well as the logout requested by reLogin.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                loggedIn = false;
                if (null != beldelinProxy.logoutListener)
                    beldelinProxy.logoutListener.onLogout("success");
            }

            @Override
            public void onFailed(String error, String message) {
            }
        });
        // Sdk.init takes the code and key read above and is followed by onCreate for the same
        // activity.
        Sdk.getInstance().init(activity, productCode, productKey);
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Passes the activity result to QuickSDK unchanged; any activity result handling it needs
        // depends on this forwarding.
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Application app) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onDestroy");
        Sdk.getInstance().onDestroy(activity);
    }

    /**
     * Passes only the intent on to QuickSDK; the activity argument is used just for the signature.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onNewIntent");
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onPause");
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onRestart");
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onResume");
        Sdk.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onStart");
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "onStop");
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void purchase(final Activity activity, final String productName, final int amountCents, final int type, final String extra, final Beldelin.PurchaseDialogListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "purchase:" + productName + "," + amountCents + "," + type + "," + extra);
        Beldelin.prepareSingleChannelPurchase(activity, extra, listener);
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        Beldelin.getOrder("quick", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int code, String msg, BeldelinDataEntity beldelinDataEntity) {
                BeldelinToastUtil.hideProgressDialog();
                // Code 0 means the order was created. Any other code and message go to the game
                // unchanged, and the message is also shown as a toast.
                if (code == 0) {
                    String orderId = null;
                    String dataString = beldelinDataEntity.getData();
                    try {
                        // If the data has no parsable order_id, the JSONException branch reports
                        // -1 and no payment starts.
                        orderId = BeldelinUtil.parseJson(dataString).getString("order_id");
                        BeldelinUtil.logd("beldelin", "orderId:" + orderId);
                        final String finalOrderId = orderId;
                        // QuickSDK's pay notifier and payment call are issued on the activity's UI
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Converts cents to currency units: 650 becomes 6.5.
                                double price = ((double) amountCents) / 100.0;
                                QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
                                    @Override
                                    public void onSuccess(String sdkUserID, String cpOrderID, String orderID) {
                                        // Only a successful payment also notifies the proxy-wide
                                        // purchaseListener, before the per-call listener is told.
                                        if (null != beldelinProxy.purchaseListener) {
                                            beldelinProxy.purchaseListener.onComplete(0, "");
                                        }
                                        listener.onComplete(0, "quick onPaymentCompleted");
                                        BeldelinToastUtil.showMessage(activity, "支付成功");
                                    }

                                    @Override
                                    public void onFailed(String sdkUserID, String cpOrderID, String orderID) {
                                        listener.onComplete(-2, "quick onPayment error");
                                        BeldelinToastUtil.showMessage(activity, "支付失败");
                                    }

                                    @Override
                                    public void onCancel(String cpOrderID) {
                                        listener.onComplete(-1, "quick onPayment cancle");
                                        BeldelinToastUtil.showMessage(activity, "支付取消");
                                    }
                                });
                                // The first run of digits in the product name becomes the count,
                                // and every digit is then removed from the name. For example,
                                // "Gem60" gives count 60 and goods name "Gem", and "60Gem2" gives
                                // count 60 and name "Gem". A name with no digits keeps count 1.
                                Pattern pattern = Pattern.compile("[0-9]+");
                                String regex = "[0-9]";
                                Matcher matcher = pattern.matcher(productName);
                                String count = "1";
                                if (matcher.find()) {
                                    count = matcher.group();
                                }
                                String pName = productName.replaceAll(regex, "");
                                OrderInfo orderInfo = new OrderInfo();
                                orderInfo.setCpOrderID(finalOrderId);
                                orderInfo.setGoodsName(pName);
                                // The goods ID is the whole-unit price with the fraction dropped:
                                // 650 cents gives 6.5, so the ID is "6".
                                orderInfo.setGoodsID(((int) price) + "");
                                // Parses the matched digits, so a run too long for an int throws
                                // NumberFormatException here.
                                orderInfo.setCount(Integer.parseInt(count)); // 数量
                                orderInfo.setAmount(price); // 金额
                                // For order id "A1" and product key "K", the extras become
                                // "A1___K".
                                orderInfo.setExtrasParams(finalOrderId + "___" + productKey);

                                /* 角色信息 */
                                Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
                            }
                        });
                    } catch (JSONException e1) {
                        BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                        listener.onComplete(-1, "生成订单失败，请稍后再试");
                    }

                } else {
                    BeldelinToastUtil.showMessage(activity, msg);
                    listener.onComplete(code, msg);
                }

            }
        });
    }

    @Override
    public void reLogin(final Activity activity, final Beldelin.LoginListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4quick", "relogin");
        loggedIn = false;
        if (null != beldelinProxy.logoutListener) {
            beldelinProxy.logoutListener.onLogout("success");
        }
        // 107: switch-account extension function
        if (Extend.getInstance().isFunctionSupported(107)){
            Extend.getInstance().callFunction(activity, 107);
        }else {
            User.getInstance().logout(activity);
        }

    }

    /**
     * Each optional string field defaults to an empty string, except zoneName and rolePower.
     * zoneName falls back to "s" plus the server id, so server 12 gives "s12", and rolePower
     * defaults to "1". Party, gender, profession and friend list are fixed values.
     */
    public void submitRoleInfo(final Activity activity, final Bundle params) {
        boolean isNewCreate = params.getBoolean("roleIsNewCreate", false);
        String roleLevel = "";
        if (params.containsKey("roleLevel"))
            roleLevel = params.getString("roleLevel");
        String roleName = "";
        if (params.containsKey("roleName"))
            roleName = params.getString("roleName");
        String roleId = "";
        if (params.containsKey("roleId"))
            roleId = params.getString("roleId");
        String remark = "";
        if (params.containsKey("remark"))
            remark = params.getString("remark");
        String vipLevel = "";
        if (params.containsKey("vipLevel"))
            vipLevel = params.getString("vipLevel");
        String roleBalance = "";
        if (params.containsKey("roleBalance"))
            roleBalance = params.getString("roleBalance");
        String zoneName = "";
        if (params.containsKey("zoneName"))
            zoneName = params.getString("zoneName");
        else {
            zoneName = "s" + Beldelin.getServerId();
        }
        String roleCTime = "";
        if (params.containsKey("roleCTime")) {
            roleCTime = params.getString("roleCTime");
        }
        String rolePower = "1";
        if (params.containsKey("rolePower")) {
            rolePower = params.getString("rolePower");
        }


        // A new object replaces the previous one, so later payments carry only the most recently
        // submitted role.
        gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(Beldelin.getServerId());//填入游戏当前区服的id
        gameRoleInfo.setServerName(zoneName);//填入游戏当前区服的名称
        gameRoleInfo.setGameRoleName(roleName);//填入当前游戏内角色名称
        gameRoleInfo.setGameRoleID(roleId); //填入当前游戏内角色id
        gameRoleInfo.setGameUserLevel(roleLevel);//填入当前角色等级
        gameRoleInfo.setVipLevel(vipLevel);//填入当前用户vip等级
        gameRoleInfo.setGameBalance(roleBalance);//填入当前角色所拥有的游戏币
        gameRoleInfo.setPartyName(remark);//填入当前角色所属的公会
        gameRoleInfo.setRoleCreateTime(roleCTime);//填入当前角色的创建时间
        gameRoleInfo.setPartyId("0");//填入当前角色所属公会的Id
        gameRoleInfo.setGameRoleGender("无");//填入当前角色所拥有的性别
        gameRoleInfo.setGameRolePower(rolePower); //填入当前游戏内角色战斗力
        gameRoleInfo.setPartyRoleId("无");//填入当前角色在游戏帮会的权限ID
        gameRoleInfo.setPartyRoleName("无");//填入当前角色在游戏帮会的权限名称
        gameRoleInfo.setProfessionId("1");//填入当前角色的职业ID
        gameRoleInfo.setProfession("法师");//填入当前角色的职业名称
        gameRoleInfo.setFriendlist("无");//填入当前角色的好友或关系列表

        // roleIsNewCreate defaults to false when absent, so a submission without it is reported as
        // an existing role.
        User.getInstance().setGameRoleInfo(activity, gameRoleInfo, isNewCreate);


    }

}
