package com.prinodor.sdk;

/**
 * Start-up options handed to YayaRTV.init. getDefault gives the settings the app runs with.
 */
public class InitParams {

    public static InitParams getDefault() {
        return new InitParams();
    }
}
