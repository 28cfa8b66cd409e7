/*
 * Runnable that BeldelinUpdater posts to the UI thread to show the update notice in a dialog. It
 * keeps the update details in package-visible fields that BeldelinUpdateConfirmListener reads when
 * the positive button is pressed. The negative button reports -3 and exits for a forced update, or
 * reports 1 otherwise.
 */
package com.beldelin.platform.android;

import android.content.DialogInterface;

import com.beldelin.platform.widget.BeldelinDialog;

final class BeldelinUpdateDialogTask implements Runnable {
	final BeldelinUpdater updater;
	private String message;
	final boolean forceUpdate;
	final int updateType;
	final String latestVersion;
	final String updateUrl;
	
	BeldelinUpdateDialogTask(BeldelinUpdater updater, String message, boolean forceUpdate, int updateType, String latestVersion, String updateUrl) {
		this.updater = updater;
		this.message = message;
		this.forceUpdate = forceUpdate;
		this.updateType = updateType;
		this.latestVersion = latestVersion;
		this.updateUrl = updateUrl;
	}
	
	public void run() {
		BeldelinDialog builder = new BeldelinDialog(updater.activityRef.get());
		builder.setTitle(updater.lang.updateTitle());
		builder.setMessage(message);
		// Not cancelable, so the dialog cannot be dismissed without pressing one of its two
		// buttons.
		builder.setCancelable(false);
		
		// For forced updates the negative button is labelled as exiting the game, matching its
		// System.exit.
		String cancelText = forceUpdate ? updater.lang.exitGame() : updater.lang.cancel();
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (forceUpdate) {
					updater.callback(-3, updater.lang.updateCancelled());
					System.exit(0);
					
				} else {
					updater.callback(1, updater.lang.updateCancelled());
				}
			}
		});
		builder.setPositiveButton(updater.lang.updateNow(), new BeldelinUpdateConfirmListener(this));
		builder.show();
	}
}
