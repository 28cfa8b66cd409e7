/*
 * Builds the request strings of a "cup" XML protocol. Every XML builder except getRoomMess starts
 * from getXmlHead's declaration and appends one cup element, whose type and cmd attributes select
 * the operation. Arguments are spliced in as attribute values or child text. Most values go in
 * verbatim; sendMessage, setNickName and getRoomMess pass user text through TextUtils.htmlEncode,
 * while getPluginData, getPluginMess and sendToFriend wrap it in CDATA. The class keeps no state
 * and reads only App fields and the default Locale.
 */
package com.fu.ktalk.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fu.ktalk.activity.App;
import com.fu.ktalk.model.UserModel;

import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Message处理
 */
public class ProXml {

    /**
     * Fills username, token and id from the model's uName, uKlos and uPass fields, adds package
     * and deviceid from App, then lang; the order of child elements follows the append order.
     */
    public static String loginXml(UserModel um) {
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"user\" cmd=\"login\">");
        sbr.append("<username>");
        sbr.append(um.uName);
        sbr.append("</username>");
        sbr.append("<token>");
        sbr.append(um.uKlos);
        sbr.append("</token>");
        sbr.append("<id>");
        sbr.append(um.uPass);
        sbr.append("</id>");
        sbr.append("<package>");
        sbr.append(App.pName);
        sbr.append("</package>");
        sbr.append("<deviceid>");
        sbr.append(App.devId);
        sbr.append("</deviceid>");
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the fbtoken
        // element is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(App.Fbtoken)) {
            sbr.append("<fbtoken>");
            sbr.append(App.Fbtoken);
            sbr.append("</fbtoken>");
        }
        sbr.append("<lang>");
        // Locale.toString gives the language and country joined by an underscore, e.g. "en_US", or
        // just "en" when no country is set.
        sbr.append(getLan());
        sbr.append("</lang>");
        sbr.append("</cup>");
        return sbr.toString();
    }

    public static String getMoreInfoXml() {
        StringBuilder sbr = getXmlHead();

        // Takes no arguments; the version attribute is always the literal "..".
        sbr.append("<cup type=\"tree\" cmd=\"download\" version=\"..\"></cup>");

        return sbr.toString();
    }

    /**
     * The parentid attribute appears only for a non-null id, e.g. ("p", null) yields <cup
     * type="room" cmd="join" plugin="p"/>; a null plugin is concatenated as the text null, giving
     * plugin="null".
     */
    public static String getJoinXml(String plugin, String id) {
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"room\" cmd=\"join\" plugin=\"");
        sbr.append(plugin + "\"");
        if (id != null) {
            sbr.append(" parentid=\"");
            sbr.append(id + "\"");
        }
        sbr.append("/>");
        return sbr.toString();
    }

    /**
     * This overload is picked by its three String parameters; id is always written, while position
     * and password are each added only when non-null.
     */
    public static String getJoinXml(String id, String position, String pass) {
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"room\" cmd=\"join\" id=\"");
        sbr.append(id + "\"");
        if (position != null) {
            sbr.append(" position=\"");
            sbr.append(position + "\"");
        }
        if (pass != null) {
            sbr.append(" password=\"");
            sbr.append(pass + "\"");
        }
        sbr.append("/>");
        return sbr.toString();
    }

    /**
     * Returns a new builder on each call, so the builders never share text; the declaration names
     * the encoding "utf8".
     */
    @NonNull
    private static StringBuilder getXmlHead() {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf8\"?>");
    }

    /**
     * The caller's cmd fills the command attribute, so this one method serves different room
     * commands; null arguments appear as the text null.
     */
    public static String roomCloseOrOpen(String cmd, String roomId, String pos) {
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"room\" cmd=\"");
        sbr.append(cmd + "\" ");
        sbr.append("id=\"");
        sbr.append(roomId + "\" ");
        sbr.append("pos=\"");
        sbr.append(pos + "\" ");
        sbr.append("/>");
        return sbr.toString();
    }

    /**
     * msg goes inside CDATA so that angle brackets and ampersands in it are kept as literal text;
     * the to attribute is always written, as "null" when toUser is null.
     */
    public static String getPluginData(String plugin, String roomId, String toUser, String msg) {
        StringBuilder sbr = getXmlHead();
//        <cup type="room" cmd="plugin" name="123" id="456" to="">
//        <message><![CDATA[Hello csharp!.123]]></message>
//        </cup>
        sbr.append("<cup type=\"room\" cmd=\"plugin\" name=\"");
        sbr.append(plugin + "\" ");
        sbr.append("id=\"");
        sbr.append(roomId + "\" ");
        sbr.append("to=\"");
        sbr.append(toUser + "\"");
        sbr.append(">");
        sbr.append("<message><![CDATA[");
        sbr.append(msg);
        sbr.append("]]></message>");
        sbr.append("</cup>");
        return sbr.toString();
    }

    /**
     * Same send command as sendMessage, but with a fixed seq of "110" and the message in CDATA
     * instead of entity-encoded.
     */
    public static String getPluginMess(String roomid,String msg) {
        StringBuilder sbr=getXmlHead();
        sbr.append("<cup type=\"room\" cmd=\"send\" seq=\"110\" id=\"");
        sbr.append(roomid + "\"");
        sbr.append( ">");
        sbr.append("<message><![CDATA[");
        sbr.append( msg);
        sbr.append("]]></message>");
        sbr.append("</cup>");

        return  sbr.toString();
    }

    /**
     * <cup type="system" cmd="plugindata">
     */
    public static String getPluginSystem() {
        StringBuilder sbr=getXmlHead();
        sbr.append("<cup type=\"system\" cmd=\"plugindata\"/>");

        return  sbr.toString();
    }

    /**
     * The argument fills the id attribute of the leave command.
     */
    public static String leaveRoom(String userId) {
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"room\" cmd=\"leave\" id=\"");
        sbr.append(userId + "\" />");
        return sbr.toString();
    }

    /**
     * parentid is always written; name and password are each written only when non-null, each
     * followed by a space before the closing "/>".
     */
    public static String createRoom(String parentId, String name, String pass) {
        StringBuilder sbr = getXmlHead();
        // <cup type="room" cmd="create"
        // parentid="dlkjjkaasdfkahsdfikasdf" name="room name"
        // password="password" />
        sbr.append("<cup type=\"room\" cmd=\"create\" parentid=\"");
        sbr.append(parentId + "\" ");
        if (name != null) {
            sbr.append("name=\"");
            sbr.append(name+"\" ");
        }
        if(pass!=null){

            sbr.append( "password=\"");
            sbr.append( pass+"\" ");
        }
        sbr.append("/>");
        return sbr.toString();
    }

    /**
     * Asks for the user list of the room whose id fills the id attribute.
     */
    public static String getRoomUsers(String roomId) {
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"room\" cmd=\"listusers\" id=\"");
        sbr.append(roomId + "\"/>");
        return sbr.toString();
    }

    /**
     * htmlEncode escapes markup characters, e.g. "a<b & c" becomes "a&lt;b &amp; c", so the text
     * cannot end the message element early.
     */
    public static String sendMessage(String roomId, String msg) {
        StringBuilder sbr = getXmlHead();
//        <cup type="room" cmd="send" id="{room id}">
//        <message>
//        {message content}
//        </message>
//        </cup>
        sbr.append("<cup type=\"room\" cmd=\"send\" id=\"");
        sbr.append(roomId + "\">");
        sbr.append("<message>");
        sbr.append(TextUtils.htmlEncode(msg));
        sbr.append("</message>");
        sbr.append("</cup>");
        return sbr.toString();
    }

    /**
     * Sends a tree query holding one empty room element that carries the given id.
     */
    public static String roomQuery(String roomid) {
        StringBuilder sbr = getXmlHead();
//        <cup type="tree" cmd="query">
//        <room id="lll">
//        <user id="klnowa"/>
//        </room>
//        </cup>
        sbr.append("<cup type=\"tree\" cmd=\"query\">");
        sbr.append("<room id=\"");
        sbr.append(roomid + "\">");
        sbr.append("</room>");
        sbr.append("</cup>");
        return sbr.toString();
    }

    /**
     * Fixed request with no arguments.
     */
    public static String logout() {
        StringBuilder sbr = getXmlHead();
//        <cup type="user" cmd="logout"/>
        sbr.append("<cup type=\"user\" cmd=\"logout\"/>");
        return sbr.toString();
    }

    /**
     * <cup type="room" cmd="kick" id="{room id}" user_id="{user id}" />
      */

    public static String kick(String cmd,String roomId, String userId) {
        // cmd is written into the cmd attribute as given, so the caller chooses the room command;
        // roomId and userId fill id and user_id.
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"room\" cmd=\"");
        sbr.append(cmd + "\" ");
        sbr.append("id=\"");
        sbr.append(roomId + "\" ");
        sbr.append("user_id=\"");
        sbr.append( userId+"\"");
        sbr.append(" />");
        return sbr.toString();
    }

    /**
     * A null sex becomes "n/a", so the sex element is always written unless sex is "". Nickname
     * and intro are entity-encoded and omitted when empty. Example: ("", null, null) gives <cup
     * type="user" cmd="set"><sex>n/a</sex></cup>.
     */
    public static String setNickName(String name,String sex,String intro) {
        StringBuilder sbr = getXmlHead();
        if(sex==null){
            sex="n/a";
        }
        sbr.append("<cup type=\"user\" cmd=\"set\">");
        if(!TextUtils.isEmpty(name)){
            sbr.append("<nickname>");
            sbr.append(TextUtils.htmlEncode(name));
            sbr.append("</nickname>");
        }
        if(!TextUtils.isEmpty(sex)){
            sbr.append("<sex>");
            sbr.append(sex);
            sbr.append("</sex>");
        }
        if(!TextUtils.isEmpty(intro)){
            sbr.append("<intro>");
            sbr.append(TextUtils.htmlEncode(intro));
            sbr.append("</intro>");
        }
//        <cup type="user" cmd="set">
//        <!-- 设置昵称-->
//        <nickname>{nickname}</nickname>
//        <!-- 设置性别-->
//        <sex>m</sex>
//        <!-- 设置个人简介 -->
//        <intro>introintro</intro>
//        </cup>
        sbr.append("</cup>");
        return sbr.toString();
    }

    /**
     * Builds only the header for an icon upload and never reads the stream; the size attribute
     * comes from it without consuming it.
     */
    public static byte[] setIcon(String format, InputStream is) {
        StringBuilder sbr = getXmlHead();
        try {
//            <cup type="user" cmd="seticon" format="png" size="1220" />
//            {bin}
            sbr.append("<cup type=\"user\" cmd=\"seticon\" format=\"");
            sbr.append(format + "\" size=\"");
            // InputStream.available() counts the bytes readable without blocking, which for some
            // streams is less than the full remaining length.
            sbr.append(is.available() + "\" />");
            // The header is ended by a NUL character that goes into the returned bytes.
            sbr.append("\0");
        } catch (Exception e) {
        }
        // String.getBytes() with no argument encodes with the platform default charset.
        return sbr.toString().getBytes();

    }

    public static String setRoomPass(String roomId, String pass) {
        // roomId and pass fill the id and password attributes unescaped, and null values appear as
        // the text null.
        StringBuilder sbr = getXmlHead();
//            <cup type="room" cmd="setpassword" id="the room id" password="123455678" />
        sbr.append("<cup type=\"room\" cmd=\"setpassword\" id=\"");
        sbr.append(roomId + "\" password=\"");
        sbr.append(pass + "\" />");

        return sbr.toString();
    }

    /**
     * 添加好友//添加订阅成员
     * <p>
     * <cup type="presence" id="{user id}" name="{plugin name}" />
     */
    public static String operBuddy(String addCmnd, String id, String name) {
        // addCmnd fills the cmd attribute, so the same presence element can be built with
        // different commands; id and name follow it.
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"presence\" cmd=\"");
        sbr.append(addCmnd + "\" ");
        sbr.append("id=\"");
        sbr.append(id + "\" ");
        sbr.append("name=\"");
        sbr.append(name + "\"");
        sbr.append("/>");
        return sbr.toString();
    }

    public static String addBlack(String id) {
        // Identical in shape to delBlack; only the cmd value differs.
        StringBuilder sbr = getXmlHead();
//        <cup type="user" cmd="addblack" id="black list id" />
        sbr.append("<cup type=\"user\" cmd=\"addblack\" ");
        sbr.append("id=\"");
        sbr.append(id + "\" ");
        sbr.append("/>");
        return sbr.toString();
    }

    public static String delBlack(String id) {
        // Mirror of addBlack, with cmd set to delblack.
        StringBuilder sbr = getXmlHead();
//        <cup type="user" cmd="delblack" id="black list id" />
        sbr.append("<cup type=\"user\" cmd=\"delblack\" ");
        sbr.append("id=\"");
        sbr.append(id + "\" ");
        sbr.append("/>");
        return sbr.toString();
    }

    public static String queryUser(String id, String plugin) {
//        <cup type="user" cmd="query" id="{user id}" plugin="{plugin name}" />
        String s=plugin;
        // A null plugin falls back to the fixed name "lrs-1"; any other value, including "", is
        // used as given.
        if(plugin==null){
           s= "lrs-1";
        }
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"user\" cmd=\"query\" id=\"");
        sbr.append(id + "\" ");
        sbr.append("plugin=\"");
        sbr.append(s + "\" ");
        sbr.append("/>");
        return sbr.toString();
    }

    public static String getFbcBuddy(String id, String token) {

        /**
         <cup type="user" cmd="getbuddies" id="{user id}" token="{token}" />*/
        StringBuilder sbr = getXmlHead();
        // id is always written; the token attribute appears only when the token is neither null
        // nor empty.
        sbr.append("<cup type=\"user\" cmd=\"getbuddies\" id=\"");
        sbr.append(id + "\" ");
        if (!TextUtils.isEmpty(token)) {
            sbr.append("token=\"");
            sbr.append(token + "\"");
        }
        sbr.append(" />");
        return sbr.toString();
    }

    public static String getGameBlack() {

        // Fixed request with no arguments.
        StringBuilder sbr = getXmlHead();
        sbr.append("<cup type=\"user\" cmd=\"getblacks\" />");
        return sbr.toString();
    }

    public static String getRoomMess(String ownPosition,String content) {
        // Starts from an empty builder, so the result is a bare message element with no XML
        // declaration.
        StringBuilder sbr =new StringBuilder();
        // Each piece ends with the quote that closes its own attribute and opens the next one, so
        // they must be appended in exactly this order.
        String id= UUID.randomUUID().toString()+"\" ";
        String ownerPosition=ownPosition+"\" timestamp=\"";
        // Integer division gives whole seconds, e.g. 12345678 ms becomes 12345; the trailing ">"
        // closes the opening tag.
        String time= System.currentTimeMillis()/1000+"\">";
//        <message id="47019564472441" type="0" ownerPosition="3">
//        <content>Hello world!.3</content>
//        </message>
        sbr.append("<message id=\"");
        sbr.append(id+"type=\"0\" ownerPosition=\"");
        sbr.append(ownerPosition);
        sbr.append(time);
        sbr.append("<content>");
        sbr.append(TextUtils.htmlEncode(content));
        sbr.append("</content>");
        sbr.append("</message>");

        return sbr.toString();
    }

    public static String getLan(){
        // Reads the default Locale at call time, so a change to it shows up in the next loginXml.
        return  Locale.getDefault().toString();
    }


    /**
     * 添加好友 addbuddy
     */
    public static String addFriend(String userId) {
        // Sends the given user id in an addbuddy request.
        StringBuilder sbr= getXmlHead();
        /**
         <cup type="user" cmd="addbuddy" id="{user id}" />
         */
        sbr.append("<cup type=\"user\" cmd=\"addbuddy\" id=\"");
        sbr.append(userId+"\" />");

        return sbr.toString();
    }

    /**
     * 删除好友 delbuddy
     */
    public static String delFriend(String userId) {
        // Same shape as addFriend, with cmd set to delbuddy.
        StringBuilder sbr=getXmlHead();
        sbr.append("<cup type=\"user\" cmd=\"delbuddy\" id=\"");
        sbr.append(userId+"\" />");
        return sbr.toString();
    }

    /**
     * 发送消息给好友:    send
     */
    public static String sendToFriend(String userID, String dataSize, String content) {
        // The datasize attribute is written only when dataSize is non-null; content goes into a
        // CDATA body, so markup in it is kept as literal text.
        StringBuilder sbr=getXmlHead();
        /**
            <cup type="message" cmd="send" to="{user id}" category="{category}" datasize="{binary data size}" >
            <body><![CDATA[{message body}]]></body>
            {binary data}
           </cup>
         */
        sbr.append("<cup type=\"message\" cmd=\"send\" to=\"");
        sbr.append(userID+"\" ");
        if(dataSize!=null){
            sbr.append("datasize=\"");
            sbr.append(dataSize+"\" ");
        }
        sbr.append(">");
        sbr.append("<body><![CDATA[");
        sbr.append(content);
        sbr.append("]]></body>");
        sbr.append("</cup>");


        return sbr.toString();
    }
}
