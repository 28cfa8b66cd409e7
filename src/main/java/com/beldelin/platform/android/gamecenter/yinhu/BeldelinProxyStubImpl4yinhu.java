/*
 * Bridges Beldelin platform calls to the yinhu SDK. Lifecycle events are passed straight to YHSDK,
 * while login, account switch and exit are posted to the SDK main thread as runnables, whose
 * results come back through the SdkListener held here. The callbacks given to init, doLogin,
 * reLogin and exit are kept in fields so that SdkListener and its runnables can answer them later.
 * init must run first, because it fetches beldelinProxy and registers the listener that every
 * later result depends on.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.yinhu.sdk.IYHActivitySDKListener;
import com.yinhu.sdk.UserExtraData;
import com.yinhu.sdk.YHLogger;
import com.yinhu.sdk.YHSDK;
import com.yinhu.sdk.plugin.YinHuUser;

/**
 * Adapter from the Beldelin platform calls to the yinhu SDK. The role fields keep the last values
 * from submitRoleInfo, and the purchase and quit reports reuse them.
 */
public class BeldelinProxyStubImpl4yinhu implements BeldelinProxyStub {
    /**
     * These are role defaults. Each one is replaced only when submitRoleInfo receives the matching
     * bundle key, so a missing key keeps the last reported value.
     */
    String serverName = "";
    String roleId = "";
    String roleName = "";
    String roleLevel = "";
    int roleBalance = 0;
    /**
     * Sent to the SDK as the "others" field of role reports and as the VIP value of each payment.
     */
    String vipLevel = "VIP0";
    String gameName = "";
    String roleGameName = "";
    /**
     * Parsed from Beldelin.getServerId() on each submitRoleInfo call; it stays 0 until then, and
     * the quit report sends whatever value it holds.
     */
    int serverId = 0;

    /**
     * Set in init; ResultRunnable and SwitchAccountRunnable read the proxy's purchase and logout
     * listeners through it.
     */
    BeldelinProxy beldelinProxy;
    /**
     * Set by doLogin and reLogin. AuthRunnable shows its dialog on this activity and
     * onSwitchAccount posts to it, so both need a login call first.
     */
    Activity mActivity;
    Beldelin.LoginListener loginListener;
    Beldelin.initCallback initCallback;
    /**
     * Set by PurchaseRunnable, not by purchase, once an order id has been parsed. ResultRunnable
     * answers it for pay codes 10 and 11.
     */
    Beldelin.PurchaseDialogListener purchaseDialogListener;
    Beldelin.ExitCallback exitCallback;

    /**
     * Created with the instance, so it exists before init registers it with the SDK.
     */
    private IYHActivitySDKListener sdkListener = new SdkListener(this);

    @Override
    public void onCreate(Application application) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "onCreate");
    }

    @Override
    public void init(Activity activity, Beldelin.initCallback callback) {
        beldelinProxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "init");
        this.initCallback = callback;
        // Reads the SDK debug switch from the app meta-data before the SDK is initialised.
        YHLogger.DEBUG_MODES = beldelinProxy.getMetaData().getBoolean("Beldelin.yinhu.isDebug");

        // The order is: listener, then init with the activity, then the SDK's own onCreate. The
        // init outcome reaches initCallback through SdkListener.onResult.
        YHSDK.getInstance().setSDKListener(sdkListener);
        YHSDK.getInstance().init(activity);
        YHSDK.getInstance().onCreate();
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "onPause");
        YHSDK.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "onStop");
        YHSDK.getInstance().onStop();
    }

    public void onStart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "onStart");
        YHSDK.getInstance().onStart();
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "onDestroy");
        YHSDK.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String msg = "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data;
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", msg);
        YHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "onResume");
        YHSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "onNewIntent");
        YHSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "onRestart");
        YHSDK.getInstance().onRestart();
    }

    @Override
    public void doLogin(Activity activity, Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "login");
        // Stored for the whole login flow; AuthRunnable uses this activity and listener once the
        // SDK delivers its token.
        this.mActivity = activity;
        this.loginListener = loginListener;
        // login() itself runs on the SDK main thread, and its token arrives later in
        // SdkListener.onAuthResult.
        YHSDK.getInstance().runOnMainThread(new LoginRunnable());
    }

    @Override
    public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "logout");
        this.mActivity = activity;
        this.loginListener = loginListener;
        // Stores the same fields as doLogin but asks the SDK to switch login. A switch callback
        // then notifies the logout listener and calls doLogin with these fields.
        YHSDK.getInstance().runOnMainThread(new SwitchLoginRunnable());
    }

    @Override
    public void purchase(Activity activity, String productName, int amount, int type, String serverExtra, Beldelin.PurchaseDialogListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "purchase:" + productName + "," + amount + "," + type + "," + serverExtra);
        // The listener goes to Beldelin's purchase preparation first. The dialog shown next is
        // hidden by OrderCallback on every outcome.
        Beldelin.prepareSingleChannelPurchase(activity, serverExtra, listener);
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        // The order request is tagged "yinhu". OrderCallback carries the amount, product name and
        // listener on to the payment step.
        Beldelin.getOrder("yinhu", new OrderCallback(this, activity, amount, productName, listener));
    }

    public void submitRoleInfo(Activity activity, Bundle bundle) {
        UserExtraData userExtraData = new UserExtraData();

        // Integer.parseInt throws NumberFormatException if the server id is not a plain integer,
        // and in that case no field has changed yet.
        serverId = Integer.parseInt(Beldelin.getServerId());
        userExtraData.setServerID(serverId);
        // The default server name is "s" plus the id, e.g. id "12" gives "s12". A zoneName key in
        // the bundle replaces it.
        serverName = "s" + Beldelin.getServerId();
        if (bundle.containsKey("zoneName"))
            serverName = bundle.getString("zoneName");
        userExtraData.setServerName(serverName);
        if (bundle.containsKey("roleId"))
            roleId = bundle.getString("roleId");
        userExtraData.setRoleID(roleId);
        if (bundle.containsKey("roleName"))
            roleName = bundle.getString("roleName");
        userExtraData.setRoleName(roleName);
        if (bundle.containsKey("roleLevel"))
            roleLevel = bundle.getString("roleLevel");
        userExtraData.setRoleLevel(roleLevel);
        if (bundle.containsKey("roleBalance"))
            roleBalance = Integer.parseInt(bundle.getString("roleBalance"));
        userExtraData.setMoneyNum(roleBalance);
        if (bundle.containsKey("vipLevel"))
            vipLevel = bundle.getString("vipLevel");
        userExtraData.setOthers(vipLevel);
        if (bundle.containsKey("gameName"))
            gameName = bundle.getString("gameName");
        userExtraData.setGameName(gameName);
        userExtraData.setRoleGameName(roleGameName);
        // Without the new-role flag, report data types 1 and 3; otherwise 2 for a new role or 4
        if (bundle.containsKey("roleIsNewCreate")) {
            if (bundle.getBoolean("roleIsNewCreate")) {
                userExtraData.setDataType(2);
            } else {
                userExtraData.setDataType(4);
            }
            YinHuUser.getInstance().submitExtraData(userExtraData);
        } else {
            userExtraData.setDataType(1);
            YinHuUser.getInstance().submitExtraData(userExtraData);
            // The same UserExtraData object is submitted again with only the type changed, so both
            // reports carry the same role data.
            userExtraData.setDataType(3);
            YinHuUser.getInstance().submitExtraData(userExtraData);
        }

    }

    @Override
    public void exit(Activity activity, Beldelin.ExitCallback exitCallback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "exit");
        this.exitCallback = exitCallback;
        // The SDK exit call runs on its main thread. A confirmed quit then reaches
        // SdkListener.onSureQuitResult, which submits type 5 data and answers exitCallback.
        YHSDK.getInstance().runOnMainThread(new ExitRunnable());
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yinhu", "onConfigurationChanged");
        YHSDK.getInstance().onConfigurationChanged(newConfig);
    }

}
