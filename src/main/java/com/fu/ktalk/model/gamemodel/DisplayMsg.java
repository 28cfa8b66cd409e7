/*
 * A GameMessage pairing a name with an integer position.
 */
package com.fu.ktalk.model.gamemodel;

public class DisplayMsg extends GameMessage {
    public String name;
    public int position;
}
