/*
 * GameServer: a plain in-memory stand-in for the game community server that the client
 * (app.game.GameManager) talks to. It is NOT the real server: it answers the paths of
 * shared/PROTOCOL.md under /cmgcenter from state seeded at start, and keeps what the calls change.
 * JDK only (com.sun.net.httpserver, java.util); Java 8 source level, no lambdas.
 *
 *   java stubs/GameServer.java [PORT]      (default 8080)
 *   GameServer s = GameServer.start(0); ... s.port() ... s.stop();
 *
 * The acting user is the one named by the UID header (the auto_reg player when there is none);
 * an unknown UID, or a UB header that is not that user's token, gets status 1003 (log in again).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GameServer {
    public static final String PLAYER_UID = "10001";
    static final String IMG = "http://games.example/cmgcenter/img/";
    static final String GAME = "熊猫人串串烧";

    // ---------------------------------------------------------------- records
    static class User {
        String uid, name, province, city, mood, tel, ub;
        int victory, failure, honor;
        Map<String, String> cfg = new LinkedHashMap<String, String>();   // config id -> "1"/"0"
        Map<String, String> unlocked = new LinkedHashMap<String, String>(); // achievement id -> date
        List<Integer> games = new ArrayList<Integer>();                    // indexes into GAMES
    }
    static class Score { int value; String date; Score(int v, String d) { value = v; date = d; } }
    static class Msg { int id; String from, to, content, date; boolean read; }
    static class Movement { String uid, text, date; }
    static class Challenge {
        int id, type, hours, experiments; String sponsor, target, lb, date; boolean finished;
        Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
    }
    static class Bad extends Exception { int code; Bad(int c, String m) { super(m); code = c; } }

    // leaderboards: id, parent, type, title  ("0" is the overall board, "100" a group of levels)
    static final String[][] BOARDS = { {"0", "-1", "0", "总排行"}, {"100", "-1", "1", "关卡排行"},
        {"101", "100", "1", "第一关"}, {"102", "100", "1", "第二关"}, {"103", "100", "1", "第三关"} };
    // achievements: id, title, description, feint
    static final String[][] ACHIEVEMENTS = { {"2021", "料理学徒", "单局得分达到5000分", "10"},
        {"2022", "烧烤厨师", "单局得分达到10000分", "20"}, {"2023", "料理高手", "单局得分达到15000分", "30"},
        {"2024", "料理大师", "单局得分达到20000分", "40"}, {"2025", "特级厨师", "单局得分达到25000分", "50"},
        {"2026", "超级厨神", "单局得分达到30000分", "100"} };
    static final String[] MODULES = { "leaderboard", "achievement", "challenger", "friend", "message", "stroll", "userAccount" };
    static final String[][] SETTINGS = { {"1", "允许他人加我为好友"}, {"2", "允许陌生人给我发消息"} };
    // game 0 is this game; 1..12 are the recommended games
    static final String[] GAMES = { GAME, "美食大作战", "水果忍者猫", "功夫熊猫跑酷", "麻将来了", "斗地主经典版",
        "天天消消乐", "飞机大战", "俄罗斯方块", "五子棋大师", "中国象棋", "贪吃蛇大冒险", "泡泡龙" };
    static final String[] NAMES = { "熊猫玩家", "串串小王子", "烧烤达人", "麻辣香锅", "竹林熊猫", "夜宵侠", "火锅女王",
        "孜然羊肉", "吃货阿明", "小笼包", "糖葫芦", "煎饼果子", "臭豆腐君", "鸡翅膀", "烤玉米", "铁板鱿鱼", "肉夹馍",
        "凉皮姐", "酸辣粉", "羊肉泡馍", "锅包肉", "狮子头", "东坡肉", "叉烧包", "北京烤鸭", "广式早茶" };
    static final String[][] PLACES = { {"北京", "北京"}, {"四川", "成都"}, {"广东", "广州"}, {"上海", "上海"},
        {"湖南", "长沙"}, {"陕西", "西安"}, {"浙江", "杭州"} };

    // ---------------------------------------------------------------- state
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Set<String> friends = new LinkedHashSet<String>();       // "a b" both ways
    final List<String[]> requests = new ArrayList<String[]>();     // {from, to}
    final List<Msg> messages = new ArrayList<Msg>();
    final List<Msg> sysMessages = new ArrayList<Msg>();
    final Set<String> sysRead = new HashSet<String>();             // "uid msgid"
    final Map<String, Map<String, Score>> boards = new LinkedHashMap<String, Map<String, Score>>();
    final List<Movement> movements = new ArrayList<Movement>();    // newest first
    final List<Challenge> challenges = new ArrayList<Challenge>();
    final Set<String> modulesOff = new HashSet<String>();          // product_module_list answers these false
    int nextId = 1000;
    private HttpServer http;
    private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();

    // ---------------------------------------------------------------- public API
    public static GameServer start(int port) throws IOException {
        final GameServer s = new GameServer();
        s.seed();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { s.serve(ex); }
        });
        s.http.start();
        return s;
    }
    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("GameServer stand-in (not the real server) on http://127.0.0.1:" + s.port() + "/cmgcenter");
    }

    /** One line per record of a list: users, friends, requests, messages, sysmessages, scores,
     *  achievements, challenges, settings, movements. For tests to check what calls changed. */
    public synchronized String dump(String list) {
        StringBuilder b = new StringBuilder();
        if (list.equals("users")) for (User u : users.values())
            b.append(u.uid).append(' ').append(u.name).append(' ').append(u.victory).append('/')
             .append(u.failure).append('/').append(u.honor).append('\n');
        else if (list.equals("friends")) for (String f : friends) b.append(f).append('\n');
        else if (list.equals("requests")) for (String[] r : requests) b.append(r[0]).append(' ').append(r[1]).append('\n');
        else if (list.equals("messages")) for (Msg m : messages)
            b.append(m.id).append(' ').append(m.from).append(' ').append(m.to).append(' ').append(m.read ? 0 : 1).append(' ').append(m.content).append('\n');
        else if (list.equals("sysmessages")) for (Msg m : sysMessages) b.append(m.id).append(' ').append(m.content).append('\n');
        else if (list.equals("scores")) for (String lb : boards.keySet())
            for (Map.Entry<String, Score> e : boards.get(lb).entrySet())
                b.append(lb).append(' ').append(e.getKey()).append(' ').append(e.getValue().value).append('\n');
        else if (list.equals("achievements")) for (User u : users.values())
            for (String id : u.unlocked.keySet()) b.append(u.uid).append(' ').append(id).append('\n');
        else if (list.equals("challenges")) for (Challenge c : challenges)
            b.append(c.id).append(' ').append(c.type).append(' ').append(c.sponsor).append(' ').append(c.target)
             .append(' ').append(c.lb).append(' ').append(c.finished ? "finished" : "open").append(' ').append(c.scores).append('\n');
        else if (list.equals("settings")) for (User u : users.values())
            for (Map.Entry<String, String> e : u.cfg.entrySet())
                b.append(u.uid).append(' ').append(e.getKey()).append(' ').append(e.getValue()).append('\n');
        else if (list.equals("movements")) for (Movement m : movements) b.append(m.uid).append(' ').append(m.text).append('\n');
        return b.toString();
    }

    // ---------------------------------------------------------------- seed
    void seed() {
        for (String[] bd : BOARDS) if (!bd[0].equals("100")) boards.put(bd[0], new LinkedHashMap<String, Score>());
        for (int i = 0; i < NAMES.length; i++) {
            User u = new User();
            u.uid = String.valueOf(10001 + i);
            u.name = NAMES[i];
            u.province = PLACES[i % PLACES.length][0];
            u.city = PLACES[i % PLACES.length][1];
            u.mood = i % 3 == 0 ? "开心" : i % 3 == 1 ? "今天吃串串" : "求挑战";
            u.tel = "1380013" + String.format("%04d", i + 1);
            u.ub = "ub" + u.uid + Integer.toHexString((u.uid + "panda").hashCode());
            u.cfg.put("1", "1");
            u.cfg.put("2", "1");
            u.games.add(0);
            u.games.add(1 + i % 12);
            if (i % 2 == 0) u.games.add(1 + (i + 5) % 12);
            users.put(u.uid, u);
            int overall = i == 0 ? 3200 : 2000 + (i * 7919) % 30000;
            String date = "2026-02-" + (10 + i % 18) + " 20:" + (10 + i) + ":00";
            boards.get("0").put(u.uid, new Score(overall, date));
            boards.get("101").put(u.uid, new Score(1000 + (i * 3571) % 9000, date));
            if (i < 15) boards.get("102").put(u.uid, new Score(800 + (i * 2713) % 7000, date));
            if (i < 8) boards.get("103").put(u.uid, new Score(500 + (i * 1237) % 5000, date));
            for (int k = 0; k < ACHIEVEMENTS.length; k++)      // the others hold what their best earned
                if (i > 0 && overall >= 5000 * (k + 1)) u.unlocked.put(ACHIEVEMENTS[k][0], "2026-02-0" + (k + 1) + " 12:00:00");
            move(u.uid, u.name + "在" + GAME + "中获得了" + overall + "分", date);
        }
        for (int i = 2; i <= 13; i++) befriend(PLAYER_UID, String.valueOf(10000 + i));   // 12 friends
        befriend("10002", "10003");
        befriend("10002", "10014");
        for (int i = 14; i <= 24; i++) requests.add(new String[] {String.valueOf(10000 + i), PLAYER_UID}); // 11 requests
        String[] texts = { "来比一比谁的串串多！", "今晚一起玩吗？", "你的分数好高啊", "教教我第二关怎么过", "周末约饭",
            "我刚解锁了新成就", "擂台等你来", "加油！", "新关卡太难了", "谢谢你的好友申请", "你好呀", "我们组队吧" };
        for (int i = 0; i < 12; i++) {                                              // 12 in the player's inbox
            Msg m = msg(String.valueOf(10002 + i), PLAYER_UID, texts[i], "2026-03-" + (10 + i) + " 09:30:00");
            m.read = i < 9;                         // the 3 newest are unread
        }
        msg(PLAYER_UID, "10002", "好的，晚上见", "2026-03-05 10:00:00");
        for (int i = 0; i < 11; i++) {                      // system messages: 10 old ones and 1 new
            Msg m = new Msg();
            m.id = 900 + i; m.from = "0"; m.to = "*";
            m.content = i == 10 ? "新版本上线：新增第三关排行榜，快来挑战！" : "系统公告第" + (i + 1) + "期：欢迎来到" + GAME + "社区";
            m.date = "2026-01-" + (10 + i) + " 08:00:00";
            sysMessages.add(0, m);
            if (i < 10) sysRead.add(PLAYER_UID + " " + m.id);
        }
        // duels (type 0): four to the player, two from the player; arenas (type 5): five open
        chal(301, 0, "10002", PLAYER_UID, "101", 8600, -1);
        chal(302, 0, "10003", PLAYER_UID, "102", 6200, -1);
        chal(303, 0, "10004", PLAYER_UID, "101", 7100, -1);
        chal(304, 0, "10005", PLAYER_UID, "103", 3900, -1);
        chal(305, 0, PLAYER_UID, "10006", "101", 4100, -1);
        chal(306, 0, PLAYER_UID, "10007", "102", -1, -1);
        Challenge a = chal(401, 5, "10008", null, "101", 9100, -1);
        for (int i = 0; i < 11; i++) a.scores.put(String.valueOf(10009 + i), 2000 + i * 450);   // 12 in all
        chal(402, 5, "10009", null, "102", 6600, 5400).scores.put("10010", 4800);
        chal(403, 5, "10010", null, "103", 3000, -1).scores.put("10011", 2500);
        chal(404, 5, "10011", null, "101", 5200, -1);
        chal(405, 5, PLAYER_UID, null, "102", 4400, -1);
        chal(201, 0, PLAYER_UID, "10012", "101", 5200, 4800).finished = true;
        chal(202, 0, "10013", PLAYER_UID, "102", 7000, 6500).finished = true;
        chal(203, 0, PLAYER_UID, "10002", "103", 3900, 3100).finished = true;
        User p = users.get(PLAYER_UID);
        p.victory = 2; p.failure = 1; p.honor = 120;
        for (User u : users.values()) if (u != p) { u.victory = u.uid.hashCode() % 7; u.failure = u.uid.hashCode() % 4; u.honor = 40 + u.uid.hashCode() % 90; }
    }

    Challenge chal(int id, int type, String sponsor, String target, String lb, int s1, int s2) {
        Challenge c = new Challenge();
        c.id = id; c.type = type; c.sponsor = sponsor; c.target = target; c.lb = lb; c.hours = 24; c.experiments = 1;
        c.date = "2026-03-0" + (1 + id % 9) + " 18:00:00";
        if (s1 >= 0) c.scores.put(sponsor, s1);
        if (s2 >= 0) c.scores.put(type == 0 ? target : PLAYER_UID, s2);
        challenges.add(c);
        return c;
    }
    Msg msg(String from, String to, String content, String date) {
        Msg m = new Msg();
        m.id = nextId++; m.from = from; m.to = to; m.content = content; m.date = date;
        messages.add(0, m);
        return m;
    }
    void move(String uid, String text, String date) {
        Movement m = new Movement();
        m.uid = uid; m.text = text; m.date = date;
        movements.add(0, m);
    }
    void befriend(String a, String b) { friends.add(a + " " + b); friends.add(b + " " + a); }
    boolean isFriend(String a, String b) { return friends.contains(a + " " + b); }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---------------------------------------------------------------- HTTP
    synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/octet-stream";
        if (path.startsWith("/cmgcenter/img/") && path.endsWith(".png")) {
            out = pngs.get(path);
            if (out == null) { out = png(40, 40, path.hashCode() & 0xffffff); pngs.put(path, out); }
            type = "image/png";
        } else {
            String body;
            try {
                if (!path.startsWith("/cmgcenter/")) throw new Bad(1004, "未知接口");
                body = route(path.substring("/cmgcenter".length()), query(ex.getRequestURI().getRawQuery()), ex);
            } catch (Bad b) {
                body = "<response><status>" + b.code + "</status><message>" + esc(b.getMessage()) + "</message></response>";
            } catch (RuntimeException e) {
                body = "<response><status>9999</status><message>服务器内部错误</message></response>";
                e.printStackTrace();
            }
            out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static Map<String, String> query(String raw) throws Bad {
        Map<String, String> p = new HashMap<String, String>();
        if (raw == null || raw.length() == 0) return p;
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) continue;
            int i = pair.indexOf('=');
            try {
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                      i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) { throw new Bad(1002, "参数编码错误"); }
        }
        return p;
    }

    String route(String path, Map<String, String> p, HttpExchange ex) throws Bad {
        if (path.matches("/op/games/[^/]+/auto_reg")) {
            app(path);
            return "<response><status>0</status><message>登录成功</message>" + userXml("user", users.get(PLAYER_UID)) + "</response>";
        }
        String uid = ex.getRequestHeaders().getFirst("UID");
        String ub = ex.getRequestHeaders().getFirst("UB");
        User me = users.get(uid == null || uid.length() == 0 ? PLAYER_UID : uid);
        if (me == null || (ub != null && ub.length() > 0 && !ub.equals(me.ub))) throw new Bad(1003, "登录已失效，请重新登录");
        if (path.startsWith("/op/games/")) {                      // drop "/op/games/A"
            app(path);
            if (path.indexOf('/', 10) < 0) throw new Bad(1004, "未知接口");
            path = path.substring(path.indexOf('/', 10));
        }
        if (path.matches("/achievements/[^/]+/unlock")) return unlock(me, path.split("/")[2], p);
        if (path.equals("/up_nick_name")) return nick(me, p);
        if (path.equals("/product_module_list")) {
            StringBuilder b = new StringBuilder("<response><status>0</status>");
            for (String m : MODULES) b.append(el(m, !modulesOff.contains(m)));
            return b.append("</response>").toString();
        }
        if (path.equals("/leaderboards/") || path.equals("/leaderboards")) return upload(me, p);
        if (path.equals("/leaderboards/game_type_leaderboard_list")) {
            StringBuilder b = new StringBuilder("<response><gameLeaderboardListResponse><status>0</status>");
            for (String[] bd : BOARDS)
                b.append("<leaderboard leaderboardId=\"").append(bd[0]).append("\" parent=\"").append(bd[1]).append("\">")
                 .append(el("title", bd[3])).append(el("type", bd[2])).append("</leaderboard>");
            return b.append("</gameLeaderboardListResponse></response>").toString();
        }
        if (path.equals("/leaderboards/game_levels")) {
            StringBuilder b = new StringBuilder("<response><status>0</status>");
            for (String[] bd : BOARDS) if (bd[1].equals("100")) b.append("<levels>").append(el("title", bd[3])).append(el("leaderboardId", bd[0])).append("</levels>");
            return b.append("</response>").toString();
        }
        if (path.equals("/leaderboards/friends_scores")) {
            List<String> who = new ArrayList<String>();
            for (String u : ranking("0")) if (u.equals(me.uid) || isFriend(me.uid, u)) who.add(u);
            return scoreList(who, "0", p);
        }
        if (path.equals("/leaderboards/high_scores")) {
            reqInt(p, "data_span");
            String lb = p.containsKey("leaderboard_id") ? board(p.get("leaderboard_id")) : "0";
            return scoreList(ranking(lb), lb, p);
        }
        if (path.equals("/game_movement") || path.equals("/friend_movement") || path.equals("/user_movement")) {
            String who = path.equals("/user_movement") ? user(req(p, "uid")).uid : null;
            List<Movement> l = new ArrayList<Movement>();
            for (Movement m : movements)
                if (who != null ? m.uid.equals(who) : !path.equals("/friend_movement") || isFriend(me.uid, m.uid)) l.add(m);
            int[] pg = page(p, l.size());
            StringBuilder b = new StringBuilder("<response><status>0</status><movements" + attrs(pg) + ">");
            for (int i = pg[0]; i < pg[1]; i++) {
                Movement m = l.get(i); User u = users.get(m.uid);
                b.append("<movement>").append(el("uid", u.uid)).append(el("name", u.name))
                 .append(el("profilePictureUrl", IMG + "avatar" + u.uid + ".png")).append(el("message", m.text))
                 .append(el("createDate", m.date)).append("</movement>");
            }
            return b.append("</movements></response>").toString();
        }
        if (path.equals("/user_game_list")) {
            User u = user(req(p, "uid"));
            int[] pg = page(p, u.games.size());
            StringBuilder b = new StringBuilder("<response><status>0</status><gameList" + attrs(pg) + ">");
            for (int i = pg[0]; i < pg[1]; i++) {
                int g = u.games.get(i);
                b.append("<userGame>").append(gameXml(g));
                if (g == 0) {
                    Score s = boards.get("0").get(u.uid);
                    b.append(el("highestScore", s == null ? 0 : s.value)).append(el("rank", rankOf("0", u.uid)))
                     .append(el("achievementNum", u.unlocked.size())).append(el("gameFeint", feint(u)));
                }
                b.append("</userGame>");
            }
            return b.append("</gameList></response>").toString();
        }
        if (path.equals("/gameStore/recommended_game_list")) {
            int[] pg = page(p, GAMES.length - 1);
            StringBuilder b = new StringBuilder("<response><status>0</status><gameList" + attrs(pg) + ">");
            for (int i = pg[0]; i < pg[1]; i++) b.append("<gameInfo>").append(gameXml(i + 1)).append("</gameInfo>");
            return b.append("</gameList></response>").toString();
        }
        if (path.equals("/achievements")) {
            StringBuilder b = new StringBuilder("<response><status>0</status>");
            for (String[] a : ACHIEVEMENTS) {
                String d = me.unlocked.get(a[0]);
                b.append("<achievement>").append(el("achievementId", a[0])).append(el("title", a[1]))
                 .append(el("description", a[2])).append(el("feint", a[3])).append(el("isUnlocked", d != null))
                 .append(el("unlockDate", d)).append("</achievement>");
            }
            return b.append("</response>").toString();
        }
        if (path.equals("/achievement/achievement_leaderboard")) {
            String flag = req(p, "friend_flag");
            if (!flag.matches("-1|0|1")) throw new Bad(1002, "参数错误: friend_flag");
            List<User> l = new ArrayList<User>();
            for (User u : users.values()) if (!flag.equals("1") || u == me || isFriend(me.uid, u.uid)) l.add(u);
            Collections.sort(l, new Comparator<User>() {
                public int compare(User a, User b) {
                    int c = b.unlocked.size() - a.unlocked.size();
                    return c != 0 ? c : feint(b) - feint(a);
                }
            });
            int[] pg = page(p, l.size());
            StringBuilder b = new StringBuilder("<response><status>0</status><users" + attrs(pg) + ">");
            for (int i = pg[0]; i < pg[1]; i++) {
                User u = l.get(i);
                b.append("<user>").append(el("uid", u.uid)).append(el("name", u.name)).append(el("province", u.province))
                 .append(el("city", u.city)).append(el("rank", i + 1)).append(el("achievementNum", u.unlocked.size()))
                 .append(el("feint", feint(u))).append("</user>");
            }
            return b.append("</users></response>").toString();
        }
        if (path.startsWith("/challenger/")) return challenger(me, path.substring(12), p);
        if (path.startsWith("/op/message/")) return message(me, path.substring(12), p);
        if (path.startsWith("/op/friend_requests/")) return friend(me, path.substring(20), p);
        if (path.equals("/op/user/update_userCfg")) {
            String id = req(p, "config_id"), v = req(p, "config_value");
            if (!me.cfg.containsKey(id)) throw new Bad(2001, "设置项不存在");
            if (!v.equals("0") && !v.equals("1")) throw new Bad(1002, "参数错误: config_value");
            me.cfg.put(id, v);
            return ok("设置已保存", "");
        }
        if (path.equals("/op/user/user_cfgDetails_list")) {
            StringBuilder b = new StringBuilder("<response><status>0</status>");
            for (String[] s : SETTINGS)
                b.append("<cfgDetails>").append(el("configId", s[0])).append(el("configName", s[1]))
                 .append(el("description", s[1])).append(el("configValue", me.cfg.get(s[0]))).append("</cfgDetails>");
            return b.append("</response>").toString();
        }
        throw new Bad(1004, "未知接口");
    }

    // ---------------------------------------------------------------- actions
    String nick(User me, Map<String, String> p) throws Bad {
        String name = req(p, "name").trim();
        if (name.length() == 0 || name.length() > 16) throw new Bad(1002, "昵称长度不合法");
        if (name.matches(".*[&=<>'\"].*")) throw new Bad(1002, "昵称含有非法字符");
        for (User u : users.values()) if (u != me && u.name.equals(name)) throw new Bad(4001, "该昵称已被使用");
        move(me.uid, me.name + "改名为" + name, now());
        me.name = name;
        return ok("昵称修改成功", "");
    }

    String upload(User me, Map<String, String> p) throws Bad {
        String lb = board(req(p, "leaderboard_id"));
        int score = reqInt(p, "score");
        if (score < 0) throw new Bad(1002, "参数错误: score");
        Score s = boards.get(lb).get(me.uid);
        if (s == null || score > s.value) boards.get(lb).put(me.uid, new Score(score, now()));
        move(me.uid, me.name + "在" + (lb.equals("0") ? GAME : title(lb)) + "中获得了" + score + "分", now());
        return ok("上传成绩成功，本次得分" + score + "，最高分" + boards.get(lb).get(me.uid).value + "，排名第" + rankOf(lb, me.uid) + "名",
            el("rank", rankOf(lb, me.uid)));
    }

    String unlock(User me, String id, Map<String, String> p) throws Bad {
        if (!id.equals(req(p, "achievementId"))) throw new Bad(1002, "参数错误: achievementId");
        String[] a = null;
        for (String[] x : ACHIEVEMENTS) if (x[0].equals(id)) a = x;
        if (a == null) throw new Bad(2001, "成就不存在");
        if (me.unlocked.containsKey(id)) return ok("成就【" + a[1] + "】已解锁过", "");   // idempotent
        me.unlocked.put(id, now());
        move(me.uid, me.name + "获得了成就【" + a[1] + "】", now());
        return ok("恭喜获得成就【" + a[1] + "】", el("achievementId", id));
    }

    String friend(User me, String op, Map<String, String> p) throws Bad {
        if (op.equals("friend_list") || op.equals("friend_applyList") || op.equals("friend_query")) {
            List<User> l = new ArrayList<User>();
            String name = p.get("name"), tel = p.get("tel");
            for (User u : users.values()) {
                if (op.equals("friend_list") ? isFriend(me.uid, u.uid)
                    : op.equals("friend_applyList") ? indexOf(u.uid, me.uid) >= 0
                    : u != me && (name == null || u.name.contains(name)) && (tel == null || u.tel.contains(tel))) l.add(u);
            }
            int[] pg = page(p, l.size());
            String tag = op.equals("friend_applyList") ? "applyList" : "users";
            StringBuilder b = new StringBuilder("<response><status>0</status><" + tag + attrs(pg) + ">");
            for (int i = pg[0]; i < pg[1]; i++) b.append(userXml("user", l.get(i)));
            return b.append("</").append(tag).append("></response>").toString();
        }
        User f = user(req(p, "friendId"));
        if (op.equals("friend_add")) {
            if (f == me) throw new Bad(4001, "不能添加自己为好友");
            if (isFriend(me.uid, f.uid)) throw new Bad(4001, "你们已经是好友了");
            if (indexOf(me.uid, f.uid) >= 0) throw new Bad(4001, "已发送过好友申请，请等待对方同意");
            if (indexOf(f.uid, me.uid) >= 0) return accept(me, f);
            if ("0".equals(f.cfg.get("1"))) throw new Bad(4001, "对方不允许他人加其为好友");
            requests.add(new String[] {me.uid, f.uid});
            return ok("好友申请已发送", "");
        }
        if (op.equals("friend_accept") || op.equals("friend_ignore")) {
            if (indexOf(f.uid, me.uid) < 0) throw new Bad(2001, "没有该好友申请");
            if (op.equals("friend_accept")) return accept(me, f);
            requests.remove(indexOf(f.uid, me.uid));
            return ok("已忽略该好友申请", "");
        }
        if (op.equals("friend_delete")) {
            if (!isFriend(me.uid, f.uid)) throw new Bad(2001, "对方不是你的好友");
            friends.remove(me.uid + " " + f.uid);
            friends.remove(f.uid + " " + me.uid);
            return ok("已删除好友", "");
        }
        throw new Bad(1004, "未知接口");
    }
    String accept(User me, User f) {
        requests.remove(indexOf(f.uid, me.uid));
        befriend(me.uid, f.uid);
        move(me.uid, me.name + "和" + f.name + "成为了好友", now());
        return ok("已添加为好友", "");
    }
    int indexOf(String from, String to) {
        for (int i = 0; i < requests.size(); i++) if (requests.get(i)[0].equals(from) && requests.get(i)[1].equals(to)) return i;
        return -1;
    }

    String message(User me, String op, Map<String, String> p) throws Bad {
        if (op.equals("send_message")) {
            User f = user(req(p, "friendId"));
            String text = req(p, "message").trim();
            if (text.length() == 0) throw new Bad(1001, "消息内容不能为空");
            if (f == me) throw new Bad(4001, "不能给自己发消息");
            if ("0".equals(f.cfg.get("2")) && !isFriend(me.uid, f.uid)) throw new Bad(4001, "对方只接收好友的消息");
            msg(me.uid, f.uid, text, now());
            return ok("消息发送成功", "");
        }
        if (op.equals("delete_message")) {
            String id = req(p, "msgid");
            for (Iterator<Msg> it = messages.iterator(); it.hasNext(); ) {
                Msg m = it.next();
                if (String.valueOf(m.id).equals(id) && m.to.equals(me.uid)) { it.remove(); return ok("删除成功", ""); }
            }
            throw new Bad(2001, "消息不存在");
        }
        List<Msg> l = new ArrayList<Msg>();
        boolean sys = op.equals("user_sys_msgList");
        if (op.equals("receive_messages")) {
            for (Msg m : messages) if (m.to.equals(me.uid)) l.add(m);
        } else if (sys) {
            String all = p.get("all_flag");
            if (all != null && !all.equals("0") && !all.equals("1")) throw new Bad(1002, "参数错误: all_flag");
            for (Msg m : sysMessages) if ("1".equals(all) || !sysRead.contains(me.uid + " " + m.id)) l.add(m);
        } else throw new Bad(1004, "未知接口");
        int[] pg = !sys || p.containsKey("pageNo") || p.containsKey("pageSize") ? page(p, l.size()) : new int[] {0, l.size(), 1, 1};
        StringBuilder b = new StringBuilder("<response><status>0</status><messages" + attrs(pg) + ">");
        for (int i = pg[0]; i < pg[1]; i++) {       // what is listed is delivered: status 1 (new) only once
            Msg m = l.get(i);
            boolean unread = sys ? !sysRead.contains(me.uid + " " + m.id) : !m.read;
            User from = users.get(m.from);
            b.append("<message>").append(el("msgid", m.id)).append(el("msgfromid", m.from))
             .append(el("msgfrom", from == null ? "系统" : from.name)).append(el("content", m.content))
             .append(el("dateline", m.date)).append(el("status", unread ? 1 : 0)).append("</message>");
            if (sys) sysRead.add(me.uid + " " + m.id); else m.read = true;
        }
        return b.append("</messages></response>").toString();
    }

    String challenger(User me, String op, Map<String, String> p) throws Bad {
        if (op.equals("user_challenger")) {
            int games = me.victory + me.failure;
            return "<userChallengerResponse><status>0</status>" + el("victoryNum", me.victory) + el("failureNum", me.failure)
                + el("ratio", (games == 0 ? 0 : me.victory * 100 / games) + "%") + el("honorPoints", me.honor) + "</userChallengerResponse>";
        }
        if (op.equals("my_challenge_list") || op.equals("my_challenge_exp")) {
            boolean exp = op.equals("my_challenge_exp");
            List<Challenge> l = new ArrayList<Challenge>();
            for (Challenge c : challenges) {
                boolean mine = c.type == 0 && (c.sponsor.equals(me.uid) || c.target.equals(me.uid));
                if (exp ? (c.type == 0 ? mine && c.finished : c.scores.containsKey(me.uid)) : (c.type == 5 || mine && !c.finished)) l.add(c);
            }
            int[] pg = page(p, l.size());
            StringBuilder b = new StringBuilder("<response><status>0</status><challengers" + attrs(pg) + ">");
            for (int i = pg[0]; i < pg[1]; i++) b.append(chalXml(l.get(i), me));
            return b.append("</challengers></response>").toString();
        }
        if (op.equals("challenge_situation")) {
            final Challenge c = chal(req(p, "challenger_id"));
            List<String> l = new ArrayList<String>(c.scores.keySet());
            Collections.sort(l, new Comparator<String>() {
                public int compare(String a, String b) { return c.scores.get(b) - c.scores.get(a); }
            });
            int[] pg = page(p, l.size());
            StringBuilder b = new StringBuilder("<response><status>0</status><challengers" + attrs(pg) + ">");
            for (int i = pg[0]; i < pg[1]; i++)
                b.append("<challengeUser>").append(el("uid", l.get(i))).append(el("name", users.get(l.get(i)).name))
                 .append(el("challengeScore", c.scores.get(l.get(i)))).append(el("challengeRank", i + 1)).append("</challengeUser>");
            return b.append("</challengers></response>").toString();
        }
        if (op.equals("delete_challenger")) {
            Challenge c = chal(req(p, "challengerId"));
            if (!c.sponsor.equals(me.uid) && !me.uid.equals(c.target)) throw new Bad(4001, "只能删除自己的挑战");
            challenges.remove(c);
            return ok(c.sponsor.equals(me.uid) ? "挑战已删除" : "已拒绝该挑战", "");
        }
        if (op.equals("upload_challenge_score")) {
            Challenge c = chal(req(p, "challenger_id"));
            if (!c.lb.equals(req(p, "leaderboard_id"))) throw new Bad(1002, "参数错误: leaderboard_id");
            int score = reqInt(p, "challenge_score");
            if (score < 0) throw new Bad(1002, "参数错误: challenge_score");
            if (c.finished) throw new Bad(4001, "挑战已结束");
            if (c.type == 0 && !c.sponsor.equals(me.uid) && !c.target.equals(me.uid)) throw new Bad(4001, "你不是这场挑战的参与者");
            Integer old = c.scores.get(me.uid);
            if (old == null || score > old) c.scores.put(me.uid, score);
            if (c.type == 5) {
                int rank = 1;
                for (int s : c.scores.values()) if (s > c.scores.get(me.uid)) rank++;
                return ok("擂台成绩已提交", "<user>" + el("challengeScore", c.scores.get(me.uid)) + el("challengeRank", rank) + "</user>");
            }
            if (c.scores.size() < 2) return ok("挑战成绩已提交，等待对方应战", "");
            c.finished = true;
            User s = users.get(c.sponsor), t = users.get(c.target);
            int ss = c.scores.get(s.uid), ts = c.scores.get(t.uid);
            if (ss == ts) return ok("挑战结束，双方打平", "");
            User win = ss > ts ? s : t, lose = ss > ts ? t : s;
            win.victory++; win.honor += 10; lose.failure++;
            move(win.uid, win.name + "在挑战中战胜了" + lose.name, now());
            return ok("挑战结束，" + (win == me ? "你赢了！" : "你输了"), "");
        }
        if (op.equals("user_sponsor_challenge")) {
            int experiments = reqInt(p, "experiment_num"), hours = reqInt(p, "time_long"), people = reqInt(p, "people_num");
            int honor = reqInt(p, "honor_use"), type = reqInt(p, "challenger_type");
            String lb = board(req(p, "g_leaderboard_id"));
            if (type != 0 && type != 5) throw new Bad(1002, "参数错误: challenger_type");
            if (experiments < 1 || hours < 1 || people < 1 || honor < 0) throw new Bad(1002, "参数错误");
            if (honor > me.honor) throw new Bad(4001, "荣誉点数不足");
            String target = null;
            if (type == 0) {
                User t = user(req(p, "by_challenger_uid"));
                if (t == me) throw new Bad(4001, "不能挑战自己");
                for (Challenge c : challenges)
                    if (c.type == 0 && !c.finished && c.sponsor.equals(me.uid) && c.target.equals(t.uid) && c.lb.equals(lb))
                        throw new Bad(3001, "你已向" + t.name + "发起过" + title(lb) + "的挑战，是否查看？");
                target = t.uid;
            }
            Challenge c = chal(nextId++, type, me.uid, target, lb, -1, -1);
            c.hours = hours; c.experiments = experiments; c.date = now();
            move(me.uid, type == 0 ? me.name + "向" + users.get(target).name + "发起了挑战" : me.name + "摆下了擂台", now());
            return ok("创建挑战成功", chalXml(c, me));
        }
        throw new Bad(1004, "未知接口");
    }

    String chalXml(Challenge c, User me) {
        String lb = title(c.lb), text;
        User s = users.get(c.sponsor), t = c.target == null ? null : users.get(c.target);
        if (c.type == 5) text = s.name + "的擂台（" + lb + "，" + c.hours + "小时），已有" + c.scores.size() + "人参加";
        else if (c.finished) text = s.name + " " + c.scores.get(s.uid) + " : " + c.scores.get(t.uid) + " " + t.name + "（" + lb + "），"
            + (c.scores.get(s.uid).equals(c.scores.get(t.uid)) ? "双方打平" : (c.scores.get(s.uid) > c.scores.get(t.uid) ? s : t).name + "获胜");
        else if (s == me) text = "你向" + t.name + "发起了挑战（" + lb + "，" + c.hours + "小时）"
            + (c.scores.containsKey(me.uid) ? "，你的成绩" + c.scores.get(me.uid) : "") + "，等待应战";
        else text = s.name + "向" + (t == me ? "你" : t.name) + "发起了挑战（" + lb + "，" + c.hours + "小时）"
            + (c.scores.containsKey(s.uid) ? "，对方成绩" + c.scores.get(s.uid) : "");
        return "<challenger>" + el("challengerId", c.id) + el("content", text) + el("challengerUid", c.sponsor)
            + el("challengerType", c.type) + el("leaderboardId", c.lb) + el("experimentNum", c.experiments)
            + el("availableTime", c.hours) + el("startTime", c.date) + el("participantNum", c.scores.size()) + "</challenger>";
    }

    // ---------------------------------------------------------------- lists and records
    String scoreList(List<String> who, String lb, Map<String, String> p) throws Bad {
        int[] pg = page(p, who.size());
        StringBuilder b = new StringBuilder("<response><status>0</status><highScores" + attrs(pg) + ">");
        for (int i = pg[0]; i < pg[1]; i++) {
            User u = users.get(who.get(i));
            Score s = boards.get(lb).get(u.uid);
            b.append("<highScore>").append(el("uid", u.uid)).append(el("name", u.name)).append(el("province", u.province))
             .append(el("city", u.city)).append(el("profilePictureUrl", IMG + "avatar" + u.uid + ".png"))
             .append(el("score", s.value)).append(el("rank", i + 1)).append(el("completeDate", s.date))
             .append(el("gameFeint", feint(u))).append(el("achievementNum", u.unlocked.size())).append("</highScore>");
        }
        return b.append("</highScores></response>").toString();
    }

    String userXml(String tag, User u) {
        Score s = boards.get("0").get(u.uid);
        return "<" + tag + ">" + el("uid", u.uid) + el("ub", u.ub) + el("name", u.name) + el("province", u.province)
            + el("city", u.city) + el("mood", u.mood) + el("profilePictureUrl", IMG + "avatar" + u.uid + ".png")
            + el("gamerScore", s == null ? 0 : s.value) + el("rank", rankOf("0", u.uid)) + el("gameFeint", feint(u))
            + el("completeDate", s == null ? "" : s.date) + el("achievementNum", u.unlocked.size()) + "</" + tag + ">";
    }

    String gameXml(int g) {
        int players = 0;
        for (User u : users.values()) if (u.games.contains(g)) players++;
        return el("productId", g) + el("productName", GAMES[g]) + el("typeName", g == 0 ? "休闲" : "精品")
            + el("gameImgUrl", IMG + "game" + g + ".png") + el("userNum", 1000 + g * 137 + players)
            + el("gameDetailsUrl", "http://games.example/detail/" + g);
    }

    List<String> ranking(String lb) {
        final Map<String, Score> m = boards.get(lb);
        List<String> l = new ArrayList<String>(m.keySet());
        Collections.sort(l, new Comparator<String>() {
            public int compare(String a, String b) {
                int c = m.get(b).value - m.get(a).value;
                return c != 0 ? c : m.get(a).date.compareTo(m.get(b).date);
            }
        });
        return l;
    }
    int rankOf(String lb, String uid) { return ranking(lb).indexOf(uid) + 1; }   // 0 = no score
    int feint(User u) {
        int f = 0;
        for (String[] a : ACHIEVEMENTS) if (u.unlocked.containsKey(a[0])) f += Integer.parseInt(a[3]);
        return f;
    }
    static String title(String lb) { for (String[] b : BOARDS) if (b[0].equals(lb)) return b[3]; return lb; }

    /** {from, to, pagecount, currentPage}; a page past the end gives the last one. */
    static int[] page(Map<String, String> p, int n) throws Bad {
        int no = reqInt(p, "pageNo"), size = reqInt(p, "pageSize");
        if (no < 1 || size < 1) throw new Bad(1002, "参数错误: pageNo/pageSize");
        int count = Math.max(1, (n + size - 1) / size), cur = Math.min(no, count);
        return new int[] {Math.min(n, (cur - 1) * size), Math.min(n, cur * size), count, cur};
    }
    static String attrs(int[] pg) { return " pagecount=\"" + pg[2] + "\" currentPage=\"" + pg[3] + "\""; }

    static void app(String path) throws Bad {
        String a = path.split("/")[3];
        if (!a.equals("0")) throw new Bad(2001, "游戏不存在: " + a);
    }
    static String req(Map<String, String> p, String k) throws Bad {
        String v = p.get(k);
        if (v == null || v.length() == 0) throw new Bad(1001, "缺少参数: " + k);
        return v;
    }
    static int reqInt(Map<String, String> p, String k) throws Bad {
        try { return Integer.parseInt(req(p, k).trim()); } catch (NumberFormatException e) { throw new Bad(1002, "参数错误: " + k); }
    }
    User user(String uid) throws Bad {
        User u = users.get(uid);
        if (u == null) throw new Bad(2001, "用户不存在: " + uid);
        return u;
    }
    Challenge chal(String id) throws Bad {
        for (Challenge c : challenges) if (String.valueOf(c.id).equals(id)) return c;
        throw new Bad(2001, "挑战不存在: " + id);
    }
    String board(String lb) throws Bad {
        if (!boards.containsKey(lb)) throw new Bad(2001, "排行榜不存在: " + lb);
        return lb;
    }
    static String ok(String msg, String extra) {
        return "<response><status>0</status><message>" + esc(msg) + "</message>" + extra + "</response>";
    }
    static String el(String tag, Object v) { return "<" + tag + ">" + esc(v) + "</" + tag + ">"; }
    static String esc(Object o) {
        return o == null ? "" : String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A small valid PNG: w x h RGB, a flat colour with a darker frame. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int c = x < 2 || y < 2 || x >= w - 2 || y >= h - 2 ? (rgb >> 1) & 0x7f7f7f : rgb;
                    raw.write(c >> 16); raw.write(c >> 8 & 0xff); raw.write(c & 0xff);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) { throw new RuntimeException(e); }
    }
    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
