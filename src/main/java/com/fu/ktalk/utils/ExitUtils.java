package com.fu.ktalk.utils;

/**
 * Held by GameIndexActivity; leaving the app is done by AppManager.AppExit.
 */
public class ExitUtils {
}
