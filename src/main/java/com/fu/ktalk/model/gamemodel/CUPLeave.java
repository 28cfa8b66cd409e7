/*
 * A GameMessage naming a user by id and name, with their integer position.
 */
package com.fu.ktalk.model.gamemodel;

public class CUPLeave extends GameMessage {
    public String id;
    public String name;
    public int pos;
}
