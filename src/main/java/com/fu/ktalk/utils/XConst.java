/*
 * Shared integer and string constants: request codes, response and view-type codes, buddy and
 * blacklist command names, XML message kinds and error codes. Values repeat across groups: HALL,
 * XML_ROOM_USERS and getXmlquery are all 0, and GAME_PRE and typeCDATA are both 4. A code can
 * therefore only be told apart within its own group.
 */
package com.fu.ktalk.utils;

public interface XConst {
    /**
     * request code
     */
    int FBCQUERY = 37;//photo list
    int RELOGIN = 511;
    int XML_ROOM_USERS = 0;
    int XML_ROOM_LEAVE = 1;
    int XML_ROOM_CREATE = 2;
    int XML_PLUGIN = 5;
    int XML_USER_QUERY = 8;
    int XML_ROOM_CMD = 40;
    /**
     * response code
     */
    int HALL = 0;//hall
    int GAME_PRE = 4;//game prepare
    int CUPSET = 114;//console set up
    int CUPBLACK = 110;//get black list
    int CUPBUDDY = 111;//get buddy list
    int CUPDELBLACK = 112;//del black list
    int CUPOUT = 120;//quit
    int typeCDATA= 4;
    int typeCUP= 3;
    int getXmlquery = 0;
    int typeSELF= 6;
    int typePLAYER= 5;
    int GAME_STA = 8;
    String AddBuddy = "addbuddy";
    String GetBuddy = "getbuddy";
    String DelBuddy = "delbuddy";
    String AddBlack = "addblack";
    String GetBlack = "getblack";
    String DelBlack = "delblack";
    /**
     * xml
     */
    int XMLSERVER = 1000;
    int XMLACTIVITY = 900;
    int XMLMORE = 200;
    int XMLQUERY = 300;
    int XMLPHOTO = 56;
    int XMLJOIN = 10;
    int XMLLOGIN = 100;
    int XMLROOM = 20;

    /**
     * error
     */
    String INVALID = "0x501";
    String HASINROOM = "0x505";
    String ROOMEMPTY = "0x511";
    String GAMESTAR = "0x50d";
    String NOTGRADE = "0x515";
    String USERFULL = "0x507";
    String BADPASS = "0x50e";
}
