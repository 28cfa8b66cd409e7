/*
 * Extracts the text of a message element from an XML reply, returning the last one found, or null
 * when none exists or parsing fails.
 */
package com.fu.ktalk.model.modeparser;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class ReadyParser
{
    public static String readyCheck(String result)
    {
        String check = null;
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(
                    result.getBytes("utf-8"));

            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(bis, "utf-8");
            int type = xml.getEventType();
            String tag;
            while (type != XmlPullParser.END_DOCUMENT)
            {
                tag = xml.getName();
                switch (type)
                {
                case XmlPullParser.START_TAG:
                    if (tag.equals("message"))
                    {
                        // nextText leaves the parser on the closing tag, so the next() below moves
                        // past the element.
                        check = xml.nextText();
                    }
                    break;
                }
                type = xml.next();
            }
        }
        catch (Exception e)
        {
        }

        return check;
    }
}
