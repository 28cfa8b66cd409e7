/*
 * A GameCmd with a position defaulting to -1, a role and an icon URL.
 */
package com.fu.ktalk.model.gamemodel;

public class LoveInfoShow extends GameCmd{

    /**
     * cmd : 显示恋人
     * position : 5
     */

    public int position = -1;
    public String role;
    public String iconUrl;
}
