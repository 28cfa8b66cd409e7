package com.fu.ktalk.model;

import java.io.Serializable;

/**
 * The signed-in player: kept in ACache under "user" and passed between screens.
 */
public class UserModel implements Serializable {
    /** as computed before keyWord became transient, so users cached then still read */
    private static final long serialVersionUID = -3692513626177735514L;
    public String uName;
    /** the user id */
    public String uPass;
    /** session token */
    public String uKlos;
    /** password, in memory only: transient, so never written to the cache */
    public transient String keyWord;
    public String icon;
    public String sex;
    public String intro;
    public String exp;
    public int grade;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }
}
