/*
 * A GameCmd pairing an integer position with a result string.
 */
package com.fu.ktalk.model.gamemodel;

public class PoisonResult extends GameCmd {
    public int position;
    public String result;
}
