/*
 * Turns XML strings from the server into login-related models by stepping through pull-parser
 * events and reading the cup element. getLoginResult takes profile attributes from it,
 * getHeadResult takes its icon, getGrade reads its child elements plus the plugindata counters,
 * and getLoginError takes its error attribute. Each method parses independently with a fresh
 * parser and shares only GameConfig.baseUrl, which is prefixed to any non-empty icon path. Parse
 * errors are caught: getLoginResult then returns null, while the other three return whatever they
 * had built before the failure.
 */
package com.fu.ktalk.model.modeparser;

import android.text.TextUtils;
import android.util.Xml;

import com.fu.ktalk.model.GradeInfo;
import com.fu.ktalk.model.HeadInfo;
import com.fu.ktalk.model.LoginVerifyResult;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.utils.GameConfig;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class LoginParser
{

    /**
     * Returns the profile from the last cup start tag in the document, because each cup tag
     * replaces lr; null when there is none or parsing fails.
     */
    public static LoginVerifyResult getLoginResult(String mess)
    {
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(mess.getBytes());

            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(bis, "utf-8");
            int type = xp.getEventType();

            LoginVerifyResult lr = null;
            while (type != XmlPullParser.END_DOCUMENT)
            {
                switch (type)
                {
                case XmlPullParser.START_TAG:
                    try
                    {
                        // Any other start tag only breaks out of the switch, leaving lr as it was.
                        if (!xp.getName().equals("cup"))
                        {
                            break;
                        }
                        lr = new LoginVerifyResult();
                    }
                    catch (Exception e)
                    {
                        return null;
                    }
                    lr.nick = xp.getAttributeValue(null, "nickname");
                    
                    // An empty or absent icon yields null instead of a bare base URL; an icon of
                    // "a.png" becomes baseUrl followed by "a.png".
                    if (!TextUtils.isEmpty(xp.getAttributeValue(null, "icon")))
                    {
                        lr.icon = GameConfig.baseUrl
                                + xp.getAttributeValue(null, "icon");
                    }
                    else
                    {
                        lr.icon = null;
                    }

                    lr.sex = xp.getAttributeValue(null, "sex");
                    lr.intro = xp.getAttributeValue(null, "intro");
                    break;
                default:
                    break;
                }
                type = xp.next();
            }
            return lr;
        }
        catch (Exception e)
        {
            return null;
        }

    }

    /**
     * Returns a HeadInfo for the last cup tag, or null when there is none or the input cannot be
     * read; iconurl keeps its default when the icon attribute is empty.
     */
    public static HeadInfo getHeadResult(String mess)
    {
        HeadInfo hi = null;
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(mess.getBytes());

            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(bis, "utf-8");
            int type = xp.getEventType();

            while (type != XmlPullParser.END_DOCUMENT)
            {
                switch (type)
                {
                case XmlPullParser.START_TAG:
                    if (xp.getName().equals("cup"))
                    {
                        hi = new HeadInfo();
                        if (!TextUtils.isEmpty(xp.getAttributeValue(null,
                                "icon")))
                        {
                            hi.iconurl = GameConfig.baseUrl
                                    + xp.getAttributeValue(null, "icon");

                        }

                    }
                    break;
                default:
                    break;
                }
                type = xp.next();
            }
        }
        catch (Exception e)
        {
        }
        // The catch above is empty, so a failure midway still returns the object built up to that
        // point.
        return hi;

    }

    /**
     * Child elements are written into gi, so they only land once a cup tag has created it; a child
     * appearing before any cup tag throws on the null gi, and the empty catch then makes the
     * method return null.
     */
    public static GradeInfo getGrade(String mess)
    {
        GradeInfo gi = null;
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(mess.getBytes());

            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(bis, "utf-8");
            int type = xp.getEventType();

            while (type != XmlPullParser.END_DOCUMENT)
            {
                switch (type)
                {
                case XmlPullParser.START_TAG:
                    if (xp.getName().equals("cup"))
                    {
                        gi = new GradeInfo();
                    }
                    else if (xp.getName().equals("nickname"))
                    {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the following next() continues after the element.
                        gi.name = xp.nextText();
                    }
                    else if (xp.getName().equals("sex"))
                    {
                        gi.sex = xp.nextText();
                    }
                    else if (xp.getName().equals("intro"))
                    {
                        gi.intro = xp.nextText();
                    }
                    else if (xp.getName().equals("icon"))
                    {
                        String head = xp.nextText();
                        LogUtil.d("load_icon", head);

                        if (!TextUtils.isEmpty(head))
                        {
                            LogUtil.d("load_icon", head);
                            gi.icon = GameConfig.baseUrl + head;
                        }
                        else
                        {
                            LogUtil.d("load_icon", "head is empty");
                        }

                    }
                    else if (xp.getName().equals("plugindata"))
                    {
                        // Each counter must be a decimal attribute; a missing or non-numeric one
                        // throws and ends the parse with the earlier fields kept, e.g. grade and
                        // score set but won left unset when won is absent.
                        gi.grade = Integer.valueOf(xp.getAttributeValue(null,
                                "grade"));
                        gi.score = Integer.valueOf(xp.getAttributeValue(null,
                                "score"));
                        gi.won = Integer.valueOf(xp.getAttributeValue(null,
                                "won"));
                        gi.lost = Integer.valueOf(xp.getAttributeValue(null,
                                "lost"));
                        gi.draw = Integer.valueOf(xp.getAttributeValue(null,
                                "draw"));
                    }

                    break;
                default:
                    break;
                }
                type = xp.next();
            }
        }
        catch (Exception e)
        {
        }
        return gi;

    }

    /**
     * Returns the error attribute of the last cup tag, or null when it is absent, when there is no
     * cup tag or when parsing fails.
     */
    public static String getLoginError(String mess)
    {
        String error = null;
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(mess.getBytes());

            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(bis, "utf-8");
            int type = xp.getEventType();

            while (type != XmlPullParser.END_DOCUMENT)
            {
                switch (type)
                {
                case XmlPullParser.START_TAG:
                    if (xp.getName().equals("cup"))
                    {
                        error = xp.getAttributeValue(null, "error");
                    }

                    break;
                default:
                    break;
                }
                type = xp.next();
            }
        }
        catch (Exception e)
        {
        }
        return error;

    }
}
