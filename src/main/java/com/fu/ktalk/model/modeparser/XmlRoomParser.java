/*
 * Parses a room XML reply into a PlayRoom: the cup start tag fills the room's attributes, each
 * user tag becomes a PlayRoom.User appended to a list, and the cup end tag attaches that list to
 * the room. The list is created once before parsing, so users under every cup element accumulate
 * in it. Exceptions during parsing are swallowed, and the room built so far is returned, or null
 * when no cup tag was reached.
 */
package com.fu.ktalk.model.modeparser;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.fu.ktalk.model.PlayRoom;
import com.fu.ktalk.utils.GameConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class XmlRoomParser
{

    public static PlayRoom getTORoomInfo(String mess)
    {

        XmlPullParser xp = Xml.newPullParser();
        PlayRoom pr = null;

        ArrayList<PlayRoom.User> pus = new ArrayList<PlayRoom.User>();

        try
        {
            xp.setInput(new ByteArrayInputStream(mess.getBytes()), "utf-8");
            int eventType = xp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (xp.getName().equals("cup"))
                    {
                        pr = new PlayRoom();
                        pr.type = xp.getAttributeValue(null, "type");
                        pr.cmd = xp.getAttributeValue(null, "cmd");
                        pr.id = xp.getAttributeValue(null, "id");
                        pr.ops = xp.getAttributeValue(null, "admin");
                        pr.name = xp.getAttributeValue(null, "name");
                        pr.parentid = xp.getAttributeValue(null, "parentid");
                        pr.status = xp.getAttributeValue(null, "status");
                    }
                    else if (xp.getName().equals("user"))
                    {

                        // User is an inner class, so a fresh PlayRoom supplies the enclosing
                        // instance rather than pr.
                        PlayRoom.User pu = new PlayRoom().new User();
                        pu.id = xp.getAttributeValue(null, "id");
                        pu.name = xp.getAttributeValue(null, "nickname");
                        // pos must be numeric; a missing or bad value throws and stops the parse
                        // before the list is attached.
                        pu.pos = Integer.valueOf(xp.getAttributeValue(null,
                                "pos"));

                        // icon gets the baseUrl prefix only when non-empty, and intro is likewise
                        // only set when non-empty, so both otherwise keep their defaults.
                        if (!TextUtils.isEmpty(xp.getAttributeValue(null,
                                "icon")))
                        {
                            pu.icon = GameConfig.baseUrl
                                    + xp.getAttributeValue(null, "icon");
                        }
                        pu.sex = xp.getAttributeValue(null, "sex");
                        if (!TextUtils.isEmpty(xp.getAttributeValue(null,
                                "intro")))
                        {
                            pu.intro = xp.getAttributeValue(null, "intro");
                        }
                        // The counters stay as raw strings here, unlike the integer fields that
                        // LoginParser.getGrade fills.
                        pu.grade = xp.getAttributeValue(null, "grade");
                        pu.score = xp.getAttributeValue(null, "score");
                        pu.won = xp.getAttributeValue(null, "won");
                        pu.lost = xp.getAttributeValue(null, "lost");
                        pu.draw = xp.getAttributeValue(null, "draw");
                        pus.add(pu);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xp.getName().equals("cup"))
                    {
                        // Attached at the end tag, so the room receives every user listed before
                        // it closes.
                        pr.users = pus;
                    }
                    break;
                }

                eventType = xp.next();
            }
        }
        catch (Exception e)
        {
        }
        if (pr != null)
        {
            Log.d("main", pr.users.toString());
        }
        return pr;
    }

}
