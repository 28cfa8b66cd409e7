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
	
	/**
	 * Never returns null. On a JSON error the list holds the entries read before it, and each data
	 * entry needs both name and id.
	 */
	public static List<FFriends> getFriends(String mess){
		JSONObject jobo = null;
		List<FFriends> fList = new ArrayList<FFriends>();
		try {
			jobo = new JSONObject(mess);
			JSONArray jar = jobo.getJSONArray("data");
			if (jar.length()>0) {
				for (int i=0; i < jar.length(); i++) {
					JSONObject jobc = jar.getJSONObject(i);
					FFriends ff = new FFriends();
					ff.name = jobc.getString("name");
					ff.id = jobc.getString("id");
					fList.add(ff);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fList;
	}
	
}
