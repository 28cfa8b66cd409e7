/*
 * Reads a JSON object whose data array holds friends and copies each name and id into an FFriends.
 * The returned list is never null. Malformed text or a missing data key gives an empty list, and a
 * bad element keeps the friends read before it.
 */
package com.fu.ktalk.model.modeparser;

import com.fu.ktalk.model.facebook.FFriends;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @file FbcParser.java
 * @description 
 * <br>解析FBC</br>
 */
public class FbcParser {
	
	public static List<FFriends> getFriends(String mess){
		JSONObject json = null;
		List<FFriends> fList = new ArrayList<FFriends>();
		try {
			json = new JSONObject(mess);
			JSONArray data = json.getJSONArray("data");
			if (data.length()>0) {
				for (int i=0; i < data.length(); i++) {
					JSONObject friend = data.getJSONObject(i);
					FFriends ff = new FFriends();
					ff.name = friend.getString("name");
					ff.id = friend.getString("id");
					fList.add(ff);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fList;
	}
	
}
