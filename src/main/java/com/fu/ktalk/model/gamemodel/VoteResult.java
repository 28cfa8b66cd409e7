/*
 * A GameCmd reporting a vote: a target position and role, and each voter's position with votePos.
 * Votes sort by voter position ascending; votePos defaults to 0 while positions default to -1.
 */
package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

public class VoteResult extends GameCmd {
    public String cmd;
    public VoteTarget target;
    public ArrayList<Vote> votes;
    public class VoteTarget{
        public int position = -1;
        public String role ;
    }

    public class Vote implements Comparable<Vote>{
        public int position = -1;
        public int votePos = 0;

        @Override
        public int compareTo(Vote another) {
            return this.position - another.position;
        }
    }
}
