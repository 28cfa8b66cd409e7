/*
 * Serializable list of game plugins, each with a name and id plus joinGrade, createGrade,
 * minPlayer and maxPlayer ints that all default to 0.
 */
package com.fu.ktalk.model.gamemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class GamePlugin implements Serializable{



    public ArrayList<Pluginame> plugins;
    public class Pluginame implements Serializable{
        public String name;
        public String id;
        public int joinGrade = 0;
        public int createGrade = 0;
        public int minPlayer = 0;
        public int maxPlayer = 0;
    }
}
