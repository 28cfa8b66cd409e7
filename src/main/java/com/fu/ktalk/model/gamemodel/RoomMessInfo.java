package com.fu.ktalk.model.gamemodel;

/**
 * userId and name are not in the sample above; they stay null unless set.
 */
public class RoomMessInfo extends GameCmd{

    /**
     * cmd : 房间对话
     * pos : 5
     * time : 19:06:00
     * content : ysm
     */

    public String userId;
    public String content;
    public String time;
    public String name;
    public int pos;
}
