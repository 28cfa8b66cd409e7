/*
 * A GameCmd giving the player's own position and a list of lover entries, each with a position and
 * role; both kinds of position default to -1.
 */
package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

/**
 * cmd : 恋人信息<p>
 * lvList : [{"position":"5"},{"position":"3"}]
 */

public class LoveInfo extends GameCmd {
    public int selfPos = -1;
    public ArrayList<LoverPlayer> lvList;

    public class LoverPlayer {
        /**
         * position : 5
         */
        public int position = -1;
        public String role;
    }
}
