/*
 * Builds a GameMessage of mType 4 whose text depends on the concrete GameCmd subtype: a ready
 * notice with the position for PreInfo, the time for TurnNight, or the role for RoleInfo. Any
 * other subtype leaves mess unset.
 */
package com.fu.ktalk.model.modeparser;

import com.fu.ktalk.model.gamemodel.GameCmd;
import com.fu.ktalk.model.gamemodel.GameMessage;
import com.fu.ktalk.model.gamemodel.PreInfo;
import com.fu.ktalk.model.gamemodel.RoleInfo;
import com.fu.ktalk.model.gamemodel.TurnNight;

public class GenGameMess
{

    public static GameMessage getGms(GameCmd gc)
    {
        GameMessage gms = new GameMessage();
        gms.mType = 4;

        if (gc instanceof PreInfo)
        {
            gms.mess = ((PreInfo) gc).postion + " number is ready";
        }
        else if (gc instanceof TurnNight)
        {
            gms.mess = ((TurnNight) gc).time;
        }
        else if (gc instanceof RoleInfo)
        {
            gms.mess = "you identity is " + ((RoleInfo) gc).role;
        }

        return gms;
    }
}
