package com.fu.ktalk.model.gamemodel;

/**
 * cmd : 上警<p>
 * position : 1<p>
 * value : 1/0<p>
 * result : 成功/失败
 */

public class RunJoin extends GameCmd {
    public int pos = -1;
    public int value = -1;
    /**
     * result is an int here, though the sample lists success/failure text.
     */
    public int result = -1;
}
