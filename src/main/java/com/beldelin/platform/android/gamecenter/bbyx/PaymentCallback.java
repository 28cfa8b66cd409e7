package com.beldelin.platform.android.gamecenter.bbyx;

import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * Maps SDK payment results to Beldelin codes. Success is 0 and any SDK payment error is -2, which
 * differs from the -1 that OrderCallback reports for an unusable order.
 */
final class PaymentCallback implements OnPaymentListener {
	private Beldelin.PurchaseDialogListener listener;

	PaymentCallback(Beldelin.PurchaseDialogListener listener){
		this.listener = listener;
	}
	@Override
	public final void paymentError(PaymentErrorMsg data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", data.msg);
		listener.onComplete(-2, data.msg);
	}

	@Override
	public final void paymentSuccess(PaymentCallbackInfo data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4bbyx", data.msg);
		listener.onComplete(0, data.msg);
	}  
}
