/*
 * Models a room: its type, cmd, id, ops, parent id, status, name and the list of users in it,
 * serializable as a whole. Each inner User holds a member's profile, seat position, record
 * strings, a role map and state flags, and users compare by seat so the list can be sorted by pos.
 * User is an inner (non-static) class, so each instance is tied to an enclosing PlayRoom.
 */
package com.fu.ktalk.model;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayRoom implements Serializable{
    public String type;
    public String cmd;
    public String id;
    public String ops;
    /**
     * Starts as an empty list so the no-argument constructor leaves a usable list; the
     * five-argument constructor assigns the caller's list instead, which may be null.
     */
    public ArrayList<User> users = new ArrayList<>();
    public String parentid;
    public String status;

    public String name;
    public PlayRoom(){
        super();
    }
    public PlayRoom(String type,String cmd,String id,String ops,ArrayList<User> users){
        super();
        this.type = type;
        this.cmd = cmd;
        this.id = id;
        this.ops = ops;
        this.users = users;
    }

    @Override
    public String toString() {
        return "PlayRoom{" +
                "type='" + type + '\'' +
                ", cmd='" + cmd + '\'' +
                ", id='" + id + '\'' +
                ", ops='" + ops + '\'' +
                ", users=" + users +
                '}';
    }

    /**
     * Serializing a User also serializes its enclosing PlayRoom, since an inner class keeps a
     * reference to the outer instance.
     */
    public class User implements Serializable,Comparable<User>{
        public String id;
        public String name;
        public int pos;
        public String icon = "";
        public String grade;
        public String score;
        public String won;
        public String lost;
        public String draw;
        public String sex = "secret";
        public String intro;
        public HashMap<String,String> selfRole = new HashMap<>();
        public int state = 1; //0 = leave; 1  = join ,2 = run and is not join; 3 = run but is join;4 = exit gaming.
        public boolean flag = false; //true=lookvideo.
        public boolean isBlack = false;
        public User(){
            super();
        }

        public User(String id,String name,String pos,String url){
            this.id = id;
            this.name = name;
            // Integer.valueOf throws NumberFormatException unless pos is a decimal integer string,
            // e.g. "3" gives 3 but "" fails.
            this.pos = Integer.valueOf(pos);
            this.icon = url;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setWon(String won) {
            this.won = won;
        }

        public void setLost(String lost) {
            this.lost = lost;
        }

        public void setDraw(String draw) {
            this.draw = draw;
        }

        @Override
        public String toString() {
            // Prints only id, name, pos and icon; record, role and state fields are left out.
            return "User{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", pos='" + pos + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }

        @Override
        public int compareTo(@NonNull User o) {
            // Boxing pos lets Integer.compareTo order users by seat ascending, e.g. seat 2 before
            // seat 10.
            return ((Integer)this.pos).compareTo(o.pos);
        }
    }
}
