/*
 * A GameCmd with a result string defaulting to "-1", a pos defaulting to -1, and a value string.
 */
package com.fu.ktalk.model.gamemodel;

public class EndSpeak extends GameCmd {
    public String result = "-1";
    public int pos = -1;
    public String value;
}
