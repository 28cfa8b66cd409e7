/*
 * Groups GameResult.Player entries into villager, wereWolf and cupid lists, all starting empty,
 * with camp defaulting to "1".
 */
package com.fu.ktalk.model.gamemodel;

import java.util.ArrayList;

public class GameResultCamp {
    public String camp = "1";
    public ArrayList<GameResult.Player> villager = new ArrayList<>();
    public ArrayList<GameResult.Player> wereWolf = new ArrayList<>();
    public ArrayList<GameResult.Player> cupid = new ArrayList<>();
}
