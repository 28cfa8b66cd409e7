/*
 * A GameMessage carrying a command string and the id it concerns.
 */
package com.fu.ktalk.model.gamemodel;

public class BuddyAddStatus extends GameMessage {
    public String cmd;
    public String id;
}
