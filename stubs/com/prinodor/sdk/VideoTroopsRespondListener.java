// Stand-in for the Yaya real-time voice SDK's callback interface (vendor library).
package com.prinodor.sdk;

import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

public interface VideoTroopsRespondListener {

    void initComplete();

    void onLoginResp(int result, String msg, long fenberixId, byte mode, boolean isLeader, int micState);

    void onMicResp(long result, String msg, String state);

    void onTroopsListChangeNotify(String troops, long fenberixId, String troopsList, int state);

    void onMicStateChangeNotify(String troopsId, long fenberixId, String userInfo, int type);

    void onRecordVolumeNotify(float volume, float level);

    void onModeSettingResp(long result, String msg, RTV.Mode mode);

    void onAuthResp(long result, String msg);

    void onGetRoomResp(long result, String msg);

    void onLogoutResp(long result, String msg);

    void onReconnectStart();

    void onReconnectFail(int code, String msg);

    void onReconnectSuccess();

    void onSendTextMessageResp(long result, String msg, String message);

    void onSendRealTimeVoiceMessageResp(long result, String msg);

    void onTextMessageNotify(TextMessageNotify notify);

    void onRealTimeVoiceMessageNotify(String troops, long fenberixId, String message);

    void onPlayVolumeNotify(float volume, float level);

    void onTroopsModeChangeNotify(RTV.Mode mode, boolean changed);

    void audioRecordUnavailableNotify(int result, String msg);
}
