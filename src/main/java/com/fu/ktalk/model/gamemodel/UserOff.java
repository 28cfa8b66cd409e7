/*
 * A GameMessage listing users by id, nickname and position, with each position -1 until set.
 */
package com.fu.ktalk.model.gamemodel;

import java.util.List;

public class UserOff extends GameMessage {
    public List<OffUser> uList;
    public class OffUser{
        public String id;
        public String nickName;
        public int pos = -1;
    }
}
