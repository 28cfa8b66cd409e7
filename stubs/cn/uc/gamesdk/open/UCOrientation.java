// Stand-in for the UC channel SDK's screen orientations.
package cn.uc.gamesdk.open;

public enum UCOrientation { LANDSCAPE, PORTRAIT }
