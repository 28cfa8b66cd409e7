/*
 * A GameMessage carrying one user's profile and win, loss and draw record as strings, plus an
 * integer position.
 */
package com.fu.ktalk.model.gamemodel;

public class CUPMessage extends GameMessage {
    public String id;
    public String name;
    public String icon;
    public String sex;
    public String grade;
    public String intro;
    public String score;
    public String won;
    public String lost;
    public String draw;
    public int position;
}
