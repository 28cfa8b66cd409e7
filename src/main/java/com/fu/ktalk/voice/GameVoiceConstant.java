/*
 * Shared voice settings: app id for both SDK inits, volume step bounds, default mic-up limit and
 * mutable flags.
 */
package com.fu.ktalk.voice;

public class GameVoiceConstant {

    /**
     * Bounds for setVoiceVolume steps.
     */
    public final static int MAX_VOICE_VOLUME = 13;
    public final static int MIN_VOICE_VOLUME = 0;
    public final static String appId = "YOUR_YAYA_APP_ID";
    public static long LimitTime = 45 * 1000;
    public  static  boolean hasMicLimit=false;
    public static  boolean hasInit=false;

}
