// Stand-in for the Yinhu channel SDK's log switch.
package com.yinhu.sdk;

public class YHLogger {
	public static boolean DEBUG_MODES;
}
