/*
 * A GameCmd holding a pos and an oldPo, both -1 unless set.
 */
package com.fu.ktalk.model.gamemodel;

/**
 * cmd : 转移警徽<p>
 * pos : 4
 */

public class RunTrans extends GameCmd {
    public int pos = -1;
    public int oldPo = -1;
}
