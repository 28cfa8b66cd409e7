/*
 * Holds a list of notices, each with an id, begin and end times, message text and a link; notices
 * sort by ascending id.
 */
package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

public class GameNotices {


    public ArrayList<Notice> notices;
    public class Notice implements Comparable<Notice>{
        public int id;
        public String begainT;
        public String endT;
        public String mess;
        public String link;

        @Override
        public int compareTo(Notice o) {
            // Subtraction is negative when this id is smaller, e.g. 3 against 7 gives -4, so 3
            // sorts first.
            return this.id - o.id;
        }
    }
}
