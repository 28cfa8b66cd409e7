package com.fu.ktalk.model.gamemodel;

/**
 * cmd : 进入黑夜<p>
 * day :
 * night :
 * stage :
 * mute :
 * time :
 */

public class TurnNight extends GameCmd {
    public String day;
    public String night;
    public String stage;
    public String mute;
    public String time;
    /**
     * speakpos is not in the sample above and defaults to -1.
     */
    public int speakpos = -1;
}
