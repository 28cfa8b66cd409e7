// Stand-in for the UC channel SDK's log levels.
package cn.uc.gamesdk.open;

public enum UCLogLevel { DEBUG, ERROR }
