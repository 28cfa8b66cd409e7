// Stand-in for the Jugame channel SDK's screen orientations.
package cn.jugame.sdk;

public enum SDKOrientation { PORTRAIT, LANDSCAPE }
