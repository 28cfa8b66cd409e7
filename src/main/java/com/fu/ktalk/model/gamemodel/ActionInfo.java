/*
 * A GameCmd carrying an action with its time, role and position as strings.
 */
package com.fu.ktalk.model.gamemodel;

public class ActionInfo extends GameCmd {

    public String time;
    public String action;
    public String role;
    public String position;
}
