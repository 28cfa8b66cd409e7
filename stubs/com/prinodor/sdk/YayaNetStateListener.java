// Stand-in for the Yaya real-time voice SDK's network-state listener type (vendor library).
package com.prinodor.sdk;

public interface YayaNetStateListener {
}
