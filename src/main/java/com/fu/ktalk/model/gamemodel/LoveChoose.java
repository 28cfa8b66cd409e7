package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

/**
 * cmd : 爱情选择<p>
 * list : [{"postion":"1"},{"postion":"1"}]<p>
 * result :<p>
 * pos :
 */

public class LoveChoose extends GameCmd {
    public String cmd;
    public String result;
    public int pos;
    public ArrayList<LoveP> list;

    public class LoveP{
        /**
         * The field is spelled postion, matching the key in the sample above.
         */
        public int postion = -1;
    }
}
