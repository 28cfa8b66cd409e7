package com.fu.ktalk.model.gamemodel;

/**
 * cmd : 警长投票<p>
 * pos : 2<p>
 * result : 票走<p>
 * votePos : 11
 */

public class RunVoteResult extends GameCmd {
    public int pos = -1;
    /**
     * result is text, while pos and votePos are ints defaulting to -1.
     */
    public String result;
    public int votePos = -1;
}
