/*
 * Runs every toast and dialog call on the main looper, so callers on any thread get the same
 * order. A single static progress dialog is kept and touched only on the main thread, so showing a
 * new one first closes the old.
 */
package com.beldelin.platform.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts and the one progress dialog of the platform; callable from any thread.
 */
public class BeldelinToastUtil {
	private static ProgressDialog progressDialog;

	public static void showMessage(final Context context, final String message) {
		main().post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showProgressDialog(final Context context, final String title, final String message) {
		main().post(new Runnable() {
			public void run() {
				// Closing the previous dialog first keeps at most one open.
				dismiss();
				// Indeterminate and not cancelable, so only hideProgressDialog or a later show
				// closes it.
				progressDialog = ProgressDialog.show(context, title, message, true, false);
			}
		});
	}

	public static void hideProgressDialog() {
		main().post(new Runnable() {
			public void run() {
				dismiss();
			}
		});
	}

	private static Handler main() {
		return new Handler(Looper.getMainLooper());
	}

	private static void dismiss() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (RuntimeException e) {
				BeldelinUtil.logd("BeldelinToastUtil", e.getMessage());
			}
			// Cleared even when dismiss failed, so the next show or hide does not retry a dead
			// dialog.
			progressDialog = null;
		}
	}
}
