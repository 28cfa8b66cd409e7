/*
 * Reacts to voice SDK callbacks by updating the game hall's seat head views and main voice
 * indicator through the HallActivity's hvu helper, posting every view update to a main-looper
 * Handler. initComplete logs in to voice with the user's password, name and room id. Mic responses
 * and mic-state notifications switch a seat between speaking state 1 and state 3, and volume
 * notifications animate the current speaker. onMicStateChangeNotify stores the seat and notify
 * type of the last user whose mic changed in userP and notifyType, and onPlayVolumeNotify reads
 * those fields to choose which seat to animate.
 */
package com.fu.ktalk.activity.gamehall;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.voice.GameHallVoiceManager;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public abstract class VoiceListener implements VideoTroopsRespondListener {

	private static final String TAG = "VoiceListener";
	private HallActivity hallActivity;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whatever thread the SDK
	 * calls back on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Seat of the last remote user whose mic state changed; -1 means none is known, and
	 * onPlayVolumeNotify then does nothing.
	 */
	private int userP = -1;
	/**
	 * Notify value that went with userP: 1 makes onPlayVolumeNotify animate that seat with the
	 * volume, any other value resets it to state 3.
	 */
	private int notifyType = -1;

	public VoiceListener(HallActivity hallActivity) {
		super();
		this.hallActivity = hallActivity;
	}

	/**
	 * Leaves hallActivity null, so any callback here that reaches hallActivity needs the
	 * HallActivity constructor instead.
	 */
	public VoiceListener() {
		super();
	}

	public void initComplete() {

		LogUtil.d(TAG, "initComplete done");

		// Logs in with the current user's password and name and the current play room id, taken
		// from the activity's um and proom.
		GameHallVoiceManager.getInstance(hallActivity).login(hallActivity.um.uPass, hallActivity.um.uName,
				hallActivity.proom.id);
	}

	public void onLoginResp(int code, String message, long resultId, byte cmdCode, boolean isFinished, int nonce) {

		LogUtil.d(TAG, "onLoginResp" + "=result=>" + code + " msg=> " + message + "  mode=>" + (int) cmdCode + "  isLeader=>"
				+ isFinished + "");
	}

	public void onAuthResp(long resultCode, String message) {

	}

	public void onGetRoomResp(long resultCode, String message) {

	}

	/**
	 * Runs only when resultCode is 0. micResult "1" sets the own seat to speaking state 1 and the
	 * main voice level to 0f; "0" or any other value sets state 3 and -1f.
	 */
	public void onMicResp(final long resultCode, String message, final String micResult) {
		LogUtil.d(TAG, "onMicResp==>" + resultCode + "" + "  " + message + "   " + micResult);
		// The update waits 100 ms on the main thread rather than running at once.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (resultCode == 0) {
					if (micResult.equals("0")) {
						hallActivity.hvu.setHeadViewSpeakStateFree(3, hallActivity.selfPos);
						hallActivity.hvu.setMainVoiceA(-1f);
					} else if (micResult.equals("1")) {
						hallActivity.hvu.setHeadViewSpeakStateFree(1, hallActivity.selfPos);
						hallActivity.hvu.setMainVoiceA(0f);
					} else {
						hallActivity.hvu.setHeadViewSpeakStateFree(3, hallActivity.selfPos);
						hallActivity.hvu.setMainVoiceA(-1f);
					}
				}

			}
		}, 100);
	}

	public void onModeSettingResp(long resultCode, String message, RTV.Mode mode) {

	}

	public void onSendRealTimeVoiceMessageResp(long resultCode, String message) {

	}

	public void onSendTextMessageResp(long resultCode, String message, String textResp) {

	}

	public void onTroopsListChangeNotify(String troopListInfo, long reserved, String info, int nonce) {

	}

	/**
	 * Reads the "uid" field from a JSON string, so {"uid":"42"} gives "42"; bad JSON or a missing
	 * key throws JSONException, which is caught, and "" is returned.
	 */
	private String getUserId(String info) {
		String result = "";
		try {
			JSONObject json = new JSONObject(info);
			result = json.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Updates the speaking state of the head view belonging to the user in the notification.
	 */
	public void onMicStateChangeNotify(String troopsId, long fenberixId, final String info, final int notify) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					PlayRoom.User temp = hallActivity.hvu.getUser(getUserId(info));
					// Reset before the lookup so that an unknown user clears the remote speaker
					// and stops onPlayVolumeNotify from animating a stale seat.
					userP = -1;
					if (temp != null) {
						userP = temp.pos;
						// notifyType changes only when the user is found; for an unknown user it
						// keeps its old value while userP is -1.
						notifyType = notify;
						// notify 1 marks the seat as speaking (state 1); 0 and every other value
						// set state 3.
						if (notify == 0) {
							hallActivity.hvu.setHeadViewSpeakStateFree(3, temp.pos);
						} else if (notify == 1) {
							hallActivity.hvu.setHeadViewSpeakStateFree(1, temp.pos);
						} else {
							hallActivity.hvu.setHeadViewSpeakStateFree(3, temp.pos);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		}, 100);

	}

	public void onRecordVolumeNotify(final float volume, float noise) {
		LogUtil.d(TAG, "onRecordVolumeNotify=>" + volume + "   " + noise + "");
		// Only updates when the local user has a seat, that is when selfPos is 0 or more.
		if (hallActivity.selfPos >= 0) {
			mHandler.post(new Runnable() {
				public void run() {
					// The recording volume drives both the own seat's head view and the main voice
					// indicator.
					hallActivity.hvu.setHeadViewSpeakStateFreeA(hallActivity.selfPos, volume);
					hallActivity.hvu.setMainVoiceA(volume);
				}
			});

		}
	}

	public void onPlayVolumeNotify(final float volume, float noise) {

		// userP and notifyType come from the last onMicStateChangeNotify; the posted runnables
		// read userP again when they run, not when they are posted.
		if (userP >= 0) {
			if (notifyType == 1) {
				mHandler.post(new Runnable() {
					public void run() {
						hallActivity.hvu.setHeadViewSpeakStateFreeA(userP, volume);
					}
				});
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						hallActivity.hvu.setHeadViewSpeakStateFree(3, userP);
					}
				});
			}
		}

	}

	public void onRealTimeVoiceMessageNotify(String troops, long fenberixId, String message) {
		// Logs the raw message under the tag "voice" and does nothing else.
		Log.d("voice", message);
	}

	public void onTextMessageNotify(TextMessageNotify notify) {
	}

	public void onTroopsModeChangeNotify(RTV.Mode mode, boolean changed) {
	}

	public void onLogoutResp(long resultCode, String message) {
	}

	@Override
	public void audioRecordUnavailableNotify(int code, String message) {
		
	}

	@Override
	public void onReconnectFail(int code, String message) {
		
	}

	@Override
	public void onReconnectStart() {
		
	}

	@Override
	public void onReconnectSuccess() {
		
	}
}
