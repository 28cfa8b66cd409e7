/*
 * Numeric codes for game stages (0 to 17, no gaps) and player actions (1 to 15, no gaps).
 * Interface fields are implicitly public static final, so code can read them qualified or
 * implement the interface to use bare names. Stage and action numbers overlap, so the context of
 * use decides which is meant.
 */
package com.fu.ktalk.utils;

public interface GameParameter {
    //stage相关
    int STAGE_PREP = 0;
    int STAGE_BUYROLE = 1;
    int STAGE_CONFIRM = 2;
    int STAGE_CUPID = 3;
    int STAGE_WOLF = 4;
    int STAGE_WITCH = 5;
    int STAGE_HUNTER = 6;
    int STAGE_CHIEF_RUN = 7;
    int STAGE_CHIEF_SPEAK = 8;
    int STAGE_CHIEF_VOTE = 9;
    int STAGE_HANDOVER = 10;
    int STAGE_SPEAK = 11;
    int STAGE_VOTE = 12;
    int STAGE_RESULT = 13;
    int STAGE_WILL = 14;
    int STAGE_LOVER = 15;
    int STAGE_CHIEF_CONFIRM = 16;
    int STAGE_DEATH = 17;

    //action相关
    int ACTION_VOTE = 1;
    int ACTION_KILL = 2;
    int ACTION_CHECK = 3;
    int ACTION_RESCUE = 4;
    int ACTION_POISON = 5;
    int ACTION_BEATBACK = 6;
    int ACTION_LOVER = 7;
    int ACTION_RUN_JOIN = 8;
    int ACTION_RUN_EXIT = 9;
    int ACTION_RUN_VOTE = 10;
    int ACTION_HANDOVER = 11;
    int ACTION_SPEAK = 12;
    int ACTION_WILL = 13;
    int ACTION_ENDSPEAK = 14;
    int ACTION_BUYROLE = 15;

}
