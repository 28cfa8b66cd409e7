/*
 * Starts HDSDK payment from order details held by its OrderCallback, with PaymentCallback
 * receiving the outcome.
 */
package com.beldelin.platform.android.gamecenter.hdg;

import com.hdsdk.HDSDK;
import com.beldelin.platform.android.Beldelin;

final class PurchaseRunnable implements Runnable {

	private String orderId;
	private OrderCallback owner;
	PurchaseRunnable(OrderCallback owner,String orderId){
		this.owner = owner;
		this.orderId = orderId;
	}

	public final void run() {
		// Integer division, e.g. amount 600 sends 6; the order id is joined to appid with "___",
		// e.g. "A1" and "x" give "A1___x".
		HDSDK.Order(owner.amount / 100,
				owner.productId,
				owner.productId, orderId
						+ "___" + owner.stub.appid,
				Beldelin.getPayInterfaceUrl("hdg/payinterface.php"),
				Beldelin.getServerId(),
				owner.stub.roleName, null,
				new PaymentCallback(owner.stub,owner.purchaseCallback, owner.activity));
	}
}
