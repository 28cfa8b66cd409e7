/*
 * Shared game settings kept as static fields: mode codes, player states, sound file names, the API
 * base address, room ids, and the player and level limits of the easy and standard modes. Many of
 * them are not final, so any code may change them at runtime; setApiUrl does so for the address.
 * getGameMode looks up a named plugin in a GamePlugin.
 */
package com.fu.ktalk.constant;

import com.fu.ktalk.model.gamemodel.GamePlugin;

import java.util.Iterator;

public class GameCon {
	/**
	 * GAME_MODE starts at 0, which matches neither the single (1) nor the standard (2) code.
	 */
	public static int GAME_MODE = 0;
	public static int GAME_SINGLE_MODE = 1;
	public static int GAME_STAND_MODE = 2;
	public static final int USERSTATE_DEAD = 0;
	/**
	 * VoteAdapter lists only users in this state.
	 */
	public static final int USERSTATE_LIVE = 1;
	public static final int USERSTATE_DYING = 2;
	public static final int USERSTATE_LEAVE = 3;

	// 游戏的一些特定常数
	public static final String start = "start.mp3";
	public static final String confirm = "confirm.mp3";
	public static final String day = "day.mp3";
	public static final String night = "night.mp3";
	public static final String back = "back.mp3";
	public static final String voer = "voer.mp3";
	public static final String talk = "talk.mp3";
	public static final String vote = "vote.mp3";
	public static final String wolf = "wolf.mp3";
	public static final String bird = "bird.mp3";
	public static final String seer = "seer.mp3";
	public static final String witch = "witch.mp3";
	public static final String wolfvictory = "wolfvictory.mp3";
	public static final String villargevictory = "villargevictory.mp3";

	/**
	 * Base address ending in a slash; setApiUrl replaces it at runtime.
	 */
	public static String apiUrl = "https://info.game-service.example/api/v1/";
	// 简单模式ID和逻辑

	public static String easyParentId = "189";
	public static String standParentId = "190";

	public static String EasyRoom = "lrs-1";
	public static String StandRoom = "lrs-2";

	public static int easy_join_grade = 1;
	public static int easy_create_grade = 3;

	public static int MIN_PLAYER_COUNT = 6;
	public static int MAX_ROOM_USER_NUM = 12;
	public static int MAX_PLAYER_USER_NUM = 9;

	/**
	 * The standard mode needs exactly 12 players, because its minimum and maximum are equal.
	 */
	public static int STAND_MIN_PLAYER_COUNT = 12;
	public static int STAND_MAX_PLAYER_COUNT = 12;

	public static int stand_join_grade = 6;
	public static int stand_create_grade = 8;

	public static void setApiUrl(String url) {
		apiUrl = url;
	}

	/**
	 * Linear scan of gp.plugins that returns the first plugin whose name equals name, or null when
	 * none does; a null gp, a null plugins list or a plugin with a null name throws.
	 */
	public static GamePlugin.Pluginame getGameMode(GamePlugin gp, String name) {
		Iterator<GamePlugin.Pluginame> iterator = gp.plugins.iterator();
		while (iterator.hasNext()) {
			GamePlugin.Pluginame plugin = iterator.next();
			if (plugin.name.equals(name)) {
				return plugin;
			}
		}
		return null;
	}
}
