/*
 * A GameCmd holding a friend's name, image URL, sex, id number and description.
 */
package com.fu.ktalk.model.gamemodel;

public class FriendInfo extends GameCmd {
    public String fName;
    public String imgUrl;
    public String sex;
    public String idNum;
    public String desc;
}
