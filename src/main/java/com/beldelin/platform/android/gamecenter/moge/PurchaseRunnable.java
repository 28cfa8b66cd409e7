/*
 * Posted by OrderCallback, it calls SDK pay with the stored role id, the quantity as text, the
 * server id, the product id and the server order id. It wires in PaymentCallback for the result.
 */
package com.beldelin.platform.android.gamecenter.moge;

import com.beldelin.platform.android.Beldelin;

final class PurchaseRunnable implements Runnable{

    private OrderCallback orderHandler;

    private String orderId;

    PurchaseRunnable(OrderCallback orderHandler, String orderId) {
        this.orderHandler = orderHandler;
        this.orderId = orderId;
    }


    @Override
    public final void run() {
        // productId fills two consecutive arguments, and a quantity of 3 becomes "3".
        orderHandler.stub.sdkManager.pay(orderHandler.activity, orderHandler.stub.roleId,
                String.valueOf(orderHandler.amount), Beldelin.getServerId(), orderHandler.productId,
                orderHandler.productId, orderId, new PaymentCallback(orderHandler.stub, orderHandler.listener,
                orderHandler.activity, orderId));
    }
}
