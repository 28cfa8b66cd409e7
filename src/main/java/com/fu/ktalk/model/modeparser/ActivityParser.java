/*
 * Turns a JSON reply into an ActivityUrl: status "0" fills action and url, any other status fills
 * message. Text that is not JSON yields null.
 */
package com.fu.ktalk.model.modeparser;

import com.fu.ktalk.model.gamemodel.ActivityUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityParser {
	
	public static ActivityUrl getVisit(String mess){
		
		ActivityUrl au = null;
		try{
			JSONObject jo = new JSONObject(mess);
			au = new ActivityUrl();
			// au already exists at this point, so a missing key throws after creation and the
			// partly filled object is still returned.
			if (jo.getString("status").equals("0")){
				au.status = jo.getString("status");
				au.action = jo.getString("action");
				au.url = jo.getString("url");
			}else{
				au.status = jo.getString("status");
				au.message = jo.getString("message");
			}
		}catch (JSONException e){
			
		}
		return au;
	}
}
