/*
 * A GameCmd holding a snapshot of game state: day, night, stage, speak, start, mute and duration
 * strings, role counts, per-player entries and chief positions. String fields use "-1" and int
 * fields -1 as their unset value, so a field that was never filled stays distinguishable from one
 * that was.
 */
package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

public class SynInfo extends GameCmd {
    public String day;
    public String night;
    public String stage;
    public String speak = "-1";
    public String start = "-1";
    public String mute;
    public String duration;
    public ArrayList<SynRole> roles;
    public ArrayList<Player> players;
    public int oldChief = -1;
    public int chief = -1;


    /**
     * Each SynRole pairs a role id with its count, both as strings.
     */
    public class SynRole{
        public String id;
        public String count;
    }

    public class Player{
        public String role;
        public String runJoin;
        public String runExit;
        public String action = "-1";
        public String prep = "-1";
        public String alive = "-1";
        public String online = "-1";
        public String lover = "-1";
        public int pos = -1;
    }
}
