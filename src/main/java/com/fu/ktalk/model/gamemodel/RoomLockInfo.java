/*
 * A GameMessage with a lock status string, an id and a position defaulting to -1.
 */
package com.fu.ktalk.model.gamemodel;

public class RoomLockInfo extends GameMessage {
    public String lockStatus;
    public String id;
    public int position = -1;

}
