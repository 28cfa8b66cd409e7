/*
 * A GameCmd holding wolfPos and diePos, both -1 unless set.
 */
package com.fu.ktalk.model.gamemodel;

public class KillResult extends GameCmd {
    public int wolfPos = -1;
    public int diePos = -1;
}
