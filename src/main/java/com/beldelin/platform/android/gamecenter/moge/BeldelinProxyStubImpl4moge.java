/*
 * Connects the platform proxy to the SDK manager and splits each flow across small callback
 * classes. init fetches the proxy singleton and the manager, then registers a logout listener that
 * turns SDK logout results into "success" or "fail" for the proxy's logoutListener. Login goes SDK
 * → LoginCallback → server verification → RegistCallback. Purchase goes server order →
 * OrderCallback → PurchaseRunnable on the UI thread → SDK pay → PaymentCallback. pay reads roleId,
 * so it gets whatever submitRoleInfo last stored, or null if that never ran.
 */
package com.beldelin.platform.android.gamecenter.moge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.moge.sdk.MGSDKManager;
import com.moge.sdk.listener.OnUserLogoutListener;

/**
 * Adapter that forwards the proxy's login, purchase, logout and lifecycle calls to the SDK
 * manager. init must run first, because it sets beldelinProxy and sdkManager and every other method
 * uses them.
 */
public class BeldelinProxyStubImpl4moge implements BeldelinProxyStub {

    /**
     * Left package-private because the callbacks read the proxy's metadata, logoutListener and
     * purchaseListener through this field.
     */
    BeldelinProxy beldelinProxy;
    // 用于接入方SDK
    MGSDKManager sdkManager;

    /**
     * Role id from the latest submitRoleInfo call; it is passed to the SDK at pay time.
     */
    String roleId;

    /**
     * Listener from the most recent doLogin call.
     */
    private Beldelin.LoginListener  loginListener;
    @Override
    public void doLogin(final Activity activity, Beldelin.LoginListener listener) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "doLogin");
        loginListener = listener;
        Bundle metaData = beldelinProxy.getMetaData();
        //获取sdk 是否开启 快速登录
         boolean isQuickLogin = metaData.getBoolean("Beldelin.mg.isQuick");
        // The flag comes from the metadata key Beldelin.mg.isQuick, and getBoolean gives false when
        // the key is absent. The result goes to the listener passed in here, not to the stored
        // field.
        sdkManager.login(activity, isQuickLogin, new LoginCallback(this, listener, activity));

    }

    @Override
    public void exit(Activity activity, Beldelin.ExitCallback exitCallback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4moge", "exit");
        // The SDK logout runs first, then onNodialog is called, so this adapter never shows an
        // exit confirmation itself.
        sdkManager.logout();
        exitCallback.onNodialog();
    }

    @Override
    public void init(Activity activity, Beldelin.initCallback cb) {
        // The proxy is set before anything else, so the logout listener and the later calls always
        // find it.
        beldelinProxy = BeldelinProxy.getInstance();
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "init");

        sdkManager = MGSDKManager.getInstance(activity);
        sdkManager.init(activity);

        // The listener reaches the proxy through this captured reference, so logoutListener is
        // read when the callback fires, not when it is registered.
        final BeldelinProxyStubImpl4moge stub = this;
        //设置处理注销监听器
        sdkManager.setUserLogoutListener(new OnUserLogoutListener() {
            @Override
            public void onLogoutSuccess(int code, String msg) {
            	BeldelinUtil.logd("KunlunProxyStubImpl4moge", msg);
                //通知游戏注销完成
                if (stub.beldelinProxy.logoutListener != null) {
                    stub.beldelinProxy.logoutListener.onLogout("success");
                }
            }

            @Override
            public void onLogoutFailure(int code, String msg) {
            	BeldelinUtil.logd("KunlunProxyStubImpl4moge", msg);
                //通知游戏注销失败
                if (stub.beldelinProxy.logoutListener != null) {
                    stub.beldelinProxy.logoutListener.onLogout("fail");
                }
            }
        });
        // cb gets code 0 and an empty message as soon as the SDK calls above return.
        cb.onComplete(0, "");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Only the three result values are forwarded; the activity argument is not passed to the
        // SDK.
        sdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Application application) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "onCreate");
        sdkManager.onCreate();
    }

    @Override
    public void onDestroy(Activity activity) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "onDestroy");
        sdkManager.onDestroy();

    }

    public void onNewIntent(Intent intent) {
        // The intent is passed straight to the SDK, with no logging.
        sdkManager.onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "onPause");
        sdkManager.onPause();
    }

    @Override
    public void onRestart(Activity activity) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "onRestart");
        sdkManager.onRestart();
    }

    @Override
    public void onResume(Activity activity) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "onResume");
        sdkManager.onResume();
    }

    public void onStart(Activity activity) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "onStart");
        sdkManager.onStart();
    }

    @Override
    public void onStop(Activity activity) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "onStop");
        sdkManager.onStop();
    }

    @Override
    public void purchase(final Activity activity, final String productId, final int quantity,
            final int price, String cpOrderInfo, final Beldelin.PurchaseDialogListener purchaseDialogListener) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "purchase:" + productId + "," + quantity + "," + price + "," + cpOrderInfo);
        // Runs before the order request, with the game's cpOrderInfo and the dialog listener.
        Beldelin.prepareSingleChannelPurchase(activity,
                cpOrderInfo, purchaseDialogListener);

        // The dialog stays up until OrderCallback.onComplete hides it.
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        // The order is requested under the channel tag "moge". The quantity travels on as
        // OrderCallback's amount, while price is only logged.
        Beldelin.getOrder("moge", new OrderCallback(this, activity, quantity, productId, purchaseDialogListener));
    }

    @Override
    public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
    	BeldelinUtil.logd("KunlunProxyStubImpl4moge", "relogin");
        sdkManager.logout();
        // Login restarts with the listener passed here, which doLogin keeps.
        doLogin(activity, loginListener);
        // logoutListener is told "success" directly here, whatever the SDK reports for the logout
        // above.
        if (beldelinProxy.logoutListener != null) {
            beldelinProxy.logoutListener.onLogout("success");
        }
    }

    public void submitRoleInfo(Activity activity, Bundle bundle) {
        // Only the "roleId" string is kept; if the key is absent, getString yields null and that
        // null later goes to pay.
        roleId = bundle.getString("roleId");
    }

}
