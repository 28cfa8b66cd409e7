// Stand-in for the HDSDK (hdg) channel SDK's JSON result listener.
package com.hdsdk;

import org.json.JSONObject;

public interface SDKListener {
	void onComplete(JSONObject result);
}
