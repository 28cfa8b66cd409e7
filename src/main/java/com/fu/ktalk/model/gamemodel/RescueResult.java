package com.fu.ktalk.model.gamemodel;

/**
 * cmd : 救的结果<p>
 * result : 失败/成功<p>
 * value : 1<p>
 * position : 2
 */

public class RescueResult extends GameCmd {
    public String result;
    public String value;
    /**
     * position is an int here, while value and result stay strings.
     */
    public int position;
}
