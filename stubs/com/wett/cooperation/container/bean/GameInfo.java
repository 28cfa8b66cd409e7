// Stand-in for the TT channel SDK's game record (no fields are set by the game).
package com.wett.cooperation.container.bean;

public class GameInfo {
}
