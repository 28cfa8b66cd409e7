// Stand-in for the Yinhu channel SDK's YHPayResult (a type the game's listener names).
package com.yinhu.sdk;

public class YHPayResult {
}
