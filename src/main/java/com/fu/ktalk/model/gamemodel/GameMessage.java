/*
 * Base type giving each message subclass an integer type and a message string.
 */
package com.fu.ktalk.model.gamemodel;

public class GameMessage {
    public int mType;
    public String mess;
}
