/*
 * Connects the Beldelin platform calls to YTSDKManager. Login goes from doLogin to LoginCallback,
 * which swaps the SDK uid and token through Beldelin.thirdPartyLogin, and RegistCallback then
 * hands the result to the game. Purchase asks Beldelin for an order, and OrderCallback passes the
 * order id to PurchaseRunnable on the UI thread, which opens the SDK payment with PaymentCallback.
 * The helper classes read sdkManager and roleId from this object through their owner reference.
 * Lifecycle hooks show the float view on resume, remove it on stop and recycle the SDK on destroy.
 */
package com.beldelin.platform.android.gamecenter.bbyx;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import com.game.sdk.YTSDKManager;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * Adapter that routes Beldelin platform calls to YTSDKManager. init must run first, because it sets
 * beldelinProxy and sdkManager, which the other methods use.
 */
public class BeldelinProxyStubImpl4bbyx implements BeldelinProxyStub{
	
	/**
	 * Package-visible so that PurchaseRunnable and RegistCallback can reach the SDK through their
	 * owner reference.
	 */
	YTSDKManager sdkManager;
	
	private BeldelinProxy beldelinProxy;
	
	/**
	 * Stays null until submitRoleInfo runs, and PurchaseRunnable passes it to showPay as it
	 * stands.
	 */
	String roleId;

	public void doLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "login");
		// Both values come from the platform metadata, and appId goes into LoginCallback for the
		// token exchange.
		boolean isQuickLogin =  beldelinProxy.getMetaData().getBoolean("Beldelin.bbyx.isShowQuikLogin");
		int appId=beldelinProxy.getMetaData().getInt("HS_APPID");
		sdkManager.showLogin(activity, isQuickLogin,new LoginCallback(this,appId,activity, loginListener));
		
		
	}

	public void exit(Activity activity, Beldelin.ExitCallback exitCallback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "exit");
		// Reports that no exit dialog will be shown and makes no SDK call, so the caller handles
		// the exit itself.
		exitCallback.onNodialog();
		
		
	}

	public void init(Activity activity, Beldelin.initCallback initCallback) {
		beldelinProxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "init");
		sdkManager = YTSDKManager.getInstance(activity);
		// getIdentifier returns 0 when the app package has no drawable of that name, so either id
		// may be 0.
		int disImgId = activity.getResources().getIdentifier("landscape", "drawable", activity.getPackageName());
		int disImgId_h = activity.getResources().getIdentifier("vertical", "drawable", activity.getPackageName());
		//横屏还是竖屏
		int mTargetId;
		// The current orientation chooses the image, so a landscape screen uses the "landscape"
		// drawable and any other uses "vertical".
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTargetId = disImgId;
		} else {
			mTargetId = disImgId_h;
		}
		// The splash appears only when the chosen drawable exists, and a missing one skips it
		// without error.
		if (mTargetId > 0) {
			Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);// 创建自定义样式dialog
			dialog.setOwnerActivity(activity);
			ImageView imageView = new ImageView(activity);
			imageView.setBackgroundResource(mTargetId);// 设置加载图片资源
			dialog.setContentView(imageView);
			dialog.show();
	        DismissHandler dismissHandler=new DismissHandler(dialog);//通过Handler延迟关闭dialog
	        // Message 0 after 2000 ms makes DismissHandler close this dialog, so the splash lasts
	        // about two seconds.
	        dismissHandler.sendEmptyMessageDelayed(0, 2000);
		}
		// Success is reported at once, without waiting for the splash to close and without any SDK
		// result.
		initCallback.onComplete(0, "初始化完成");
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "onActivityResult: requestCode="
				+ requestCode + ",resultCode=" + resultCode + ",data=" + data);
	}

	public void onCreate(Application application) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "onCreate");
	}

	public void onDestroy(Activity activity) {
		sdkManager.recycle();
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "onDestroy");
	}

	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "onPause");
	}

	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "onRestart");
	}

	public void onResume(Activity activity) {
		sdkManager.showFloatView();
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "onResume");
	}

	public void onStop(Activity activity) {
		sdkManager.removeFloatView();
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "onStop");
	}

	public void purchase(Activity activity, String serverId, int price,
			int unit, String productID, Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "purchase:" + serverId + ","
				+ price + "," + unit + "," + productID);
		// The progress dialog shown here is hidden by OrderCallback.onComplete on every outcome.
		Beldelin.prepareSingleChannelPurchase(activity, productID, listener);
		BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
		// The price goes to OrderCallback as the amount in hundredths, and PurchaseRunnable
		// divides it by 100 before paying.
		Beldelin.getOrder("huahua",new OrderCallback(this,activity,price,serverId,listener));
	}

	//切换账号或注销
	public void reLogin(Activity activity,Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "relogin");
		// Any registered logout listener hears of the logout before the new login starts.
		if (beldelinProxy.logoutListener != null) {
			beldelinProxy.logoutListener.onLogout("reLogin");
		}
		doLogin(activity, loginListener);
	}


	public void submitRoleInfo(Activity activity,final Bundle roleInfo){
		roleInfo.containsKey("roleId");
		// Each call overwrites roleId, and a bundle without the key sets it to null.
		roleId = roleInfo.getString("roleId");
	}
	
}
