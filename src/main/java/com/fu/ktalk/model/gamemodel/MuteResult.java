package com.fu.ktalk.model.gamemodel;

/**
 * cmd : 禁言结果<p>
 * result : 成功/失败<p>
 * value : 1<p>
 * position : 3
 */

public class MuteResult extends GameCmd {
    public String result;
    public String value;
    /**
     * position is a String here, though the sample value is numeric.
     */
    public String position;
}
