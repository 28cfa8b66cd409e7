/*
 * Turns the game server's XML messages into model objects, one static method per message kind,
 * with no shared state between calls. Each method except jsParser gets a pull parser from
 * getXmlPullParser and walks events until END_DOCUMENT. The result object is created on the root
 * start tag ("game", or "message" for room chat) and filled from its attributes and from nested
 * "player" (and in getSyn "role") elements. Lists gathered from children are attached on the
 * matching end tag. Parse and number errors are caught, so callers get null or a partly filled
 * object; jsParser instead lets number errors propagate.
 */
package com.fu.ktalk.model.modeparser;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Xml;

import com.fu.ktalk.model.gamemodel.ActionInfo;
import com.fu.ktalk.model.gamemodel.CheckResult;
import com.fu.ktalk.model.gamemodel.DieInfo;
import com.fu.ktalk.model.gamemodel.EndSpeak;
import com.fu.ktalk.model.gamemodel.GameCmd;
import com.fu.ktalk.model.gamemodel.GameResult;
import com.fu.ktalk.model.gamemodel.Idle;
import com.fu.ktalk.model.gamemodel.KillResult;
import com.fu.ktalk.model.gamemodel.LoveChoose;
import com.fu.ktalk.model.gamemodel.LoveInfo;
import com.fu.ktalk.model.gamemodel.MuteResult;
import com.fu.ktalk.model.gamemodel.PoisonResult;
import com.fu.ktalk.model.gamemodel.PreInfo;
import com.fu.ktalk.model.gamemodel.RescueResult;
import com.fu.ktalk.model.gamemodel.RoleInfo;
import com.fu.ktalk.model.gamemodel.RoomMessInfo;
import com.fu.ktalk.model.gamemodel.RunJoin;
import com.fu.ktalk.model.gamemodel.RunOver;
import com.fu.ktalk.model.gamemodel.RunTrans;
import com.fu.ktalk.model.gamemodel.RunVoteResult;
import com.fu.ktalk.model.gamemodel.SellRoleInfo;
import com.fu.ktalk.model.gamemodel.StartInfo;
import com.fu.ktalk.model.gamemodel.SynInfo;
import com.fu.ktalk.model.gamemodel.TurnNight;
import com.fu.ktalk.model.gamemodel.VoteResult;
import com.fu.ktalk.service.LogUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stateless holder of static parse methods, so it can be called from any thread without setup;
 * each call builds its own parser over its own copy of the message bytes.
 */
public class ProInfoParser {

    /**
     * Copies the root game element's position, result, value and ready attributes as raw strings,
     * with no conversion. Returns null when no game start tag is seen or when the text fails to
     * parse before one is reached. A failure after the game tag returns the object already built,
     * because the empty catch only stops the loop. If several game tags appear, each one replaces
     * pi, so the last wins.
     */
    public static PreInfo getPreInfo(String mess) {

        XmlPullParser parser = null;
        PreInfo pi = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // getName is only read on START_TAG here, where it is never null, so
                        // equals cannot throw; other event types fall to the default branch.
                        if (parser.getName().equals("game")) {
                            pi = new PreInfo();
                            pi.postion = parser.getAttributeValue(null, "position");
                            pi.result = parser.getAttributeValue(null, "result");
                            pi.value = parser.getAttributeValue(null, "value");
                            pi.ready = parser.getAttributeValue(null, "ready");
                        }
                        break;
                    default:
                        break;
                }
                // Advancing is the only way the loop reaches END_DOCUMENT; a malformed document
                // makes next throw, which ends the loop through the catch.
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return pi;
    }

    /**
     * Builds a day/night turn record from the game element. day, stage and time are copied even
     * when absent (as null), while night, speaker and mute are only written when present, so
     * TurnNight keeps its own initial values for them otherwise.
     */
    public static TurnNight getNight(String mess) {
        XmlPullParser parser = null;
        TurnNight tn = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            tn = new TurnNight();

                            tn.day = parser.getAttributeValue(null, "day");
                            if (parser.getAttributeValue(null, "night") != null) {
                                tn.night = parser.getAttributeValue(null, "night");
                            }
                            tn.stage = parser.getAttributeValue(null, "stage");
                            tn.time = parser.getAttributeValue(null, "time");
                            // speaker is the only numeric field here; speaker="x" throws
                            // NumberFormatException after day, night, stage and time are set, so
                            // the caller gets tn with those fields and mute left untouched.
                            if (parser.getAttributeValue(null, "speaker") != null) {
                                tn.speakpos = Integer.valueOf(parser.getAttributeValue(null, "speaker"));
                            }

                            if (parser.getAttributeValue(null, "mute") != null) {
                                tn.mute = parser.getAttributeValue(null, "mute");
                            }

                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return tn;
    }

    /**
     * Shared factory for every pull-parser method. A null mess makes getBytes throw
     * NullPointerException, which each caller's catch absorbs, so callers see null or an empty
     * result rather than an exception.
     */
    @NonNull
    private static XmlPullParser getXmlPullParser(String mess) throws Exception {
        // The message is encoded to UTF-8 bytes and the same charset is named in setInput, so
        // non-ASCII text such as names or chat content round-trips without mojibake.
        ByteArrayInputStream is = new ByteArrayInputStream(mess.getBytes("utf-8"));
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        return parser;
    }

    /**
     * Reads the player's seat position and role string from the game element; both stay as
     * strings, and null is returned if no game tag is read.
     */
    public static RoleInfo getRole(String mess) {
        XmlPullParser parser = null;
        RoleInfo ri = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            ri = new RoleInfo();
                            ri.position = parser.getAttributeValue(null, "position");
                            ri.role = parser.getAttributeValue(null, "role");
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }

        } catch (Exception e) {
        }
        return ri;
    }


    /**
     * Builds the end-of-game summary: the game element gives the winning camp and starts a fresh
     * player list, each player element adds one entry, and the game end tag sorts and attaches the
     * list. If parsing fails before that end tag, gr is returned with pList never assigned.
     */
    public static GameResult getResult(String mess) {
        XmlPullParser parser = null;
        GameResult gr = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            ArrayList<GameResult.Player> players = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                // Read once per event before the switch; for text or document events this is null,
                // but it is only compared inside the tag branches, where it is set.
                String name = parser.getName();

                switch (type) {
                    case XmlPullParser.START_TAG:

                        if (name.equals("game")) {
                            gr = new GameResult();
                            players = new ArrayList<>();
                            gr.camp = parser.getAttributeValue(null, "camp");
                        } else if (name.equals("player")) {
                            // Player is an inner class and needs an enclosing instance; a
                            // throwaway GameResult supplies it, so the player's outer object is
                            // not gr.
                            GameResult.Player player = new GameResult().new Player();
                            // position is required; a missing attribute makes
                            // Integer.valueOf(null) throw NumberFormatException, which ends
                            // parsing with pList unattached. The other four attributes are
                            // optional and only overwrite defaults when present.
                            player.pos = Integer.valueOf(parser.getAttributeValue(null, "position"));
                            player.role = parser.getAttributeValue(null, "role");
                            if (parser.getAttributeValue(null, "alive") != null) {
                                player.alive = parser.getAttributeValue(null, "alive");
                            }
                            if (parser.getAttributeValue(null, "deadby") != null) {
                                player.deadby = parser.getAttributeValue(null, "deadby");
                            }
                            if (parser.getAttributeValue(null, "online") != null) {
                                player.online = parser.getAttributeValue(null, "online");
                            }
                            if (parser.getAttributeValue(null, "camp") != null) {
                                player.camp = parser.getAttributeValue(null, "camp");
                            }
                            players.add(player);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("game")) {
                            // Sorting needs GameResult.Player to be Comparable, and the order is
                            // whatever its compareTo defines; an empty list skips the sort but is
                            // still attached, so a game with no players yields an empty pList
                            // rather than null.
                            if (players.size() > 0) {
                                Collections.sort(players);
                            }

                            gr.pList = players;
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }

        } catch (Exception e) {
        }
        return gr;
    }

    /**
     * Returns the checked player's position and role. cr is created before the try, so this method
     * never returns null; with no player tag, or on a parse failure, its fields keep their initial
     * values. With several player tags, the last one's values remain.
     */
    public static CheckResult getCheckRole(String mess) {
        XmlPullParser parser = null;
        CheckResult cr = new CheckResult();
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("player")) {
                            // Integer.valueOf throws on a missing or non-numeric position before
                            // role is read, so a failing player leaves role from any earlier
                            // player, or unset.
                            cr.position = Integer.valueOf(parser.getAttributeValue(null, "position"));
                            cr.role = parser.getAttributeValue(null, "role");
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return cr;
    }

    /**
     * The game tag only creates the object; the data comes from the player element's position,
     * role, action and time strings. A player tag seen before any game tag hits a null ai, and the
     * NullPointerException is caught, so null is returned.
     */
    public static ActionInfo getAction(String mess) {
        XmlPullParser parser = null;

        ActionInfo ai = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            ai = new ActionInfo();
                        } else if (parser.getName().equals("player")) {
                            ai.position = parser.getAttributeValue(null, "position");
                            ai.role = parser.getAttributeValue(null, "role");
                            ai.action = parser.getAttributeValue(null, "action");
                            ai.time = parser.getAttributeValue(null, "time");
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return ai;
    }

    /**
     * Collects the lover pair (or any number of player entries) under one game element. Each entry
     * needs a numeric position; the role is copied only when TextUtils.isEmpty is false, so both a
     * missing and an empty role leave LoverPlayer's initial value.
     */
    public static LoveInfo getLover(String mess) {
        XmlPullParser parser = null;
        LoveInfo li = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            ArrayList<LoveInfo.LoverPlayer> list = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            li = new LoveInfo();
                            list = new ArrayList<>();
                        } else if (parser.getName().equals("player")) {
                            LoveInfo.LoverPlayer lp = new LoveInfo().new LoverPlayer();
                            lp.position = Integer.valueOf(parser.getAttributeValue(null, "position"));
                            if (!TextUtils.isEmpty(parser.getAttributeValue(null, "role"))) {
                                lp.role = parser.getAttributeValue(null, "role");
                            }
                            list.add(lp);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("game")) {
                            // The list is attached only at the game end tag, so a parse that fails
                            // partway returns li with lvList unset rather than a partial list.
                            li.lvList = list;
                            // Clearing the local reference means a player tag after the game
                            // closes cannot grow the attached list; it raises NullPointerException
                            // instead, which the catch turns into the end of parsing.
                            list = null;
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return li;
    }

    /**
     * Vote messages are parsed with Jsoup rather than the pull parser; flag is passed through and
     * stored as the result's cmd so callers can tell which vote round produced it.
     */
    public static VoteResult getVoted(String mess, String flag) {
        return jsParser(mess, flag);
    }

    /**
     * Reads the rescue outcome from the game element: position is converted to an int, while value
     * and result stay strings. A non-numeric position leaves result null if nothing was assigned
     * before the exception.
     */
    public static RescueResult getRescue(String mess) {
        XmlPullParser parser = null;
        RescueResult result = null;
        try {
            parser = getXmlPullParser(mess);

            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            result = new RescueResult();
                            // position is converted first, so a missing position aborts before
                            // value and result are copied and the object comes back with only its
                            // initial values.
                            result.position = Integer.valueOf(parser.getAttributeValue(null, "position"));
                            result.value = parser.getAttributeValue(null, "value");
                            result.result = parser.getAttributeValue(null, "result");
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * result comes from the game element and the poisoned seat from a player element. A player tag
     * without a preceding game tag throws on the null pr and returns null.
     */
    public static PoisonResult getPoisonResult(String mess) {
        XmlPullParser parser = null;
        PoisonResult pr = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            pr = new PoisonResult();
                            pr.result = parser.getAttributeValue(null, "result");
                        } else if (parser.getName().equals("player")) {
                            // If several player tags appear, each overwrites position, so only the
                            // last target is kept.
                            pr.position = Integer.valueOf(parser.getAttributeValue(null, "position"));
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return pr;
    }

    /**
     * Lists each role offered for sale with its price; both are kept as strings. The list is
     * attached at the game end tag and then cleared locally, the same pattern as getLover.
     */
    public static SellRoleInfo getSellRole(String mess) {
        XmlPullParser parser = null;
        SellRoleInfo si = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            ArrayList<SellRoleInfo.Role> rList = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            si = new SellRoleInfo();
                            rList = new ArrayList<>();
                        } else if (parser.getName().equals("player")) {
                            SellRoleInfo.Role sr = new SellRoleInfo().new Role();
                            sr.role = parser.getAttributeValue(null, "role");
                            sr.price = parser.getAttributeValue(null, "price");
                            rList.add(sr);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("game")) {
                            si.rList = rList;
                            rList = null;
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return si;
    }


    /**
     * Uses Jsoup's lenient HTML parser, so malformed markup still yields elements, and unlike the
     * pull-parser methods there is no try block: a non-numeric position throws
     * NumberFormatException to the caller. All player elements under every vote element become
     * Vote entries, and all player elements under target elements overwrite one shared VoteTarget.
     */
    public static VoteResult jsParser(String mess, String flag) {
        VoteResult vr = new VoteResult();
        vr.cmd = flag;
        ArrayList<VoteResult.Vote> votes = new ArrayList<>();
        // vt is created up front and always attached, so vr.target is non-null even when the
        // message has no target element.
        VoteResult.VoteTarget vt = (new VoteResult()).new VoteTarget();
        Document doc = Jsoup.parse(mess);
        Elements voteTags = doc.getElementsByTag("vote");
        Elements targetTags = doc.getElementsByTag("target");
        // Writes the number of vote elements to standard output; it has no effect on the result.
        System.out.println(voteTags.size());
        for (Element element : voteTags) {

            Elements et = element.getElementsByTag("player");
            for (int i = 0; i < et.size(); i++) {
                VoteResult.Vote vote = (new VoteResult()).new Vote();
                vote.position = Integer.valueOf(et.get(i).attr("position"));
                // Jsoup's attr returns an empty string for a missing attribute, so an absent or
                // empty votePosition gives votePos 0. For example, vote with player position="2"
                // votePosition="5" and player position="1" yields the pairs 2→5 and 1→0.
                if (!TextUtils.isEmpty(et.get(i).attr("votePosition"))) {
                    vote.votePos = Integer.valueOf(et.get(i).attr("votePosition"));
                } else {
                    vote.votePos = 0;
                }
                votes.add(vote);
            }
        }
        if (votes.size() > 0) {
            // Requires VoteResult.Vote to be Comparable; the resulting order is defined by its
            // compareTo. An empty list is still assigned to vr.votes.
            Collections.sort(votes);
        }
        vr.votes = votes;
        for (Element element : targetTags) {

            Elements et = element.getElementsByTag("player");
            for (int i = 0; i < et.size(); i++) {
                // With more than one target player, each iteration overwrites the same vt, so only
                // the last target's position and role survive.
                vt.position = Integer.valueOf(et.get(i).attr("position"));
                // attr never returns null, so this test always passes and role becomes an empty
                // string when the attribute is absent.
                if ((et.get(i).attr("role")) != null) {
                    vt.role = et.get(i).attr("role");
                }
            }
        }
        vr.target = vt;
        return vr;
    }

    /**
     * Builds the death report. The game element's cmd attribute is stored as status and night as
     * night; each player adds a Person with a numeric position, a deadby string and an optional
     * role. The list is attached at the game end tag.
     */
    public static DieInfo getDieStatus(String mess) {
        XmlPullParser parser = null;
        DieInfo di = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            ArrayList<DieInfo.Person> pList = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            di = new DieInfo();
                            di.status = parser.getAttributeValue(null, "cmd");
                            di.night = parser.getAttributeValue(null, "night");
                            pList = new ArrayList<>();
                        } else if (parser.getName().equals("player")) {
                            DieInfo.Person p = new DieInfo().new Person();
                            // A missing position throws here, before the Person is added, so the
                            // failing entry and any later ones are lost and pList stays
                            // unattached.
                            p.position = Integer.valueOf(parser.getAttributeValue(null, "position"));
                            p.deadby = parser.getAttributeValue(null, "deadby");
                            if (parser.getAttributeValue(null, "role") != null) {
                                p.role = parser.getAttributeValue(null, "role");
                            }
                            pList.add(p);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("game")) {
                            di.pList = pList;
                            pList = null;
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return di;
    }

    /**
     * Reads the mute outcome from the game element's position, value and result attributes, all
     * kept as strings, so this method has no number-format failure path.
     */
    public static MuteResult getMuteResult(String mess) {
        XmlPullParser parser = null;
        MuteResult mr = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            mr = new MuteResult();
                            mr.position = parser.getAttributeValue(null, "position");
                            mr.value = parser.getAttributeValue(null, "value");
                            mr.result = parser.getAttributeValue(null, "result");
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return mr;
    }

    /**
     * Reads position and result strings from the game element for the game start message; null is
     * returned when no game tag is found.
     */
    public static StartInfo getStart(String mess) {
        XmlPullParser parser = null;
        StartInfo si = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            si = new StartInfo();
                            si.position = parser.getAttributeValue(null, "position");
                            si.result = parser.getAttributeValue(null, "result");
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
        }
        return si;
    }

    /**
     * Builds a full state snapshot. The game element sets the round fields and chiefs; a roles
     * element opens a role list that each role appends to and the roles end tag attaches; a
     * players element opens a player list. Each player start tag builds one Player, its end tag
     * appends it, and the players end tag attaches the list. roles and players must appear inside
     * game, because their end tags write into si.
     */
    public static SynInfo getSyn(String mess) {
        XmlPullParser parser = null;
        SynInfo si = null;
        try {
            parser = getXmlPullParser(mess);
            int type = parser.getEventType();
            ArrayList<SynInfo.SynRole> sr = null;
            ArrayList<SynInfo.Player> pList = null;
            SynInfo.Player sp = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                // Read once per event; it is null for text events, but only compared in the
                // START_TAG and END_TAG branches.
                String node = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (node.equals("game")) {
                            si = new SynInfo();
                            si.day = parser.getAttributeValue(null, "day");
                            si.night = parser.getAttributeValue(null, "night");
                            si.mute = parser.getAttributeValue(null, "mute");
                            si.stage = parser.getAttributeValue(null, "stage");
                            // start is copied only when non-empty, while duration is copied
                            // unconditionally and may be null.
                            if (!TextUtils.isEmpty(parser.getAttributeValue(null, "start"))) {
                                si.start = parser.getAttributeValue(null, "start");
                            }

                            si.duration = parser.getAttributeValue(null, "duration");
                            if (parser.getAttributeValue(null, "speaker") != null) {
                                si.speak = parser.getAttributeValue(null, "speaker");
                            }

                            // oldChief and chief are converted only when non-empty, so a missing
                            // or empty attribute leaves the field as SynInfo sets it; a
                            // non-numeric value throws and ends the whole parse.
                            if (!TextUtils.isEmpty(parser.getAttributeValue(null, "oldChief"))) {
                                si.oldChief = Integer.valueOf(parser.getAttributeValue(null, "oldChief"));
                            }
                            if (!TextUtils.isEmpty(parser.getAttributeValue(null, "chief"))) {
                                si.chief = Integer.valueOf(parser.getAttributeValue(null, "chief"));
                            }


                        } else if (node.equals("roles")) {
                            sr = new ArrayList<>();
                        } else if (node.equals("role")) {
                            // SynRole is an inner class; a throwaway SynInfo supplies the
                            // enclosing instance. A role tag outside a roles element finds sr null
                            // and the NullPointerException stops the parse.
                            SynInfo.SynRole r = new SynInfo().new SynRole();
                            r.id = parser.getAttributeValue(null, "id");
                            r.count = parser.getAttributeValue(null, "count");
                            sr.add(r);
                        } else if (node.equals("players")) {
                            pList = new ArrayList<>();
                        } else if (node.equals("player")) {
                            // The player is only built here and appended on its end tag. A pull
                            // parser reports START_TAG then END_TAG for a self-closing element, so
                            // an empty player element still gets appended.
                            sp = new SynInfo().new Player();
                            sp.pos = Integer.valueOf(parser.getAttributeValue(null, "position"));
                            if (parser.getAttributeValue(null, "role") != null) {
                                sp.role = parser.getAttributeValue(null, "role");
                            }

                            if (parser.getAttributeValue(null, "prep") != null) {
                                sp.prep = parser.getAttributeValue(null, "prep");
                            }

                            if (parser.getAttributeValue(null, "action") != null) {
                                sp.action = parser.getAttributeValue(null, "action");
                            }

                            if (parser.getAttributeValue(null, "alive") != null) {
                                sp.alive = parser.getAttributeValue(null, "alive");
                            }

                            if (parser.getAttributeValue(null, "online") != null) {
                                sp.online = parser.getAttributeValue(null, "online");

                            }
                            if (parser.getAttributeValue(null, "runJoin") != null) {
                                sp.runJoin = parser.getAttributeValue(null, "runJoin");
                            }
                            if (parser.getAttributeValue(null, "runExit") != null) {
                                sp.runExit = parser.getAttributeValue(null, "runExit");
                            }

                            if (parser.getAttributeValue(null, "lover") != null) {
                                sp.lover = parser.getAttributeValue(null, "lover");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Each list reference is cleared after attaching, so a stray role or
                        // player tag after its container closes fails rather than mutating the
                        // attached list.
                        if (node.equals("roles")) {
                            si.roles = sr;
                            sr = null;
                        } else if (node.equals("player")) {
                            // Appending at the end tag keeps sp complete: by then every attribute
                            // of this player has been read. A players container must have opened
                            // pList first, or this throws.
                            pList.add(sp);
                            sp = null;
                        } else if (node.equals("players")) {
                            si.players = pList;
                            pList = null;
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }

        } catch (Exception e) {
        }
        return si;
    }

    /**
     * Parses a room chat message: the message element gives the sender's position and timestamp,
     * and the content element gives the text. The result is returned through the common GameCmd
     * type.
     */
    public static GameCmd getRoomInfo(String mess) {
        XmlPullParser parser = null;
        RoomMessInfo ri = null;
        try {
            parser = getXmlPullParser(mess);
            int type=parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("message")) {
                               ri=new RoomMessInfo();
                               // ownerPosition must be numeric; a failure here leaves ri created
                               // but with no position, time or content.
                               ri.pos=Integer.valueOf(parser.getAttributeValue(null,
                                        "ownerPosition"));
                                ri.time=parser.getAttributeValue(null,
                                        "timestamp");
                        } else if (parser.getName().equals("content")) {
                                   // nextText consumes the text and leaves the parser on content's
                                   // end tag, so the following next() continues after the element.
                                   // A content element before any message element throws on the
                                   // null ri, which returns null.
                                   ri.content=parser.nextText();
                        }
                        break;
                    default:
                        break;

                }
                type=parser.next();

            }
        } catch (Exception e) {
        }
        return ri;
    }

    /**
     * Returns null when the game element's result is 0, meaning no kill to report. Otherwise
     * wolfPos comes from the game position and diePos from the player position; for example
     * result="1" position="4" with player position="7" gives wolfPos 4 and diePos 7.
     */
    public static GameCmd getKillResult(String mess) {
        XmlPullParser parser = null;
        KillResult kr = null;
        int xmType=0;
        try {
            parser = getXmlPullParser(mess);
            int type=parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                        // kr is assigned before result is converted, so a missing or non-numeric
                        // result returns a KillResult with neither position set instead of null.
                        kr=new KillResult();
                            xmType =Integer.valueOf(parser.getAttributeValue(null,
                                    "result"));

                                 if (xmType== 0) {
                                     kr=null;
                                     // Returning from inside the try skips the rest of the
                                     // document; the early return is the only exit before
                                     // END_DOCUMENT besides an exception.
                                     return kr;
                                   }
                                kr.wolfPos=Integer.valueOf(parser.getAttributeValue
                                        (null, "position"));

                        } else if (parser.getName().equals("player")) {
                              kr.diePos=Integer.valueOf(parser.getAttributeValue
                                       (null, "position"));
                        }
                        break;
                    default:
                        break;

                }
                type=parser.next();

            }
        } catch (Exception e) {
        }
        return kr;
    }

    /**
     * Returns null when result is 0. Otherwise it stores the result as text and collects each
     * player position into a list that is attached at the game end tag.
     */
    public static GameCmd getLoveSel(String mess) {
        XmlPullParser parser = null;
        LoveChoose lc = null;
        try {
            parser = getXmlPullParser(mess);
            int type=parser.getEventType();
            ArrayList<LoveChoose.LoveP> pList = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            // Created before result is parsed, so a non-numeric result returns an
                            // empty LoveChoose rather than null.
                            lc=new LoveChoose();

                            int result=Integer.valueOf(parser.getAttributeValue(null,
                                    "result"));

                                if (result== 0) {
                                    lc=null;
                                    return lc;
                                }
                                // The string is rebuilt from the parsed int, so it is normalised:
                                // result="01" becomes "1" and result="+2" becomes "2".
                                lc.result=(""+result);
                            pList = new ArrayList<>();

                        }    else if (parser.getName().equals("player")) {
                           LoveChoose.LoveP lp=new LoveChoose().new LoveP();
                            lp.postion=Integer.valueOf(parser.getAttributeValue(null,
                                    "position"));
                                  pList.add(lp);

                    }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("game")) {
                               // A parse failure before this end tag leaves list unset on the
                               // returned object.
                               lc.list=pList;
                            pList = null;
                        }
                        break;
                    default:
                        break;

                }
                type=parser.next();

            }
        } catch (Exception e) {
        }
        return lc;
    }

    /**
     * Reads only the idle player's numeric position from the game element; a missing position
     * leaves the new Idle with its initial values.
     */
    public static GameCmd getIdleInfo(String mess) {
        XmlPullParser parser = null;
        Idle i = null;
        try {
            parser = getXmlPullParser(mess);
            int type=parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            i=new Idle();
                            i.pos=Integer.valueOf(parser.getAttributeValue(null,
                                    "position"));
                        }
                        break;
                    default:
                        break;

                }
                type=parser.next();

            }
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * pos and result come from the game element and votePos from the player element. With several
     * player tags the last wins, and a player tag before the game tag returns null.
     */
    public static GameCmd getRunVoted(String mess) {
        XmlPullParser parser = null;
        RunVoteResult rs = null;
        try {
            parser = getXmlPullParser(mess);
            int type=parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                           rs=new RunVoteResult();
                           rs.pos= Integer.valueOf(parser.getAttributeValue(null, "position"));
                            rs.result=parser.getAttributeValue(null, "result");
                        } else if (parser.getName().equals("player")) {
                               rs.votePos= Integer.valueOf(parser.getAttributeValue(null,
                                       "position"));
                        }
                        break;
                    default:
                        break;

                }
                type=parser.next();

            }
        } catch (Exception e) {
        }

       return rs;
    }

    /**
     * All three attributes are converted to ints in order position, value, result; a failure logs
     * its message under "runjoin" and returns runJoin with the fields before the failing one set.
     * For example, a non-numeric value sets pos but leaves value and result unassigned.
     */
    public static GameCmd getRunJoinResult(String mess) {
        XmlPullParser parser = null;
        RunJoin runJoin = null;
        try {
            parser = getXmlPullParser(mess);
            int type=parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                           runJoin =new RunJoin();
                            runJoin.pos=Integer.valueOf(parser.getAttributeValue(null,
                                    "position"));
                              runJoin.value=Integer.valueOf(parser.getAttributeValue(null
                                      , "value"));
                            runJoin.result=Integer.valueOf(parser.getAttributeValue(null,
                                      "result"));
                        }
                        break;
                    default:
                        break;

                }
                type=parser.next();

            }
        } catch (Exception e) {
            LogUtil.d("runjoin", e.getMessage());

        }
        return runJoin;

    }

    /**
     * Reads a hand-over: the game element's position becomes oldPos and its value attribute
     * becomes result, while the player element's position becomes the receiving position. Failures
     * are logged under "runHand".
     */
    public static GameCmd getHandOverResult(String mess){
        XmlPullParser parser = null;
        RunOver runOver = null;
        try {
            parser = getXmlPullParser(mess);
            int type=parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                              runOver=new RunOver();
                              runOver.oldPos=Integer.valueOf(parser.getAttributeValue(null,
                                      "position"));
                              runOver.result=Integer.valueOf(parser.getAttributeValue(null
                                      , "value"));
                        }else if(parser.getName().equals("player")){
                            // A player tag with no preceding game tag throws on the null runOver;
                            // the catch logs it and null is returned.
                            runOver.postion=Integer.valueOf(parser.getAttributeValue(null
                                    , "position"));
                        }

                        break;
                    default:
                        break;

                }
                type=parser.next();

            }
        } catch (Exception e) {
            LogUtil.d("runHand", e.getMessage());

        }
        return runOver;
    }

    /**
     * Reads a transfer from the game element: oldPos becomes oldPo and position becomes pos, both
     * as ints. Failures are logged under "runTrans" and return whatever was created before the
     * exception.
     */
    public static GameCmd getRunTransResult(String mess){
        XmlPullParser parser = null;
        RunTrans runTrans = null;
        try {
            parser = getXmlPullParser(mess);
            int type=parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                              runTrans=new RunTrans();
                            runTrans.oldPo= Integer.valueOf(parser.getAttributeValue(null
                                    , "oldPos"));
                            runTrans.pos=Integer.valueOf(parser.getAttributeValue(null,
                                    "position"));
                        }
                        break;
                    default:
                        break;

                }
                type=parser.next();

            }
        } catch (Exception e) {
            LogUtil.d("runTrans", e.getMessage());

        }
        return runTrans;
    }

    /**
     * Reads the end-of-speech message: result stays a string and position becomes an int. result
     * is copied first, so a non-numeric position still returns an EndSpeak with result set; the
     * failure is logged under "runTrans".
     */
    public static GameCmd getEndResult(String mess){
        XmlPullParser parser = null;
        EndSpeak es = null;
        try {
            parser = getXmlPullParser(mess);
            int type=parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("game")) {
                            es=new EndSpeak();
                             es.result=parser.getAttributeValue(null, "result");
                             es.pos= Integer.valueOf(parser.getAttributeValue(null, "position"));
                        }
                        break;
                    default:
                        break;
                }
                type=parser.next();
            }
        } catch (Exception e) {
            LogUtil.d("runTrans", e.getMessage());
        }
        return es;
    }



}
