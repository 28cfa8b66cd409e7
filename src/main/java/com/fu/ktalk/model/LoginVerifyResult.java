/*
 * Holds a serializable profile of nick, intro, icon and sex, with sex defaulting to "secret".
 */
package com.fu.ktalk.model;

import java.io.Serializable;

public class LoginVerifyResult implements Serializable{
    public String nick;
    public String intro;
    public String sex = "secret";
    public String icon;
}
