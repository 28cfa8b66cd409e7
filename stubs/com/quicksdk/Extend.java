// Stand-in for QuickSDK's extension functions (quick channel): none are supported.
package com.quicksdk;

import android.app.Activity;

public class Extend {
	private static final Extend INSTANCE = new Extend();

	public static Extend getInstance() {
		return INSTANCE;
	}

	public boolean isFunctionSupported(int function) {
		return false;
	}

	public void callFunction(Activity activity, int function) {
		throw new UnsupportedOperationException("function " + function);
	}
}
