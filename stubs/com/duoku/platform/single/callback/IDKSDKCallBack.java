// Stand-in for the Duoku channel SDK's JSON result callback.
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
	void onResponse(String json);
}
