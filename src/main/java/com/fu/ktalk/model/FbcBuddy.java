/*
 * Groups a list of buddy entries, each holding an id, name, icon and sex.
 */
package com.fu.ktalk.model;

import java.util.ArrayList;

public class FbcBuddy {
    public ArrayList<Buddy> bList;
    public class Buddy{
        public String id;
        public String name;
        public String icon;
        public String sex;
    }
}
