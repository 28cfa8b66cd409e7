/*
 * Parses the XML messages of the cup room protocol. getGMS picks a private parser by searching the
 * raw text for a cmd value. Each parser walks the document with an XmlPullParser and builds its
 * model object from the cup tag and its user children. getError, getFbcBuddy and getBlacks are
 * called directly for their own replies. Every parser swallows exceptions and returns whatever it
 * had built when parsing stopped, which may be null or partly filled.
 */
package com.fu.ktalk.model.modeparser;

import android.text.TextUtils;
import android.util.Xml;

import com.fu.ktalk.model.BlackInfo;
import com.fu.ktalk.model.facebook.FFriends;
import com.fu.ktalk.model.gamemodel.BuddyAddStatus;
import com.fu.ktalk.model.gamemodel.CUPGameData;
import com.fu.ktalk.model.gamemodel.CUPLeave;
import com.fu.ktalk.model.gamemodel.CUPMessage;
import com.fu.ktalk.model.gamemodel.CUPRoomAdmin;
import com.fu.ktalk.model.gamemodel.GameMessage;
import com.fu.ktalk.model.gamemodel.RoomLockInfo;
import com.fu.ktalk.model.gamemodel.UserOff;
import com.fu.ktalk.utils.GameConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * @file CUParser.java
 * @description 
 * <br>解析cup小游戏</br>
 */
public class CUParser {

	/**
	 * The first matching branch wins, and an unmatched command returns null. mess must not be null
	 * because contains is called on it directly. Join and leave share one parser, as do closepos
	 * and openpos.
	 */
	public static GameMessage getGMS(String mess){
		GameMessage gm = null;
		if(mess.contains("cmd=\"join\"")||mess.contains("cmd=\"leave\"")){
			gm = CUParser.getBasicCup(mess);
		}else if(mess.contains("cmd=\"gamedata\"")){
			gm = CUParser.getGameData(mess);
		}else if(mess.contains("cmd=\"admin\"")){
			gm = CUParser.getRoomAdmin(mess);
		}else if((mess.contains("cmd=\"closepos\"")||(mess.contains("cmd=\"openpos\"")))){
			gm = CUParser.getLockStatus(mess);
		}else if(mess.contains("cmd=\"offline\"")){
			gm = CUParser.getOffStatus(mess);
		}else if(mess.contains("cmd=\"addblack\"")){ //黑名单
			gm = CUParser.getBlackAddStatus(mess);
		}
		return gm;
	}
	
	/**
	 * gm starts as the join object and joinFlag starts true, so a message whose cup tag never
	 * appears still yields an empty CUPMessage rather than null.
	 */
	private static GameMessage getBasicCup(String mess){
		boolean joinFlag = true;
		CUPMessage joined = new CUPMessage();
		CUPLeave cl= null;
		GameMessage gm = joined;
		try {
			InputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(xp.getName().equals("cup")){
						// A cup tag without a cmd attribute makes equals throw on null; the catch
						// then returns the empty CUPMessage.
						if(xp.getAttributeValue(null, "cmd").equals("join")){
							joinFlag = true;
						}else{
							joinFlag = false;
							cl = new CUPLeave();
						}
					}else if(xp.getName().equals("user")) {
						if(joinFlag){
							joined.id = xp.getAttributeValue(null, "id");
							joined.name = xp.getAttributeValue(null, "nickname");
							// Integer.valueOf throws on a missing or non-numeric pos. That stops
							// parsing and returns only the fields set so far.
							joined.position = Integer.valueOf(xp.getAttributeValue(null, "pos"));
							if(!TextUtils.isEmpty( xp.getAttributeValue(null, "icon"))){
								// The icon path is joined to GameConfig.baseUrl, so icon "a.png"
								// becomes baseUrl + "a.png". An empty or missing icon leaves the
								// field untouched.
								joined.icon = GameConfig.baseUrl+xp.getAttributeValue(null, "icon");
							}
							joined.sex = xp.getAttributeValue(null, "sex");
							joined.intro = xp.getAttributeValue(null, "intro");
							joined.won = xp.getAttributeValue(null, "won");
							joined.score = xp.getAttributeValue(null, "score");
							joined.grade = xp.getAttributeValue(null, "grade");
							joined.lost = xp.getAttributeValue(null, "lost");
							joined.draw = xp.getAttributeValue(null, "draw");
							// For id "7" this gives "7join". A leave message keys on position
							// instead, so pos 3 gives "3leave".
							joined.mess = joined.id + "join";
						}else{
							cl.id = xp.getAttributeValue(null, "id");
							cl.name = xp.getAttributeValue(null, "nickname");
							cl.pos = Integer.valueOf(xp.getAttributeValue(null, "pos"));
							cl.mess = cl.pos + "leave";
						}
					}
					break;
				}
				eventType = xp.next();
			}
		}catch (Exception e) {

		}
		// Only a cup tag with a cmd other than join switches the result to the CUPLeave, which
		// holds the last user seen.
		if(!joinFlag){
			gm = cl;
		}
		return gm;
	}
	
	/**
	 * Builds one UResult per user, copying the won attribute into win. The list is attached to the
	 * CUPGameData only at </cup>, so an error before that returns the object without its list.
	 */
	private static GameMessage getGameData(String mess){
		CUPGameData cgd = null;
		ArrayList<CUPGameData.UResult> uList = null;
		try {
			InputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(xp.getName().equals("cup")){
						cgd = new CUPGameData();
						uList = new ArrayList<CUPGameData.UResult>();
					}else if(xp.getName().equals("user")) {
						CUPGameData.UResult usr = new CUPGameData().new UResult();
						usr.id = xp.getAttributeValue(null, "id");
						usr.pos = Integer.valueOf(xp.getAttributeValue(null, "pos"));
						usr.win = xp.getAttributeValue(null, "won");
						usr.score = xp.getAttributeValue(null, "score");
						usr.grade = xp.getAttributeValue(null, "grade");
						usr.lost = xp.getAttributeValue(null, "lost");
						usr.draw = xp.getAttributeValue(null, "draw");
						uList.add(usr);
					}
					break;
				case XmlPullParser.END_TAG:
					if(xp.getName().equals("cup")){
						cgd.uList = uList;
						uList = null;
					}
				}
				eventType = xp.next();
			}
		}catch (Exception e) {

		}
		return cgd;
	}
	
	/**
	 * The last user tag's id and nickname overwrite the admin fields. A user tag before cup
	 * throws, and the result stays null.
	 */
	private static GameMessage getRoomAdmin(String mess){
		CUPRoomAdmin roomAdmin = null;
		try{
			InputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(xp.getName().equals("cup")){
						roomAdmin = new CUPRoomAdmin();
					}else if(xp.getName().equals("user")) {
						roomAdmin.id = xp.getAttributeValue(null, "id");
						roomAdmin.name = xp.getAttributeValue(null, "nickname");
					}
					break;
				}
				eventType = xp.next();
			}
		}catch (Exception e) {

		}
		return roomAdmin;
	}
	
	private static GameMessage getLockStatus(String mess){
		RoomLockInfo rli = null;
		try{
			InputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(xp.getName().equals("cup")){
						rli = new RoomLockInfo();
						// lockStatus keeps the raw cmd text, so it is "closepos" or "openpos" when
						// reached through getGMS.
						rli.lockStatus = xp.getAttributeValue(null, "cmd");
						rli.position = Integer.valueOf(xp.getAttributeValue(null, "pos"));
						rli.id = xp.getAttributeValue(null, "id");
					}
					break;
				}
				eventType = xp.next();
			}
		}catch (Exception e) {

		}
		return rli;
	}
	
	/**
	 * Collects each offline user's id, nickname and pos. As in getGameData, the list is handed to
	 * UserOff only at </cup>.
	 */
	private static GameMessage getOffStatus(String mess){
		UserOff uo = null;
		List<UserOff.OffUser> uList = null;
		try {
			InputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(xp.getName().equals("cup")){
						uo = new UserOff();
						uList = new ArrayList<UserOff.OffUser>();
					}else if(xp.getName().equals("user")){
						UserOff.OffUser offUser = new UserOff().new OffUser();
						offUser.id = xp.getAttributeValue(null, "id");
						offUser.nickName = xp.getAttributeValue(null, "nickname");
						offUser.pos = Integer.valueOf(xp.getAttributeValue(null, "pos"));
						uList.add(offUser);
					}
					break;
				case XmlPullParser.END_TAG:
					if(xp.getName().equals("cup")){
						uo.uList = uList;
						uList = null;
					}
					break;
				}
				eventType = xp.next();
			}
		}catch (Exception e) {

		}
		return uo;
	}
	
	/**
	 * Returns a two-element array whose first element is the error attribute of the last cup tag,
	 * or null if none was read.
	 */
	public static String[] getError(String mess){
		String code = null;
		String roomId = null;
		try {
			InputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(xp.getName().equals("cup")){
						code = xp.getAttributeValue(null, "error");
					}
					break;
				}
				eventType = xp.next();
			}
		}catch (Exception e) {

		}
		return new String[]{code,roomId};
	}
	
	/**
	 * Unlike the model parsers above, users are appended straight to the returned list, so a
	 * failure midway keeps the entries read before it. A user before any cup tag throws and
	 * returns null.
	 */
	public static List<FFriends> getFbcBuddy(String mess){
		List<FFriends> fList = null;
		try {
			InputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xp.getName().equals("cup")) {
						fList = new ArrayList<FFriends>();
					}else if (xp.getName().equals("user")) {
						FFriends fr = new FFriends();
						fr.name = xp.getAttributeValue(null, "nickname");
						fr.icon = xp.getAttributeValue(null, "icon");
						fr.sex = xp.getAttributeValue(null, "sex");
						fr.id = xp.getAttributeValue(null, "id");
						fList.add(fr);
					}
					break;
				}
				eventType = xp.next();
			}
		}catch (Exception e) {

		}
		return fList;
	}
	
	//获取黑名单列表
	public static List<BlackInfo> getBlacks(String mess){
		List<BlackInfo> blackInfos = null;
		try {
			InputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xp.getName().equals("cup")) {
						blackInfos = new ArrayList<BlackInfo>();
					}else if (xp.getName().equals("user")) {
						BlackInfo bi = new BlackInfo();
						bi.id = xp.getAttributeValue(null, "id");
						bi.icon = xp.getAttributeValue(null, "icon");
						bi.sex = xp.getAttributeValue(null, "sex");
						bi.nick = xp.getAttributeValue(null, "nickname");
						// intro is copied only when non-empty, so a blank or missing intro leaves
						// the BlackInfo default in place.
						if (!TextUtils.isEmpty(xp.getAttributeValue(null, "intro"))) {
							bi.intro = xp.getAttributeValue(null, "intro");
						}
						blackInfos.add(bi);
					}
					break;
				}
				eventType = xp.next();
			}
		}catch (Exception e) {

		}
		return blackInfos;
		
	}
	
	/**
	 * Reads cmd and id from the cup tag itself; user children are ignored.
	 */
	private static GameMessage getBlackAddStatus(String mess) {
		BuddyAddStatus ba = null;
		try {
			InputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
			XmlPullParser xp = Xml.newPullParser();
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(xp.getName().equals("cup")){
						ba = new BuddyAddStatus();
						ba.cmd = xp.getAttributeValue(null, "cmd");
						ba.id = xp.getAttributeValue(null, "id");
					}
					break;
				}
				eventType = xp.next();
			}
		}catch (Exception e) {

		}
		return ba;
	}
	
}
