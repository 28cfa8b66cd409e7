// Stand-in for the Yaya real-time voice SDK client and its voice server (vendor library). Each
// request is answered on the main thread the way the server answers it; after login the room is
// heard through the SDK's ListenPlayManager pipeline, fed by MessageCenter.
package com.prinodor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenberix.extension.YayaLiteIM;
import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.play.PlayManager;
import com.prinodor.sdk.play.pipeline.ListenPlayManager;

import org.json.JSONException;
import org.json.JSONObject;

public class YayaRTV extends RTV {

    private static final YayaRTV INSTANCE = new YayaRTV();

    private final Handler main = new Handler(Looper.getMainLooper());

    private Context context;
    private volatile VideoTroopsRespondListener listener;
    private Mode mode = Mode.Free;
    private String troops;
    private String userInfo;
    private long fenberixId;
    private PlayManager playManager;
    private int volume = 13;

    public static YayaRTV getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, String appId, final VideoTroopsRespondListener l, Env env,
            InitParams params, Mode mode) {
        context = ctx.getApplicationContext();
        listener = l;
        this.mode = mode;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.initComplete();
            }
        });
    }

    public void setVideoTroopsRespondListener(VideoTroopsRespondListener l) {
        listener = l;
    }

    public VideoTroopsRespondListener getRespondListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    /** Joins the troop; the user's id is the numeric uid of the login JSON, else one made from it. */
    public void loginBinding(String tt, String troopsCode) {
        String uid;
        try {
            uid = new JSONObject(tt).getString("uid");
        } catch (JSONException e) {
            answerLogin(-1, "bad login info: " + e.getMessage());
            return;
        }
        try {
            fenberixId = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            fenberixId = (uid.hashCode() & 0x7fffffffL) + 1;
        }
        troops = troopsCode;
        userInfo = tt;
        AccountManager.getInstance().setUserAccount(uid);
        YayaLiteIM.getInstance().fenberixId = fenberixId;
        if (playManager == null) {
            playManager = ListenPlayManager.create(7);
        }
        playManager.startListenAndPlay(null);
        // The only member of a fresh troop leads it.
        answerLogin(0, "");
    }

    private void answerLogin(final int result, final String msg) {
        final long id = fenberixId;
        final byte m = (byte) mode.ordinal();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResp(result, msg, id, m, result == 0, 0);
                }
            }
        });
    }

    public void logout() {
        if (playManager != null) {
            playManager.stopListenAndPlay();
        }
        troops = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogoutResp(0, "");
                }
            }
        });
    }

    public void destroy() {
        if (playManager != null) {
            playManager.release();
            playManager = null;
        }
    }

    public void micUp() {
        mic(1);
    }

    public void micUpWithLimit(long limit) {
        mic(1);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                micDown();
            }
        }, limit);
    }

    public void micDown() {
        mic(0);
    }

    private void mic(final int state) {
        final String t = troops;
        final long id = fenberixId;
        final String info = userInfo;
        main.post(new Runnable() {
            @Override
            public void run() {
                VideoTroopsRespondListener l = listener;
                if (l == null) {
                    return;
                }
                if (t == null) {
                    l.onMicResp(-1, "not logged in", "0");
                    return;
                }
                l.onMicResp(0, "", String.valueOf(state));
                l.onMicStateChangeNotify(t, id, info, state);
            }
        });
    }

    public void modeSettingReq(final Mode m) {
        mode = m;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onModeSettingResp(0, "", m);
                    listener.onTroopsModeChangeNotify(m, true);
                }
            }
        });
    }

    public void sendTextMessage(String text, String expand) {
        send(text);
    }

    public void sendVoiceMessage(String payload, String expand) {
        send(payload);
    }

    public void sendRichMessage(String text, String payload, String expand) {
        send(payload + text);
    }

    private void send(final String message) {
        final long result = troops == null ? -1 : 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendTextMessageResp(result, "", message);
                }
            }
        });
    }

    public int getVoiceVolume() {
        return volume;
    }

    public void setVoiceVolume(int volume) {
        this.volume = volume;
    }

    /** Nothing reconnects in the stand-in. */
    public void cancelReconnect() {
    }

    public void resumePlay() {
        if (playManager != null) {
            playManager.resume();
        }
    }

    public void pausePlay() {
        if (playManager != null) {
            playManager.pause();
        }
    }

    /** The stand-in's connection never drops, so there is no state to report. */
    public void setNetStateListener(YayaNetStateListener l) {
    }
}
