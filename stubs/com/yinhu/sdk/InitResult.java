// Stand-in for the Yinhu channel SDK's InitResult (a type the game's listener names).
package com.yinhu.sdk;

public class InitResult {
}
