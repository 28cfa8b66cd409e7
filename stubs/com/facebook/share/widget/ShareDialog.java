/*
 * Stand-in for the Facebook Android SDK's ShareDialog (the SDK is not available); the app only
 * names the type.
 */
package com.facebook.share.widget;

public class ShareDialog {
}
