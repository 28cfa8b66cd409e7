package com.fu.ktalk.model.modeparser;

import com.fu.ktalk.model.gamemodel.GameCmd;
import com.fu.ktalk.model.gamemodel.GameMessage;
import com.fu.ktalk.model.gamemodel.PreInfo;
import com.fu.ktalk.model.gamemodel.RoleInfo;
import com.fu.ktalk.model.gamemodel.TurnNight;

public class GenGameMess
{

    /**
     * Always returns a message with mType 4. For any other GameCmd subtype, or a null gc, mess is
     * never assigned.
     */
    public static GameMessage getGms(GameCmd gc)
    {
        PreInfo pi;
        TurnNight tn;
        RoleInfo ri;
        GameMessage gms = new GameMessage();
        gms.mType = 4;

        if (gc instanceof PreInfo)
        {
            pi = (PreInfo) gc;
            gms.mess = pi.postion + " number is ready";
        }
        else if (gc instanceof TurnNight)
        {
            tn = (TurnNight) gc;
            gms.mess = tn.time;
        }
        else if (gc instanceof RoleInfo)
        {
            ri = (RoleInfo) gc;
            gms.mess = "you identity is " + ri.role;
        }

        return gms;
    }
}
