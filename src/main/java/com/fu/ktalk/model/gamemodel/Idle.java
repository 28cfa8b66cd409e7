/*
 * A GameCmd carrying only a position, which stays -1 unless set.
 */
package com.fu.ktalk.model.gamemodel;

public class Idle extends GameCmd {
    public int pos = -1;
}
