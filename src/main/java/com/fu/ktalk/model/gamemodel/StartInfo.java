/*
 * A GameCmd pairing a result string with a position string.
 */
package com.fu.ktalk.model.gamemodel;

public class StartInfo extends GameCmd {
    public String result;
    public String position;
}
