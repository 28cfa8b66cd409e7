/*
 * Closes the given dialog when any message arrives, and init sends one delayed message to end the
 * splash.
 */
package com.beldelin.platform.android.gamecenter.bbyx;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler{
	private Dialog dialog;//Handler,关闭Dialog

	DismissHandler(Dialog dialog) {
			this.dialog=dialog;
		}	
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
		}
}
