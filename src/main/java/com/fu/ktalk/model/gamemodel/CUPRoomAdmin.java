/*
 * A GameMessage naming a user by id and name, with pos -1 until set.
 */
package com.fu.ktalk.model.gamemodel;

public class CUPRoomAdmin extends GameMessage{
    public String id;
    public String name;
    public int pos = -1;

}
