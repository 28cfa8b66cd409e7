// Stand-in for the Yaya real-time voice SDK's API types (vendor library).
package com.prinodor.sdk;

public abstract class RTV {

    public enum Env {
        Oversea
    }

    public enum Mode {
        Free, Leader
    }
}
