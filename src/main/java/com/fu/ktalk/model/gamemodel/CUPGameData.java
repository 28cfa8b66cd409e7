/*
 * A GameMessage listing per-user results; each UResult holds id, name, sex, grade, score, intro
 * and win, lost and draw strings, with pos -1 until set.
 */
package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

public class CUPGameData extends GameMessage {
    public ArrayList<UResult> uList;

    public class UResult{
        public int pos = -1;
        public String id;
        public String name;
        public String sex;
        public String grade;
        public String score;
        public String intro;
        public String win;
        public String lost;
        public String draw;
    }
}
