package com.fu.ktalk.model.gamemodel;

/**
 * cmd : 移交警徽<p>
 * result : 成功/失败<p>
 * postion : 1
 */

public class RunOver extends GameCmd {
    public int result = -1;
    public int postion = -1;
    /**
     * oldPos is not in the sample; like the other fields it starts at -1.
     */
    public int oldPos = -1;
}
