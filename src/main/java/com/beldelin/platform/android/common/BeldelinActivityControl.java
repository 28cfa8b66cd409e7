package com.beldelin.platform.android.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A screen's logic driven by a host Activity (BeldelinActivity), which hands it onCreate and
 * onKeyDown.
 */
public class BeldelinActivityControl {
	protected Activity activity;

	public void onCreate(Bundle savedInstanceState) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
