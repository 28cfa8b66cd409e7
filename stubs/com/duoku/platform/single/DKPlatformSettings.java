// Stand-in for the Duoku channel SDK's settings holder.
package com.duoku.platform.single;

public class DKPlatformSettings {
	public enum SdkMode { SDK_PAY, SDK_BASIC }
}
