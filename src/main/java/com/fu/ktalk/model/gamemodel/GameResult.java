/*
 * A GameCmd reporting a game's outcome: a camp and a list of Player entries giving seat, alive
 * flag, role, camp, cause of death, icon and online status as strings. Players compare by pos, so
 * sorting pList puts seats in ascending order.
 */
package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

public class GameResult extends GameCmd {

    public String camp;
    public ArrayList<Player> pList;

    public class Player implements Comparable<Player>{
        public int pos;
        /**
         * alive is a string, as in the sample below where it reads "true" or "false".
         */
        public String alive;
        public String role;
        public String camp;
        /**
         * Sample entries for living players carry no deadby, so this field can be null.
         */
        public String deadby;
        public String icon;
        public String online;

        @Override
        public int compareTo(Player another) {
            // Subtracting seats orders them ascending: seat 2 against seat 5 gives -3, so seat 2
            // sorts first.
            return this.pos - another.pos;
        }
    }
}

/**
 * cmd : 游戏结果<p>
 * camp : 狼人<p>
 * pList : [{"pos":"1","alive":"false","role":"狼人","camp":"狼人","deadby":"刀票"},{"pos":"2","alive":"false","role":"狼人","camp":"狼人","deadby":"刀死"},{"pos":"3","alive":"false","role":"狼人","camp":"狼人","deadby":"刀死"},{"pos":"4","alive":"false","role":"狼人","camp":"狼人","deadby":"刀票"},{"pos":"5","alive":"true","role":"平民","camp":"平民"},{"pos":"6","alive":"true","role":"平民","camp":"平民"},{"pos":"7","alive":"true","role":"平民","camp":"平民"},{"pos":"8","alive":"true","role":"平民","camp":"平民"},{"pos":"9","alive":"true","role":"平民","camp":"平民"},{"pos":"10","alive":"true","role":"平民","camp":"平民"},{"pos":"11","alive":"true","role":"预言家","camp":"平民"},{"pos":"12","alive":"true","role":"巫师","camp":"平民"}]
 */
