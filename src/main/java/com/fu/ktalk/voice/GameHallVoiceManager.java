/*
 * Wraps the YayaRTV and YayaLiteIM singletons behind one app-wide manager for a voice room.
 * Callers get the instance, call initParams to start both with the oversea environment and free
 * mode, then login with the JSON token from getTT; mic, volume, playback and text calls forward to
 * YayaRTV. releaseRes logs out, destroys YayaRTV and drops the instance, so the next getInstance
 * starts over.
 */
package com.fu.ktalk.voice;

import android.content.Context;

import com.prinodor.sdk.InitParams;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaNetStateListener;
import com.prinodor.sdk.YayaRTV;
import com.fenberix.extension.YayaLiteIM;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.bean.TextMessage;

import org.json.JSONObject;

public class GameHallVoiceManager {


    private static final String TAG = "GameHallVoiceManager";

    private RTV.Env sdkEnv = null;
    private RTV.Mode rtvMode = null;

    private long fenberixId=-1;
    private int mRecordMode=1;

    private  Context mContext;
    /**
     * mContext is null in every new instance, so the first context given to getInstance is kept;
     * later contexts are ignored until releaseRes clears INSTANCE.
     */
    private GameHallVoiceManager(Context context){
        if(mContext==null)
        mContext=context;
    }

    public void initParams(VideoTroopsRespondListener listener){
        // With a null context neither SDK is initialised.
        if(mContext==null)
            return;

        sdkEnv = RTV.Env.Oversea;
        rtvMode = RTV.Mode.Free;
        mRecordMode=2;
        InitParams initParams = InitParams.getDefault();
        // The listener passed here can be replaced later through addListener.
        YayaRTV.getInstance().init(mContext, GameVoiceConstant.appId, listener, sdkEnv, initParams, rtvMode);
        YayaLiteIM.getInstance().init(mContext, sdkEnv, GameVoiceConstant.appId);


    }
    public void addListener(VideoTroopsRespondListener listener){
        YayaRTV.getInstance().setVideoTroopsRespondListener(listener);
    }

    public TextMessage sendTextMsg(String text) {
        // fenberixId is the user's id that the room login gave the SDK; nothing is sent before
        // that. The returned TextMessage is a local record built here, not an SDK reply.
        fenberixId = YayaLiteIM.getInstance().fenberixId;
        if (fenberixId<=0)
            return null;
         YayaRTV.getInstance().sendTextMessage(text, "expand");
        TextMessage textMessage = new TextMessage();
        textMessage.setFenberixId(fenberixId);
        textMessage.setText(text);
        return textMessage;
    }




    private String getTT(String thirdUid, String thirdNickname){
        // Builds the JSON login token. For example, uid 42 and nickname Ann give
        // {"uid":"42","nickname":"Ann"}. Values are quoted as JSON strings.
        return "{\"uid\":" + JSONObject.quote(thirdUid) + ",\"nickname\":" + JSONObject.quote(thirdNickname) + "}";
    }

    public void micDown() {
        YayaRTV.getInstance().micDown();
    }

    public void micUp() {
        YayaRTV.getInstance().micUp();
    }

    private  void playVoice(String filePath,PlayListener playListener){
        YayaLiteIM.getInstance().startPlayVoice(filePath, playListener);
    }



    public void  setMicUpLimit(long limitTime){
        // Zero selects the shared default: setMicUpLimit(0) calls micUpWithLimit(45 * 1000 =
        // 45000), while setMicUpLimit(10000) passes 10000 as is.
        if(limitTime==0)
            YayaRTV.getInstance().micUpWithLimit(GameVoiceConstant.LimitTime);
        else
            YayaRTV.getInstance().micUpWithLimit(limitTime);
    }



    public int getVoiceVolume() {
        return YayaRTV.getInstance().getVoiceVolume();
    }



    // 配置音量
    public void setVoiceVolume(boolean inc) {
        if (inc) {
            int curVolume = getVoiceVolume();
            // Steps the volume by one and clamps it to MIN_VOICE_VOLUME..MAX_VOICE_VOLUME (0..13).
            YayaRTV.getInstance().setVoiceVolume(curVolume < GameVoiceConstant.MAX_VOICE_VOLUME ? curVolume + 1 : GameVoiceConstant.MAX_VOICE_VOLUME);

        } else {
            // At 0 a decrease stays 0 and at 13 an increase stays 13; from 5 they give 4 and 6.
            int curVolume = getVoiceVolume();
            YayaRTV.getInstance().setVoiceVolume(
                    curVolume > GameVoiceConstant.MIN_VOICE_VOLUME ? curVolume - 1 : GameVoiceConstant.MIN_VOICE_VOLUME);
        }
    }



    public void cancelConnect() {
        YayaRTV.getInstance().cancelReconnect();
    }



    public void resumePlay() {
        YayaRTV.getInstance().resumePlay();
    }

    public void pausePlay() {
        YayaRTV.getInstance().pausePlay();
    }



    public void login(String third, String thirdName, String troopsCode) {
        YayaRTV.getInstance().loginBinding(getTT(third, thirdName), troopsCode);
    }

    public void logout() {
        YayaRTV.getInstance().logout();
    }

    public void releaseRes() {
        // Logout runs before destroy, and clearing INSTANCE makes the next getInstance build a new
        // manager from the context it is given.
        logout();
        GameVoiceConstant.hasInit = false;
        YayaRTV.getInstance().destroy();
        INSTANCE = null;
    }




    public void setNetListener(YayaNetStateListener netStateListener) {
        YayaRTV.getInstance().setNetStateListener(netStateListener);
    }



    private static volatile GameHallVoiceManager INSTANCE = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the lock keeps two threads from creating two.
     */
    public static GameHallVoiceManager getInstance(Context  context) {

            if (INSTANCE == null) {
                synchronized (GameHallVoiceManager.class) {
                    if (INSTANCE == null) {
                        INSTANCE = new GameHallVoiceManager(context);
                    }
                }
            }
        return INSTANCE;
    }
}
