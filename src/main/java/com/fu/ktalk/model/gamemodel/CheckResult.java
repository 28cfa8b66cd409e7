/*
 * A GameCmd pairing a role with a position that stays -1 unless set.
 */
package com.fu.ktalk.model.gamemodel;

public class CheckResult extends GameCmd {
    public String role;
    public int position = -1;
}
