// Stand-in for the Jugame (ju) channel SDK: a local sign-in and billing service. Codes as the SDK
// gives them: 0 done, 3 not initialised, 4 not signed in, 5 pay failed.
package cn.jugame.sdk;

import android.app.Activity;

import cn.jugame.sdk.entity.GameParams;
import cn.jugame.sdk.entity.PayParams;
import cn.jugame.sdk.entity.vo.OrderInfo;

/** Signs in a local user made from the game's ids; pay always fails (no billing here). */
public class JugameSDK {
	private static final JugameSDK INSTANCE = new JugameSDK();
	private GameParams game;
	private String sid;
	private int sessions;

	public static JugameSDK getInstance() {
		return INSTANCE;
	}

	public void initSDK(Activity activity, boolean debug, SDKOrientation orientation, GameParams params, ISDKCallbackListener<String> listener) {
		game = params;
		listener.callback(0, "init");
	}

	public void login(Activity activity, ISDKCallbackListener<String> listener) {
		if (game == null) {
			listener.callback(3, "not initialised");
			return;
		}
		sid = game + "-" + (++sessions);
		listener.callback(0, sid);
	}

	public void logout(Activity activity, ISDKCallbackListener<String> listener) {
		int code = game == null ? 3 : sid == null ? 4 : 0;
		sid = null;
		listener.callback(code, "logout");
	}

	public String getSid() {
		return sid;
	}

	public void pay(Activity activity, PayParams params, ISDKCallbackListener<OrderInfo> listener) {
		listener.callback(game == null ? 3 : sid == null ? 4 : 5, null);
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
