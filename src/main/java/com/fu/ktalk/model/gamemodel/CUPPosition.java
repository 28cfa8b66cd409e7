/*
 * A GameMessage pairing a user id with a position and a status string.
 */
package com.fu.ktalk.model.gamemodel;

public class CUPPosition extends GameMessage {
    public String id;
    public int position;
    public String status;
}
