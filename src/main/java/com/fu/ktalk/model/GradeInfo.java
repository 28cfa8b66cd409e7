/*
 * Holds one player's profile and record: score, wins, losses, draws and grade, with intro
 * defaulting to an empty string.
 */
package com.fu.ktalk.model;

public class GradeInfo {
    public String icon;
    public String intro = "";
    public String name;
    public String sex = "secret";
    public int score;
    public int won;
    public int lost;
    public int draw;
    public int grade;
}
