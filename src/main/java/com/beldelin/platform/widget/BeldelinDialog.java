/*
 * Holds the title, message, cancelability and up to two buttons in one AlertDialog.Builder, and
 * nothing appears on screen until show is called.
 */
package com.beldelin.platform.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The platform's message dialog: a title, a message and up to two buttons.
 */
public class BeldelinDialog {
	private final AlertDialog.Builder builder;

	public BeldelinDialog(Activity activity) {
		builder = new AlertDialog.Builder(activity);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setMessage(String message) {
		builder.setMessage(message);
	}

	public void setCancelable(boolean cancelable) {
		builder.setCancelable(cancelable);
	}

	/**
	 * Calling a button setter again replaces that button's text and listener.
	 */
	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
	}

	/**
	 * Each call builds and shows a new AlertDialog from the current settings, so setters called
	 * afterwards only affect later calls.
	 */
	public void show() {
		builder.show();
	}
}
