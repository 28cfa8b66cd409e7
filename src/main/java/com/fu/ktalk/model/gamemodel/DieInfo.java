/*
 * A GameCmd listing deaths: a status, a night string, and Person entries each giving role, cause
 * (deadby) and position. Both classes override toString to print their fields, and the outer one
 * nests each Person's text inside its pList output.
 */
package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

public class DieInfo extends GameCmd {
    public String status;
    public String night;
    /** empty until the parser reaches </game>, so a record cut short holds no players */
    public ArrayList<Person> pList = new ArrayList<Person>();

    public class Person{
        public String role;
        public String deadby;
        /**
         * -1 marks a position that was never filled in.
         */
        public int position = -1;

        @Override
        public String toString() {
            return "Person{" +
                    "role='" + role + '\'' +
                    ", deadby='" + deadby + '\'' +
                    ", position=" + position +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "DieInfo{" +
                "status='" + status + '\'' +
                ", night='" + night + '\'' +
                ", pList=" + pList +
                '}';
    }
}
