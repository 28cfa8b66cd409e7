/*
 * Holds one user's icon, id, intro, nick and sex as a serializable GameMessage, with sex
 * defaulting to "secret".
 */
package com.fu.ktalk.model;

import com.fu.ktalk.model.gamemodel.GameMessage;

import java.io.Serializable;

public class BlackInfo extends GameMessage implements Serializable{
    public String icon;
    public String id;
    public String intro;
    public String nick;
    public String sex = "secret";
}
