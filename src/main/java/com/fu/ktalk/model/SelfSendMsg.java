/*
 * Holds a chat message with its sender's position, naming the sender "self" by default.
 */
package com.fu.ktalk.model;

public class SelfSendMsg {
    public String name = "self";
    public int pos;
    public String msg;
}
