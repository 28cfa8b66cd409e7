/*
 * Wraps android.util.Log so that one static flag silences all five levels. Each call reads enabled
 * when it runs, so changing the flag takes effect at once.
 */
package com.prinodor.cdn;

import android.util.Log;

/** Log output of the CDN client; YayaCdn.setLogEnable switches it. */
class Logger {
	static boolean enabled = true;

	static void verbose(String tag, String msg) {
		if (enabled) Log.v(tag, msg);
	}

	static void debug(String tag, String msg) {
		if (enabled) Log.d(tag, msg);
	}

	static void info(String tag, String msg) {
		if (enabled) Log.i(tag, msg);
	}

	static void warn(String tag, String msg) {
		if (enabled) Log.w(tag, msg);
	}

	static void error(String tag, String msg) {
		if (enabled) Log.e(tag, msg);
	}
}
