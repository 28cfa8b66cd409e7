/*
 * Maps a byte pop-up type code to a newly built pop-up window for the game screen. Each call to
 * getPopWindow constructs a fresh instance with the caller's context and root view. Several codes
 * share a class and differ only by the mode constant passed in. Two codes have no window and yield
 * null, and any code without a case throws a checked Exception, so callers must handle both
 * outcomes.
 */
package com.fu.ktalk.utils;

import android.content.Context;
import android.view.View;

import com.fu.ktalk.activity.popwindow.BasePopWindows;
import com.fu.ktalk.activity.popwindow.PopLoveChoose;
import com.fu.ktalk.activity.popwindow.PopLoverConfirm;
import com.fu.ktalk.activity.popwindow.PopRobIdentity;
import com.fu.ktalk.activity.popwindow.PopRole;
import com.fu.ktalk.activity.popwindow.PopRunForSheriff;
import com.fu.ktalk.activity.popwindow.PopSheriffVoteRun;
import com.fu.ktalk.activity.popwindow.PopVoteKill;
import com.fu.ktalk.activity.popwindow.PopYouWin;

/**创建popWindows
 * */
public class PopWindowsFactory {

    /**
     * Codes must stay distinct because they are switch case labels. They are not contiguous; for
     * example, 20 sits between 9 and 16 in this list.
     */
    public static final byte  POP_TYPE_KILL=1;//狼人杀人
    public static final byte POP_TYPE_INVITE_FRIEND=2;//邀请朋友
    public static final byte POP_TYPE_SEARCH_ROOM=3;//房间搜索

    public static final byte POP_TYPE_SELECT_ROLE=4;//抢身份
    public static final byte POP_TYPE_SURE_SELF_ROLE=5;//身份展示
    public static final byte POP_TYPE_SURE_OTHERS_ROLE=6;//别人身份确认
    public static final byte POP_TYPE_CHECK=7;//验人
    public static final byte POP_TYPE_VOTE =8;//投票消息
    public static final byte POP_TYPE_POISON =9;//毒人
    public static final byte POP_CHIEF_RUN=20;//警长竞选
    public static final byte POP_TYPE_RESCUE =16;//救人 选人
    public static final byte POP_TYPE_HUNTER =17;//猎人开枪
    public static final byte POP_TYPE_YOU_WIN=18;//以少胜多
    public static final byte POP_TYPE_LOVE_CHOOSE=19;//连人
    public static final byte POP_TYPE_LOVE_CONFIRM=21;//连人-选完的确认
    public static final byte POP_TYPE_AMOR_CONFIRM=32;//殉情
    public static final byte POP_CHIEF_VOTE=33;//警徽投票
    public static final byte POP_BECOME_CHIEF=34;//当上警徽

    public static final byte POP_CHIEF_HANDOVER=35;//移交警徽

    /**
     * Example: POP_TYPE_CHECK (7) builds a PopVoteKill in CHECK mode, 2 or 3 returns null, and 10
     * reaches default and throws.
     */
    public static BasePopWindows getPopWindow(byte type, Context context, View rootV) throws Exception{
        BasePopWindows basePopW = null;
        switch (type){
            case POP_TYPE_INVITE_FRIEND:
            case POP_TYPE_SEARCH_ROOM:
                //没有对应的弹窗,返回null
                break;
            case POP_TYPE_KILL:
                // PopVoteKill serves kill, check, vote, poison, hunter and chief handover, each
                // chosen by its mode constant.
                basePopW=new PopVoteKill(context,PopVoteKill.KILL,rootV);
                break;
            case POP_TYPE_SELECT_ROLE:
                basePopW=new PopRobIdentity(context,rootV);
                break;
            case POP_TYPE_SURE_SELF_ROLE:
                // PopRole serves own role, checked role, becoming chief and rescue through its
                // mode argument.
                basePopW=new PopRole(context,rootV,PopRole.YOU_ROLE);
                break;
            case POP_TYPE_SURE_OTHERS_ROLE:
                basePopW=new PopRole(context,rootV,PopRole.CHECKRESULT);
                break;
            case POP_BECOME_CHIEF:
                basePopW=new PopRole(context,rootV,PopRole.BECOME_CHIEF);
                break;
            case POP_CHIEF_HANDOVER:
                basePopW=new PopVoteKill(context,PopVoteKill.CHIEF_HANDOVER,rootV);
                break;
            case POP_TYPE_CHECK:
                basePopW=new PopVoteKill(context,PopVoteKill.CHECK,rootV);
                break;
            case POP_TYPE_VOTE:
                basePopW=new PopVoteKill(context,PopVoteKill.VOTE,rootV);
                break;
            case POP_CHIEF_RUN:
                // The sheriff race and the chief vote use their own classes, with no mode
                // argument.
                basePopW=new PopRunForSheriff(context,rootV);
                break;
            case POP_TYPE_POISON:
                basePopW=new PopVoteKill(context,PopVoteKill.POISON,rootV);
                break;
            case POP_CHIEF_VOTE:
                basePopW=new PopSheriffVoteRun(context,rootV);
                break;
            case POP_TYPE_HUNTER:
                basePopW=new PopVoteKill(context,PopVoteKill.HUNTER,rootV);
                break;
            case POP_TYPE_RESCUE:
                basePopW=new PopRole(context,rootV,PopRole.RESCUE);
                break;
            case POP_TYPE_YOU_WIN:
                basePopW=new PopYouWin(context,rootV);
                break;
            case POP_TYPE_LOVE_CHOOSE:
                basePopW=new PopLoveChoose(context,rootV);
                break;
            case POP_TYPE_LOVE_CONFIRM:
                // PopLoverConfirm receives the factory code itself, 21 here or 32 below, to choose
                // its behaviour.
                basePopW=new PopLoverConfirm(context,POP_TYPE_LOVE_CONFIRM,rootV);
                break;
            case POP_TYPE_AMOR_CONFIRM:
                basePopW=new PopLoverConfirm(context,POP_TYPE_AMOR_CONFIRM,rootV);
                break;
            default:
                // Reached for any byte not listed in a case above.
                throw new Exception("PopWindowsFactory can't find specify popWindow");
        }

        return basePopW;
    }

}
