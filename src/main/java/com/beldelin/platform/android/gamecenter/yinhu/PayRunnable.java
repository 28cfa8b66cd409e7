/*
 * Builds the yinhu payment parameters for one order and starts the SDK payment on the SDK main
 * thread. The role fields are the stub's last submitRoleInfo values, or their defaults if none has
 * been submitted.
 */
package com.beldelin.platform.android.gamecenter.yinhu;

import com.beldelin.platform.android.Beldelin;
import com.yinhu.sdk.YHPayParams;
import com.yinhu.sdk.plugin.YinHuPay;

final class PayRunnable implements Runnable {
    private BeldelinProxyStubImpl4yinhu stub;
    private String orderId;
    private int amount;
    private String productName;

    PayRunnable(
            BeldelinProxyStubImpl4yinhu stub,
            String orderId,
            int amount,
            String productName) {
        this.stub = stub;
        this.orderId = orderId;
        this.amount = amount;
        this.productName = productName;
    }

    @Override
    public final void run() {
        YHPayParams params = new YHPayParams();

        params.setBuyNum(1);// 购买数量
        params.setCoinNum(100);
        // Beldelin order id and product id joined by three underscores, e.g. "A1" and "p9" give
        // "A1___p9".
        params.setExtension(this.orderId + "___" + Beldelin.getProductId());
        // Price is amount divided by 100 in integer math, e.g. 600 gives 6. The product id on the
        // next line is the undivided "600".
        params.setPrice(this.amount / 100);// 充值价格
        params.setProductId(String.valueOf(this.amount));
        params.setProductName(this.productName);
        params.setProductDesc(this.productName);
        params.setRoleId(this.stub.roleId);
        // An empty role level, which is the state before any submitRoleInfo, sends 0. Any other
        // text must parse as an integer or this call throws.
        params.setRoleLevel(!"".equals(this.stub.roleLevel) ? Integer.parseInt(this.stub.roleLevel)
                : 0);// 角色等级
        params.setRoleName(this.stub.roleName);
        // The server id is read fresh from Beldelin here, not taken from the stub's serverId
        // field.
        params.setServerId(Beldelin.getServerId());
        params.setServerName(this.stub.serverName);
        params.setVip(this.stub.vipLevel);

        YinHuPay.getInstance().pay(params);
    }
}
