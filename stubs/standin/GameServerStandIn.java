// Stands in for the game's TLS server (CUP frames): users, rooms, buddies and black lists, the
// lobby and room requests the app sends, and relays to a room; of the game it answers only ready,
// start and sync. It does not run the game's rules; runs push game messages through
// push/pushRoom/pushGame or answer commands through setPlugin.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLServerSocket;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The game server on 127.0.0.1 at the port the hall config (game_hall.xml) names. Error codes are
 * the ones GameIndexActivity handles: 0x501 no such room, 0x507 room full, 0x50d game started,
 * 0x50e wrong password, 0x511 no such game mode, 0x515 grade too low to join, 0x516 to create.
 * Also 0x102 not logged in, 0x50f not the room's admin, 0x500 bad request.
 */
public final class GameServerStandIn {

    /** Gets the game commands ("plugin" requests) of every room instead of the room relay. */
    public interface Plugin {
        void command(String roomId, String userId, int pos, String gameXml);
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int SEATS = 12;

    private static final class User {
        String id, nick, sex = "n/a", intro = "", icon = "";
        Integer grade;
        int score, won, lost, draw, pos = -1;
        final Set<String> buddies = new LinkedHashSet<String>(), blacks = new LinkedHashSet<String>();
        Conn conn;
        Room room;
    }

    private static final class Room {
        String id, plugin, parentId, password, admin;
        boolean playing;
        final boolean[] locked = new boolean[SEATS], ready = new boolean[SEATS];
        final User[] seats = new User[SEATS];
    }

    private static final class Conn {
        final Socket socket;
        User user;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String xml) {
            byte[] body = xml.getBytes(UTF8);
            byte[] frame = new byte[12 + body.length];
            System.arraycopy("CUP\0\0\0\1\0".getBytes(Charset.forName("ISO-8859-1")), 0, frame, 0, 8);
            for (int i = 0; i < 4; i++) {
                frame[8 + i] = (byte) (body.length >>> (24 - 8 * i));
            }
            System.arraycopy(body, 0, frame, 12, body.length);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close(this);
            }
        }
    }

    private static SSLServerSocket server;
    private static final Map<String, User> users = new HashMap<String, User>();
    private static final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private static final Map<String, Element> modes = new HashMap<String, Element>();
    private static final Map<String, byte[]> icons = new HashMap<String, byte[]>();
    private static final List<String> log = new ArrayList<String>();
    private static Plugin plugin;
    private static int nextId = 1001;

    private GameServerStandIn() {
    }

    /** Starts the server once; returns its port. */
    public static synchronized int start() {
        if (server != null) {
            return server.getLocalPort();
        }
        try {
            File data = new File(HttpStandIn.stubs(), "http/static.gamehost.example/game-data");
            String hall = new String(Files.readAllBytes(new File(data, "app.sample.and.wm-0.90/game_hall.xml").toPath()), UTF8);
            Matcher m = Pattern.compile("<hall [^>]*port=\"(\\d+)\"").matcher(hall);
            m.find();
            int port = Integer.parseInt(m.group(1));
            NodeList ps = parse(new String(Files.readAllBytes(new File(data, "game_plugin.xml").toPath()), UTF8))
                    .getElementsByTagName("plugin");
            for (int i = 0; i < ps.getLength(); i++) {
                Element p = (Element) ps.item(i);
                modes.put(p.getAttribute("id"), p);
            }
            long end = System.currentTimeMillis() + 120000;
            while (server == null) {
                try {
                    server = (SSLServerSocket) HttpStandIn.serverContext().getServerSocketFactory()
                            .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
                } catch (BindException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("GameServerStandIn: " + e, e);
        }
        HttpStandIn.handle("static.gamehost.example", "/icons/", new HttpStandIn.Handler() {
            @Override
            public byte[] serve(String method, String path, String query, byte[] body) {
                synchronized (GameServerStandIn.class) {
                    return icons.get(path.substring(1));
                }
            }
        });
        final SSLServerSocket ss = server;
        HttpStandIn.daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Conn c = new Conn(ss.accept());
                        HttpStandIn.daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(c);
                            }
                        }, "game-standin-conn").start();
                    }
                } catch (IOException e) {
                    // server closed
                }
            }
        }, "game-standin-accept").start();
        return ss.getLocalPort();
    }

    /** Forgets all users, rooms, icons, the request log and the plugin, and closes every link. */
    public static synchronized void reset() {
        for (User u : users.values()) {
            if (u.conn != null) {
                closeQuietly(u.conn.socket);
            }
        }
        users.clear();
        rooms.clear();
        icons.clear();
        log.clear();
        plugin = null;
    }

    /** Adds or updates a user; grade null = unknown (no grade checks). */
    public static synchronized void addUser(String id, String nickname, Integer grade) {
        User u = user(id);
        u.nick = nickname;
        u.grade = grade;
    }

    public static synchronized void addBuddy(String userId, String buddyId) {
        user(buddyId);
        user(userId).buddies.add(buddyId);
    }

    public static synchronized void addBlack(String userId, String blackId) {
        user(blackId);
        user(userId).blacks.add(blackId);
    }

    /** Opens an empty room of mode parentId (189 / 190) with an optional password; returns its id. */
    public static synchronized String addRoom(String parentId, String password) {
        return newRoom(parentId, password).id;
    }

    /** Marks a room's game as running (joins then fail with 0x50d) or not. */
    public static synchronized void setPlaying(String roomId, boolean playing) {
        rooms.get(roomId).playing = playing;
    }

    /** The id of the room the user sits in, or null. */
    public static synchronized String roomOf(String userId) {
        User u = users.get(userId);
        return u == null || u.room == null ? null : u.room.id;
    }

    /** Sends xml to the user's link; false when the user is not connected. */
    public static synchronized boolean push(String userId, String xml) {
        User u = users.get(userId);
        if (u == null || u.conn == null) {
            return false;
        }
        u.conn.send(xml);
        return true;
    }

    /** Sends xml to everyone in the room; returns how many got it. */
    public static synchronized int pushRoom(String roomId, String xml) {
        Room r = rooms.get(roomId);
        return r == null ? 0 : toRoom(r, xml);
    }

    /** Sends a game message (e.g. a stage) to the room, wrapped as relayed game commands are. */
    public static synchronized int pushGame(String roomId, String gameXml) {
        Room r = rooms.get(roomId);
        return r == null ? 0 : toRoom(r, relay("plugin", r, null, gameXml));
    }

    /** Routes game commands to p (null: relay them to the room again). */
    public static synchronized void setPlugin(Plugin p) {
        plugin = p;
    }

    /** Closes the user's link from the server side; false when not connected. */
    public static synchronized boolean disconnect(String userId) {
        User u = users.get(userId);
        if (u == null || u.conn == null) {
            return false;
        }
        closeQuietly(u.conn.socket);
        return true;
    }

    /** Every request XML received, oldest first. */
    public static synchronized List<String> requests() {
        return new ArrayList<String>(log);
    }

    /** The last request XML with cmd="cmd", or null. */
    public static synchronized String lastRequest(String cmd) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains("cmd=\"" + cmd + "\"")) {
                return log.get(i);
            }
        }
        return null;
    }

    private static void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            byte[] head = new byte[12];
            while (true) {
                in.readFully(head);
                byte[] body = new byte[((head[8] & 0xff) << 24) | ((head[9] & 0xff) << 16)
                        | ((head[10] & 0xff) << 8) | (head[11] & 0xff)];
                in.readFully(body);
                int nul = 0;
                while (nul < body.length && body[nul] != 0) {
                    nul++;
                }
                byte[] extra = new byte[Math.max(0, body.length - nul - 1)];
                System.arraycopy(body, body.length - extra.length, extra, 0, extra.length);
                request(c, new String(body, 0, nul, UTF8), extra);
            }
        } catch (IOException e) {
            close(c);
        }
    }

    private static synchronized void close(Conn c) {
        closeQuietly(c.socket);
        User u = c.user;
        c.user = null;
        if (u != null && u.conn == c) {
            u.conn = null;
            leave(u);
        }
    }

    private static synchronized void request(Conn c, String xml, byte[] extra) {
        log.add(xml);
        Element q;
        try {
            q = parse(xml);
        } catch (Exception e) {
            c.send(error("", "", "0x500"));
            return;
        }
        String type = q.getAttribute("type"), cmd = q.getAttribute("cmd");
        if (cmd.equals("login")) {
            login(c, q);
            return;
        }
        User u = c.user;
        if (u == null) {
            c.send(error(type, cmd, "0x102"));
            return;
        }
        String id = q.getAttribute("id");
        if (type.equals("user")) {
            if (cmd.equals("logout")) {
                leave(u);
                u.conn = null;
                c.user = null;
                c.send("<cup type=\"user\" cmd=\"logout\"/>");
            } else if (cmd.equals("query")) {
                User o = users.get(id.isEmpty() ? u.id : id);
                c.send(o == null ? error(type, cmd, "0x500") : query(o, q.getAttribute("plugin")));
            } else if (cmd.equals("set")) {
                u.nick = text(q, "nickname", u.nick);
                u.sex = text(q, "sex", u.sex);
                u.intro = text(q, "intro", u.intro);
                c.send("<cup type=\"user\" cmd=\"set\" nickname=\"" + esc(u.nick) + "\" sex=\"" + esc(u.sex)
                        + "\" intro=\"" + esc(u.intro) + "\"/>");
            } else if (cmd.equals("seticon") && extra.length > 0) {
                u.icon = "icons/" + u.id + "-" + nextId++ + "." + q.getAttribute("format");
                icons.put(u.icon, extra);
                c.send("<cup type=\"user\" cmd=\"seticon\" icon=\"" + esc(u.icon) + "\"/>");
            } else if (cmd.equals("getbuddies") || cmd.equals("getblacks")) {
                StringBuilder sb = new StringBuilder("<cup type=\"user\" cmd=\"" + cmd + "\">");
                for (String o : cmd.equals("getbuddies") ? u.buddies : u.blacks) {
                    sb.append(userXml(users.get(o), -1));
                }
                c.send(sb.append("</cup>").toString());
            } else if ((cmd.equals("addblack") || cmd.equals("delblack")) && users.containsKey(id)) {
                if (cmd.equals("addblack")) {
                    u.blacks.add(id);
                } else {
                    u.blacks.remove(id);
                }
                c.send("<cup type=\"user\" cmd=\"" + cmd + "\" id=\"" + esc(id) + "\"/>");
            } else {
                c.send(error(type, cmd, "0x500"));
            }
            return;
        }
        Room r = rooms.get(id);
        if (cmd.equals("join") || cmd.equals("create")) {
            String e = join(u, q, cmd);
            if (e != null) {
                c.send(error(type, cmd, e));
            }
        } else if (!type.equals("room") || r == null || u.room != r) {
            c.send(error(type, cmd, "0x500"));
        } else if (cmd.equals("leave")) {
            leave(u);
        } else if (cmd.equals("plugin") || cmd.equals("send")) {
            String msg = text(q, "message", "");
            String to = q.getAttribute("to");
            if (cmd.equals("plugin") && plugin != null) {
                plugin.command(r.id, u.id, u.pos, msg);
            } else if (cmd.equals("plugin") && game(r, u, msg)) {
                // answered by game()
            } else if (to.isEmpty() || to.equals("all")) {
                toRoom(r, relay(cmd, r, u, msg));
            } else if (users.containsKey(to) && users.get(to).room == r) {
                push(to, relay(cmd, r, u, msg));
            }
        } else if (!u.id.equals(r.admin)) {
            c.send(error(type, cmd, "0x50f"));
        } else if (cmd.equals("kick") && users.containsKey(q.getAttribute("user_id"))
                && users.get(q.getAttribute("user_id")).room == r) {
            leave(users.get(q.getAttribute("user_id")));
        } else if ((cmd.equals("closepos") || cmd.equals("openpos")) && q.getAttribute("pos").matches("\\d+")
                && Integer.parseInt(q.getAttribute("pos")) < SEATS
                && r.seats[Integer.parseInt(q.getAttribute("pos"))] == null) {
            r.locked[Integer.parseInt(q.getAttribute("pos"))] = cmd.equals("closepos");
            toRoom(r, "<cup type=\"room\" cmd=\"" + cmd + "\" id=\"" + r.id + "\" pos=\"" + q.getAttribute("pos") + "\"/>");
        } else {
            c.send(error(type, cmd, "0x500"));
        }
    }

    private static void login(Conn c, Element q) {
        String id = text(q, "id", "");
        if (id.isEmpty() || id.equals("null")) {
            c.send(error("user", "login", "0x500"));
            return;
        }
        User u = user(id);
        String name = text(q, "username", "");
        if (u.nick.equals(u.id) && !name.isEmpty() && !name.equals("null")) {
            u.nick = name;
        }
        if (u.conn != null && u.conn != c) {
            // Signed in elsewhere: the old link is told it is offline and closed.
            Conn old = u.conn;
            if (u.room != null) {
                old.send("<cup type=\"room\" cmd=\"offline\" id=\"" + u.room.id + "\"><user id=\"" + esc(u.id)
                        + "\" nickname=\"" + esc(u.nick) + "\" pos=\"" + u.pos + "\"/></cup>");
            }
            close(old);
        }
        if (c.user != null && c.user != u) {
            leave(c.user);
            c.user.conn = null;
        }
        c.user = u;
        u.conn = c;
        c.send("<cup type=\"user\" cmd=\"login\" id=\"" + esc(u.id) + "\" nickname=\"" + esc(u.nick) + "\" icon=\""
                + esc(u.icon) + "\" sex=\"" + esc(u.sex) + "\" intro=\"" + esc(u.intro) + "\"/>");
    }

    /** Join by id, quick join by plugin + parentid, or create; returns an error code or null. */
    private static String join(User u, Element q, String cmd) {
        String id = q.getAttribute("id");
        Room r = rooms.get(id);
        int pos = -1;
        boolean byId = cmd.equals("join") && !id.isEmpty();
        Element mode = modes.get(byId ? (r == null ? "" : r.parentId) : q.getAttribute("parentid"));
        if (byId && r == null) {
            return "0x501";
        } else if (mode == null) {
            return "0x511";
        } else if (byId && r.password != null && !r.password.equals(q.getAttribute("password"))) {
            return "0x50e";
        } else if (byId && r.playing) {
            return "0x50d";
        } else if (u.grade != null && u.grade < Integer.parseInt(mode.getAttribute("join-grade"))) {
            return "0x515";
        } else if (cmd.equals("create") && u.grade != null
                && u.grade < Integer.parseInt(mode.getAttribute("create-grade"))) {
            return "0x516";
        }
        if (byId) {
            String p = q.getAttribute("position");
            pos = u.room == r ? u.pos : p.matches("\\d+") && free(r, Integer.parseInt(p)) ? Integer.parseInt(p) : firstFree(r);
        } else {
            r = null;
            for (Room o : rooms.values()) {
                if (r == null && cmd.equals("join") && o.parentId.equals(mode.getAttribute("id")) && !o.playing
                        && o.password == null && firstFree(o) >= 0) {
                    r = o;
                }
            }
            if (r == null) {
                String pw = q.getAttribute("password");
                r = newRoom(mode.getAttribute("id"), pw.isEmpty() ? null : pw);
            }
            pos = firstFree(r);
        }
        if (pos < 0) {
            return "0x507";
        }
        if (u.room != r) {
            leave(u);
            String xml = "<cup type=\"room\" cmd=\"join\" id=\"" + r.id + "\">" + userXml(u, pos) + "</cup>";
            toRoom(r, xml);
            r.seats[pos] = u;
            u.room = r;
            u.pos = pos;
        }
        if (r.admin == null) {
            r.admin = u.id;
        }
        int status = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < SEATS; i++) {
            status |= r.locked[i] ? 0 : 1 << i;
            if (r.seats[i] != null) {
                sb.append(userXml(r.seats[i], i));
            }
        }
        u.conn.send("<cup type=\"room\" cmd=\"" + cmd + "\" id=\"" + r.id + "\" admin=\"" + esc(r.admin) + "\" name=\""
                + r.plugin + "\" parentid=\"" + r.parentId + "\" status=\"" + status + "\">" + sb + "</cup>");
        return null;
    }

    /** Takes u out of its room, telling everyone there (u too); hands the admin on or drops the room. */
    private static void leave(User u) {
        Room r = u.room;
        if (r == null) {
            return;
        }
        toRoom(r, "<cup type=\"room\" cmd=\"leave\" id=\"" + r.id + "\">" + userXml(u, u.pos) + "</cup>");
        r.seats[u.pos] = null;
        r.ready[u.pos] = false;
        u.room = null;
        u.pos = -1;
        if (firstSeated(r) == null) {
            rooms.remove(r.id);
        } else if (u.id.equals(r.admin)) {
            User a = firstSeated(r);
            r.admin = a.id;
            toRoom(r, "<cup type=\"room\" cmd=\"admin\" id=\"" + r.id + "\"><user id=\"" + esc(a.id)
                    + "\" nickname=\"" + esc(a.nick) + "\"/></cup>");
        }
    }

    private static Room newRoom(String parentId, String password) {
        Room r = new Room();
        r.id = String.valueOf(nextId++);
        r.parentId = parentId;
        r.plugin = modes.get(parentId).getAttribute("name");
        r.password = password;
        int max = Integer.parseInt(modes.get(parentId).getAttribute("max-players"));
        for (int i = max; i < SEATS; i++) {
            r.locked[i] = true;
        }
        rooms.put(r.id, r);
        return r;
    }

    /**
     * The room's part of a game command: prep is answered to the room, start (from the admin) to
     * the room, sync with the seats' ready flags to the sender. False for any other command.
     */
    private static boolean game(Room r, User u, String msg) {
        Matcher m = Pattern.compile("cmd=\"(prep|start|sync)\"(?:.*value=\"(\\d)\")?").matcher(msg);
        if (!m.find()) {
            if (!msg.contains("<game") || msg.contains("result=")) {
                return false;
            }
            // Any other answer (kill, check, rescue, poison, vote, ...) reaches the room as
            // accepted, the way the server confirms it; the game's rules are not run here.
            toRoom(r, relay("plugin", r, u, msg.replaceFirst("<game([^>]*?)(/?)>", "<game$1 result=\"1\"$2>")));
            return true;
        }
        String head = "<game cmd=\"" + m.group(1) + "\" position=\"" + u.pos + "\"";
        if (m.group(1).equals("prep")) {
            r.ready[u.pos] = "1".equals(m.group(2));
            toRoom(r, relay("plugin", r, u, head + " value=\"" + m.group(2) + "\" result=\"1\"/>"));
        } else if (m.group(1).equals("start")) {
            boolean ok = u.id.equals(r.admin);
            r.playing |= ok;
            String xml = relay("plugin", r, u, head + " result=\"" + (ok ? 1 : 0) + "\"/>");
            if (ok) {
                Arrays.fill(r.ready, false);
                toRoom(r, xml);
            } else {
                u.conn.send(xml);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < SEATS; i++) {
                if (r.seats[i] != null) {
                    sb.append("<player position=\"" + i + "\" prep=\"" + (r.ready[i] ? 1 : 0)
                            + "\" alive=\"1\" online=\"" + (r.seats[i].conn == null ? 0 : 1) + "\"/>");
                }
            }
            u.conn.send(relay("plugin", r, null, head + " start=\"0\"><players>" + sb + "</players></game>"));
        }
        return true;
    }

    private static boolean free(Room r, int pos) {
        return pos < SEATS && r.seats[pos] == null && !r.locked[pos];
    }

    private static int firstFree(Room r) {
        for (int i = 0; i < SEATS; i++) {
            if (free(r, i)) {
                return i;
            }
        }
        return -1;
    }

    private static User firstSeated(Room r) {
        for (User s : r.seats) {
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    private static int toRoom(Room r, String xml) {
        int n = 0;
        for (User s : r.seats) {
            if (s != null && s.conn != null) {
                s.conn.send(xml);
                n++;
            }
        }
        return n;
    }

    private static String relay(String cmd, Room r, User from, String msg) {
        return "<cup type=\"room\" cmd=\"" + cmd + "\" name=\"" + r.plugin + "\" id=\"" + r.id + "\""
                + (from == null ? "" : " from=\"" + esc(from.id) + "\"") + "><message><![CDATA["
                + msg.replace("]]>", "]]]]><![CDATA[>") + "]]></message></cup>";
    }

    private static String query(User u, String plugin) {
        String xml = "<cup type=\"user\" cmd=\"query\" id=\"" + esc(u.id) + "\"><nickname>" + esc(u.nick)
                + "</nickname><sex>" + esc(u.sex) + "</sex><intro>" + esc(u.intro) + "</intro><icon>" + esc(u.icon)
                + "</icon>";
        if (u.grade != null) {
            xml += "<plugindata name=\"" + esc(plugin) + "\" grade=\"" + u.grade + "\" score=\"" + u.score
                    + "\" won=\"" + u.won + "\" lost=\"" + u.lost + "\" draw=\"" + u.draw + "\"/>";
        }
        return xml + "</cup>";
    }

    private static String userXml(User u, int pos) {
        return "<user id=\"" + esc(u.id) + "\" nickname=\"" + esc(u.nick) + "\" pos=\"" + pos + "\" icon=\""
                + esc(u.icon) + "\" sex=\"" + esc(u.sex) + "\" intro=\"" + esc(u.intro) + "\""
                + (u.grade == null ? "" : " grade=\"" + u.grade + "\"") + " score=\"" + u.score + "\" won=\""
                + u.won + "\" lost=\"" + u.lost + "\" draw=\"" + u.draw + "\"/>";
    }

    private static String error(String type, String cmd, String code) {
        return "<cup type=\"" + esc(type) + "\" cmd=\"" + esc(cmd) + "\" error=\"" + code + "\"/>";
    }

    private static User user(String id) {
        User u = users.get(id);
        if (u == null) {
            u = new User();
            u.id = id;
            u.nick = id;
            users.put(id, u);
        }
        return u;
    }

    private static String text(Element q, String tag, String dflt) {
        NodeList l = q.getElementsByTagName(tag);
        return l.getLength() == 0 ? dflt : l.item(0).getTextContent();
    }

    private static Element parse(String xml) throws Exception {
        String body = xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(body))).getDocumentElement();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
