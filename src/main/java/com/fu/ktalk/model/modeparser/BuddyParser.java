/*
 * Reads an XML buddy list with a pull parser. A cup start tag creates the FbcBuddy and a fresh
 * list, and each user tag adds a Buddy from its id, icon, name and sex attributes. The cup end tag
 * hands the list over. Any exception ends parsing quietly, so the caller gets null or whatever was
 * built so far.
 */
package com.fu.ktalk.model.modeparser;

import android.util.Xml;

import com.fu.ktalk.model.FbcBuddy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * @file BuddyParser.java
 * @description 
 * <br>解析用户信息类</br>
 */
public class BuddyParser {

	public static FbcBuddy getBuddies(String mess){
		FbcBuddy fbc = null;
		ArrayList<FbcBuddy.Buddy> bList = null;
		try {
			XmlPullParser xp = Xml.newPullParser();
			InputStream is = new ByteArrayInputStream(mess.getBytes());
			xp.setInput(is, "utf-8");
			int eventType = xp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(xp.getName().equals("cup")){
						fbc = new FbcBuddy();
						bList = new ArrayList<FbcBuddy.Buddy>();
					}else if(xp.getName().equals("user")) {
				     	// A user tag before any cup tag hits a null list; the exception is caught
				     	// and the result stays null.
				     	FbcBuddy.Buddy bd = new FbcBuddy().new Buddy();
				     	bd.id = xp.getAttributeValue(null, "id");  
				     	bd.icon = xp.getAttributeValue(null, "icon");  
				     	bd.name = xp.getAttributeValue(null, "name");  
				     	bd.sex = xp.getAttributeValue(null, "sex");  
						bList.add(bd);
					}
					break;
				case XmlPullParser.END_TAG:
					if(xp.getName().equals("cup")){
						// The list is attached only here, so a document cut off before </cup>
						// returns an FbcBuddy whose bList was never set.
						fbc.bList = bList;
						bList = null;
					}
				}
				eventType = xp.next();
			}
		} catch (Exception e) {
		}
		return fbc;
	}


}
