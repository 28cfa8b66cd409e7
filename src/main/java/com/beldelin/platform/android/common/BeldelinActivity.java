/*
 * Host activity that creates the control class named by the "control" extra by reflection and
 * hands itself to that control. It then forwards onCreate and key presses to the control.
 */
package com.beldelin.platform.android.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Host of a BeldelinActivityControl: the extra "control" names the control's class.
 */
public class BeldelinActivity extends Activity {
	private BeldelinActivityControl control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing extra or a class that cannot be created or cast closes the activity at
			// once.
			control = (BeldelinActivityControl) Class.forName(getIntent().getStringExtra("control")).newInstance();
		} catch (Exception e) {
			finish();
			return;
		}
		control.activity = this;
		control.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The control sees each key first. Default handling runs only when it returns false or no
		// control exists.
		return (control != null && control.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
	}
}
