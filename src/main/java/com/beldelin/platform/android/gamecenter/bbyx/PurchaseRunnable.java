/*
 * Runs on the UI thread to open the SDK payment for a created order. It uses the order data that
 * OrderCallback holds.
 */
package com.beldelin.platform.android.gamecenter.bbyx;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

final class PurchaseRunnable implements Runnable {

	private OrderCallback orderListener;
	
	private String orderId;
		
		PurchaseRunnable(OrderCallback orderListener, String orderId) {
			this.orderListener = orderListener;
			this.orderId = orderId;
		}
		@Override
		public final void run() {
			// The amount is in hundredths. For example 650 becomes 6.5f, Math.round makes it 7 and
			// the SDK receives "7".
			float price = orderListener.amount / 100.0f;
			BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", "doPay");
			// productId fills two arguments. roleId comes from submitRoleInfo, and orderId comes
			// from the Beldelin order.
			orderListener.owner.sdkManager.showPay(orderListener.activity, orderListener.owner.roleId,String.valueOf(Math.round(price)), Beldelin.getServerId(),orderListener.productId, orderListener.productId, "", orderId, new PaymentCallback(orderListener.listener));
			
		}
}
