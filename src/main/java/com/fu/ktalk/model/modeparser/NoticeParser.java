/*
 * Parses a notices XML document into a GameNotices holding one Notice per notice element. The
 * notices start tag creates both the result and a working list, each notice tag appends to that
 * list, and only the matching end tag attaches the list to the result, so that tag order is
 * required. Any exception is swallowed and gn is returned as it stands, which may then lack its
 * list.
 */
package com.fu.ktalk.model.modeparser;

import android.util.Xml;

import com.fu.ktalk.model.gamemodel.GameNotices;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class NoticeParser
{

    public static GameNotices getNotices(String result)
    {
        ArrayList<GameNotices.Notice> notices = null;
        GameNotices gn = null;
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(
                    result.getBytes("utf-8"));
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(bis, "utf-8");
            int type = xml.getEventType();
            String name;
            while (type != XmlPullParser.END_DOCUMENT)
            {

                // Read before the switch; it is null for non-tag events but is only used in the
                // two tag cases.
                name = xml.getName();
                switch (type)
                {

                case XmlPullParser.START_TAG:

                    if (name.equals("notices"))
                    {
                        gn = new GameNotices();
                        notices = new ArrayList<GameNotices.Notice>();
                    }
                    else if (name.equals("notice"))
                    {
                        // Notice is an inner class, so a throwaway GameNotices supplies the
                        // enclosing instance.
                        GameNotices.Notice nc = new GameNotices().new Notice();
                        // A missing or non-numeric id throws and aborts the whole parse.
                        nc.id = Integer.valueOf(xml
                                .getAttributeValue(null, "id"));
                        nc.mess = xml.getAttributeValue(null, "message");
                        nc.link = xml.getAttributeValue(null, "link");
                        // Appending three zeros multiplies the numeric text by 1000, e.g. "1500"
                        // becomes "1500000"; a missing attribute gives "null000".
                        nc.begainT = xml.getAttributeValue(null, "begin_at")
                                + "000";
                        nc.endT = xml.getAttributeValue(null, "end_at") + "000";

                        notices.add(nc);

                    }

                    break;
                case XmlPullParser.END_TAG:
                    if (name.equals("notices"))
                    {
                        gn.notices = notices;
                        notices = null;
                    }
                    break;

                }

                type = xml.next();

            }

        }
        catch (Exception e)
        {
        }

        return gn;
    }
}
