/*
 * Stand-in for the Facebook Android SDK's CallbackManager (the SDK is not available); the app
 * only names the type.
 */
package com.facebook;

public interface CallbackManager {
}
