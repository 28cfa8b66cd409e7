/*
 * Handles the "update now" button of the update dialog, reading the update details from the owning
 * BeldelinUpdateDialogTask. With update type 1 it downloads the APK and reports only failures; any
 * other type opens the update URL in a viewer and reports code 0. A forced update ends the process
 * after reporting.
 */
package com.beldelin.platform.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BeldelinUpdateConfirmListener implements DialogInterface.OnClickListener {
	final BeldelinUpdateDialogTask owner;
	
	BeldelinUpdateConfirmListener(BeldelinUpdateDialogTask owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if(owner.updateType == 1){
			Beldelin.downloadApk(owner.updater.activityRef.get(), owner.latestVersion, owner.updateUrl, false, new Beldelin.DownloadListener() {
				@Override
				public void onChangeStat(int statCode, String message) {
					BeldelinUtil.logd(BeldelinUpdater.TAG, "downloadApk onChangeStat:" + statCode + "|" + message);
					// Status -101 also opens the update URL in a viewer; being negative, it is
					// still reported as a failure below.
					if(statCode == -101){
						if (owner.updater.activityRef.get() != null) {
							Uri uri = Uri.parse(owner.updateUrl);
							Intent intent = new Intent("android.intent.action.VIEW", uri);
							owner.updater.activityRef.get().startActivity(intent);
						}
					}
					
					if(statCode < 0){
						// Failures report -4 and exit for forced updates, or report 2 and keep
						// running otherwise.
						if (owner.forceUpdate) {
							owner.updater.callback(-4, owner.updater.lang.downloadFailed());
							System.exit(0);
						} else {
							owner.updater.callback(2, owner.updater.lang.downloadFailed());
						}
					}
				}
			});
		} else {
			if (owner.updater.activityRef.get() != null) {
				Uri uri = Uri.parse(owner.updateUrl);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				owner.updater.activityRef.get().startActivity(intent);
			}
			// onClick runs on the UI thread, where runOnUiThread runs its task at once, so the
			// callback is delivered before System.exit.
			owner.updater.callback(0, "");
			if (owner.forceUpdate) {
				System.exit(0);
			}
		}
		
	}
}
