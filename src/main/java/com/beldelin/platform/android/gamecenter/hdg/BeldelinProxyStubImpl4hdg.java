/*
 * Adapts the Beldelin platform's stub interface to HDSDK. Lifecycle hooks log and then forward to
 * HDSDK. Login and account switch pass HDSDK's token to the platform's third-party login through
 * callback objects. A purchase first fetches a platform order, then starts HDSDK payment on the UI
 * thread. The callbacks read and write the fields appid and roleName, which feed each payment
 * order, and init must run first because it sets beldelinProxy, which reLogin and PaymentCallback
 * dereference.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.hdsdk.HDSDK;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * Bridges Beldelin platform calls to HDSDK. Each lifecycle method logs and then forwards to the
 * matching HDSDK call.
 */
public class BeldelinProxyStubImpl4hdg implements BeldelinProxyStub {

	/**
	 * Set by LoginCallback from the "HDAppId" metadata, then reused by ReLoginCallback and
	 * PurchaseRunnable; it stays "" until a login succeeds.
	 */
	String appid = "";
	/**
	 * Assigned only in init; calls to reLogin or a payment completion before init would
	 * dereference null.
	 */
	BeldelinProxy beldelinProxy;
	/**
	 * Updated by submitRoleInfo only when the bundle holds roleName, kept between calls, and sent
	 * with every HDSDK order ("" if never set).
	 */
	String roleName = "";

	/**
	 * 初始化
	 */
	@Override
	public void init(final Activity context, final Beldelin.initCallback listener) {
		beldelinProxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "init");

		// InitCallback turns HDSDK's reply into code 0 or -1 for the listener.
		HDSDK.init(context, new InitCallback(listener));
	}

	@Override
	public void onCreate(final Application context) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onCreate");
	}

	@Override
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onActivityResult: "
				+ "requestCode=" + requestCode + ",resultCode=" + resultCode
				+ ",data=" + data);
		HDSDK.ActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume(Activity context) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onResume");
		HDSDK.Resume();
	}

	@Override
	public void onStop(Activity context) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onStop");
		HDSDK.Stop();
	}

	@Override
	public void onDestroy(Activity context) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onDestroy");
		HDSDK.Destroy();
	}

	@Override
	public void onPause(Activity context) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onPause");
		HDSDK.Pause();
	}

	@Override
	public void onRestart(Activity context) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onRestart");
		HDSDK.ReStart();
	}

	@Override
	public void exit(final Activity context, final Beldelin.ExitCallback listener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "exit");
		HDSDK.Exit(new ExitCallback(listener));
	}

	/**
	 * 登录
	 */
	@Override
	public void doLogin(final Activity context, final Beldelin.LoginListener loginCallback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "login");
		HDSDK.Login(new LoginCallback(this, context, loginCallback));
	}

	/**
	 * 切换帐号/已登陆下的登录
	 */
	@Override
	public void reLogin(final Activity context, final Beldelin.LoginListener loginCallback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "relogin");

		// The platform's logout listener hears "reLogin" before HDSDK switches accounts; the new
		// login arrives later through ReLoginCallback.
		if (beldelinProxy.logoutListener != null) {
			beldelinProxy.logoutListener.onLogout("reLogin");
		}

		HDSDK.ChangeAccount(new ReLoginCallback(this, context, loginCallback));
	}

	/**
	 * 提交用户信息
	 * @param context
	 * @param roleinfos
	 */
	public void submitRoleInfo(Activity context, Bundle roleinfos) {
		String uid = Beldelin.getUserId();
		String sid = Beldelin.getServerId();

		// Without a roleIsNewCreate key only a login report with user and server ids is sent;
		// roleName is not updated and SubmitData is skipped.
		if (!roleinfos.containsKey("roleIsNewCreate")) {
			HDSDK.LoginReport(Beldelin.getUserId(), Beldelin.getServerId());
		} else {
			// The default server name comes from the server id, e.g. sid "12" gives "s12", unless
			// zoneName is present.
			String serverName = "s" + sid;
			if (roleinfos.containsKey("zoneName")) {
				serverName = roleinfos.getString("zoneName");
			}
			if (roleinfos.containsKey("roleName")) {
				roleName = roleinfos.getString("roleName");
			}
			String roleLevel = "1";
			if (roleinfos.containsKey("roleLevel")) {
				roleLevel = roleinfos.getString("roleLevel");
			}
			// true sends a create-role report with uid in both id slots, false an upgrade report
			// with the level; SubmitData follows in both cases.
			if (roleinfos.getBoolean("roleIsNewCreate")) {
				HDSDK.CreateRoleReport(uid, uid, serverName, roleName);
			} else {
				HDSDK.UpGradeReport(uid, uid, roleLevel);
			}

			String roleCreateTime = "0";
			if (roleinfos.containsKey("roleCTime")) {
				roleCreateTime = roleinfos.getString("roleCTime");
			}

			String roleid = "";
			if (roleinfos.containsKey("roleId")) {
				roleid = roleinfos.getString("roleId");
			}

			// roleLevel and roleCTime, when given, must hold decimal numbers here. Long.parseLong
			// throws NumberFormatException otherwise. Without roleCTime the time sent is 0.
			HDSDK.SubmitData(roleid, roleName,
					Long.parseLong(roleLevel),
					Long.parseLong(roleCreateTime), sid, serverName);

		}
	}

	protected void onNewIntent(Intent intent) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onNewIntent");
		HDSDK.NewInstance(intent);
	}

	protected void onStart() {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "onStart");
		HDSDK.Start();
	}

	@Override
	public void purchase(final Activity context, final String productId,
			final int amount, final int count, String extraInfo,
			final Beldelin.PurchaseDialogListener purchaseCallback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4hdg", "purchase:" + productId
				+ "," + amount + "," + count + "," + extraInfo);

		Beldelin.prepareSingleChannelPurchase(context, extraInfo, purchaseCallback);

		// OrderCallback closes this dialog when the order reply arrives, on success and failure
		// alike.
		BeldelinToastUtil.showProgressDialog(context, "", "加载中……");
		// 获取订单号
		final String ptype = "hdg";
		// Only productId and amount travel on to the HDSDK order; count and extraInfo are used
		// here just for logging and the platform's purchase preparation.
		Beldelin.getOrder(ptype, new OrderCallback(this, context,
				productId, amount, purchaseCallback));
	}
}
