// Stand-in for the app's backend: the in-memory data and every travel_diary.php method (shapes per shared/api.md).
package stubserver;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

    static final String SITE = "http://www.travel-diary.example";
    static final String AVATAR = "http://www.site.example/uc_server/avatar.php?uid=";
    /** The default avatar URL exactly as LoginTask compares it. */
    static final String NO_AVATAR = "http://www.diary.example/uc_server/images/noavatar_middle.gif";
    static final String DEFAULT_COVER = SITE + "/images/default_mobile/default_cover.jpg";
    static final String FRESH = "新鲜事";
    static final String FEEDBACK = "feedback_admin";
    static final int PAGE = 20;
    private static final String NAME_RE = "^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$";
    private static final String EMAIL_RE = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

    static final class User {
        int uid, fails;
        long failAt;
        String name, password, email, token, city = "", gender = "0";
        byte[] avatar;
        final Set<Integer> follows = new LinkedHashSet<>();
    }

    static final class Pic {
        String p616, org;
        int w, h;
    }

    static final class Travel {
        int oid, uid, views;
        String name, summary = "", type, start, end, priv, cdate;
        Pic cover;
    }

    static final class Diary {
        int id, uid, oid;
        String content, type, datetime, createAt, address = "", lat, lon;
        Pic pic;
    }

    static final class Comment {
        int id, did, uid;
        String message, dateline;
    }

    static final class Notice {
        int to, from, did;
        String note, byContent, byAuthor, type, dateline;
        int byAuthorId;
        boolean read;
    }

    static final class Msg {
        int from;
        String text, at;
    }

    static final class Conv {
        int plid, a, b;
        long last;
        final List<Msg> msgs = new ArrayList<>();
        final Map<Integer, Integer> seen = new HashMap<>();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Travel> travels = new LinkedHashMap<>();
    final Map<Integer, Diary> diaries = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<Integer, Conv> convs = new LinkedHashMap<>();
    /** Third-party accounts: "type:stable id" to uid. */
    final Map<String, Integer> links = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>(), stats = new ArrayList<>();
    final Map<String, Map<String, String>> devices = new HashMap<>();
    /** Uploaded files served back by path. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Diary labels and destinations as they appear in stored diaries, with their ids. */
    final Map<String, Integer> tagIds = new LinkedHashMap<>(), placeIds = new LinkedHashMap<>();
    private int seq;
    private final SecureRandom random = new SecureRandom();

    Store() {
        newUser(FEEDBACK, Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()), ""); // receives suggestions
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> st(Object status, String msg) {
        return msg == null ? m("status", status) : m("status", status, "msg", msg);
    }

    static String s(String v) {
        return v == null ? "" : v.trim();
    }

    static int num(String v) {
        try {
            return Integer.parseInt(s(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Display time "yyyy-MM-dd HH:mm" from the datetime the app sent, else now. */
    static String display(String datetime) {
        for (String p : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(f.parse(s(datetime)));
            } catch (ParseException e) {
                // next pattern
            }
        }
        return now("yyyy-MM-dd HH:mm");
    }

    private int next() {
        return ++seq;
    }

    static <T> List<T> page(List<T> all, String page) {
        int p = Math.max(1, num(page));
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static <T> Map<String, Object> keyed(List<T> rows, Function<T, String> key, Function<T, Object> row) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (T t : rows) map.put(key.apply(t), row.apply(t));
        return map;
    }

    User user(String uid) {
        return users.get(num(uid));
    }

    User byName(String name) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(s(name))) return u;
        return null;
    }

    /** The caller whose login_uid and biji_token match, or null. */
    User actor(Map<String, String> f) {
        User u = user(f.get("login_uid"));
        return u != null && u.token != null && u.token.equals(f.get("biji_token")) ? u : null;
    }

    static int id(User u) {
        return u == null ? 0 : u.uid;
    }

    static String avatarUrl(int uid) {
        return AVATAR + uid + "&size=middle";
    }

    String name(int uid) {
        User u = users.get(uid);
        return u == null ? "" : u.name;
    }

    private User newUser(String name, String password, String email) {
        User u = new User();
        u.uid = next();
        u.name = name;
        u.password = password;
        u.email = email;
        users.put(u.uid, u);
        return u;
    }

    boolean isPrivate(Travel t) {
        return t != null && "1".equals(t.priv);
    }

    /** A diary is hidden from others when its travel is private. */
    boolean visible(Diary d, int viewer) {
        Travel t = travels.get(d.oid);
        return !isPrivate(t) || t.uid == viewer;
    }

    List<Diary> diariesNewest(Predicate<Diary> p) {
        List<Diary> list = diaries.values().stream().filter(p).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    List<Diary> travelDiaries(Travel t) {
        return diaries.values().stream().filter(d -> d.oid == t.oid)
                .sorted(Comparator.comparing((Diary d) -> d.createAt).thenComparingInt(d -> d.id))
                .collect(Collectors.toList());
    }

    Set<Integer> fans(int uid) {
        return users.values().stream().filter(u -> u.follows.contains(uid)).map(u -> u.uid)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    int commentCount(int did) {
        return (int) comments.values().stream().filter(c -> c.did == did).count();
    }

    /** Destination of an address: the city ("...市", after any "...省"), else the first word. */
    static String place(String address) {
        String a = s(address);
        if (a.isEmpty()) return null;
        String p = a.split("[\\s,，]+")[0];
        int i = p.indexOf('市');
        if (i > 0) p = p.substring(0, i + 1);
        int j = p.indexOf('省');
        if (j >= 0 && j < p.length() - 1) p = p.substring(j + 1);
        return p;
    }

    /** The user's travel running on the given day (yyyy-MM-dd), latest created first. */
    Travel current(int uid, String day) {
        Travel found = null;
        for (Travel t : travels.values())
            if (t.uid == uid && s(t.start).compareTo(day) <= 0 && (s(t.end).isEmpty() || s(t.end).compareTo(day) >= 0))
                found = t;
        return found;
    }

    /** Cover: the uploaded one, else the latest picture among the travel's diaries. */
    Pic cover(Travel t) {
        if (t.cover != null) return t.cover;
        List<Diary> list = travelDiaries(t);
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).pic != null) return list.get(i).pic;
        return null;
    }

    /** Recommended: a public travel with at least one picture. */
    boolean recommended(Travel t) {
        return !isPrivate(t) && cover(t) != null;
    }

    static String days(Travel t) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            long start = f.parse(t.start).getTime();
            long end = s(t.end).isEmpty() ? System.currentTimeMillis() : f.parse(t.end).getTime();
            return String.valueOf(Math.max(1, Math.round((end - start) / 86400000.0) + 1));
        } catch (ParseException | NullPointerException e) {
            return "1";
        }
    }

    // ---------------------------------------------------------------- rows (api.md section 1)

    Map<String, Object> diaryRow(Diary d) {
        Travel t = travels.get(d.oid);
        Map<String, Object> r = m("id", "" + d.id, "uid", "" + d.uid, "username", name(d.uid),
                "avatar_url", avatarUrl(d.uid), "oid", t == null ? "0" : "" + t.oid,
                "travelname", t == null ? FRESH : t.name, "content", esc(d.content), "create_at", d.createAt,
                "comments", commentCount(d.id), "location", d.address, "type", s(d.type),
                "pic_phone_616", d.pic == null ? "" : d.pic.p616, "pic_phone_org", d.pic == null ? "" : d.pic.org);
        if (d.pic != null && d.pic.w > 0) {
            r.put("pic_w", "" + d.pic.w);
            r.put("pic_h", "" + d.pic.h);
        }
        if (d.lat != null) {
            r.put("longitude", d.lon);
            r.put("latitude", d.lat);
            r.put("google_static_map", SITE + "/staticmap.php?lat=" + d.lat + "&lon=" + d.lon);
        } else {
            r.put("google_static_map", "");
        }
        return r;
    }

    Map<String, Object> travelRow(Travel t) {
        Pic c = cover(t);
        List<Diary> list = travelDiaries(t);
        return m("oid", "" + t.oid, "name", t.name, "organizer", name(t.uid), "organizer_id", "" + t.uid,
                "start_date", s(t.start), "end_date", s(t.end), "days", days(t), "diary_count", list.size(),
                "pic", c == null ? "" : c.p616, "pic_w", "" + (c == null ? 0 : c.w), "pic_h", "" + (c == null ? 0 : c.h),
                "is_recommend", recommended(t) ? "1" : "0", "orgin_status", "0", "is_private", isPrivate(t) ? "1" : "0",
                "summary", t.summary, "views", "" + t.views, "likes", "0",
                "comments", "" + list.stream().mapToInt(d -> commentCount(d.id)).sum(), "cdate", t.cdate);
    }

    Map<String, Object> travellerRow(User u, int viewer) {
        Map<String, Object> r = m("uid", "" + u.uid, "username", u.name, "avatar_url", avatarUrl(u.uid),
                "isfollow", users.containsKey(viewer) && users.get(viewer).follows.contains(u.uid) ? "1" : "0",
                "diary_number", diariesNewest(d -> d.uid == u.uid).size(),
                "travel_number", (int) travels.values().stream().filter(t -> t.uid == u.uid).count(),
                "follower_number", fans(u.uid).size(), "interest_number", u.follows.size());
        List<Diary> own = diariesNewest(d -> d.uid == u.uid && visible(d, viewer));
        if (!own.isEmpty()) {
            Diary d = own.get(0);
            r.put("latest_note", m("content", esc(d.content), "pic", d.pic == null ? "" : d.pic.p616, "create_dt", d.createAt));
        }
        return r;
    }

    /** TravellerList: status, count and the rows as further top-level members. */
    Map<String, Object> travellerList(List<User> all, String page, int viewer) {
        Map<String, Object> r = m("status", "1", "count", "" + all.size());
        for (User u : page(all, page)) r.put("u" + u.uid, travellerRow(u, viewer));
        return r;
    }

    Map<String, Object> travelList(List<Travel> all, String page) {
        Collections.reverse(all);
        return m("organize", keyed(page(all, page), t -> "" + t.oid, this::travelRow));
    }

    Map<String, Object> diaryList(List<Diary> newest, String page) {
        return m("diary", keyed(page(newest, page), d -> "" + d.id, this::diaryRow));
    }

    // ---------------------------------------------------------------- methods

    Object call(String method, Map<String, String> f, Map<String, Multipart.Part> up) {
        User a = actor(f);
        switch (s(method)) {
            case "register": return register(f);
            case "login": return login(f);
            case "bind": case "login_qq": case "login_qq_2014": case "login_weixin": return thirdParty(f);
            case "initApp":
                devices.put(s(f.get("deviceToken")), new LinkedHashMap<>(f));
                return st(1, null);
            case "member": return member(user(f.get("uid")));
            case "profile": return profile(f, a);
            case "uploadUserAvatar": return avatar(up.get("Filedata"), a);
            case "travelDiary": return travelDiary(f, a);
            case "readdiary": {
                Diary d = diaries.get(num(f.get("message_id")));
                if (d == null || !visible(d, id(a))) return st("0", "笔记不存在");
                Map<String, Object> r = diaryRow(d);
                r.put("status", "1");
                return r;
            }
            case "diary": return diary(f, up.get("image[]"), a);
            case "updatecontent": return updateContent(f, a);
            case "deldiary": return delDiary(f, a);
            case "report": return report(f, a);
            case "readComment": {
                int did = num(f.get("did"));
                List<Comment> list = comments.values().stream().filter(c -> c.did == did).collect(Collectors.toList());
                return m("comment", keyed(page(list, f.get("page")), c -> "" + c.id, c -> m("id", "" + c.id,
                        "authorid", "" + c.uid, "author", name(c.uid), "dateline", c.dateline,
                        "message", esc(c.message), "from_site", "0")));
            }
            case "commentDiary": return comment(f, a);
            case "getUnreadNotifiction": return notices(f, a);
            case "addInterest": case "removeInterest": return follow(f, a, method.startsWith("add"));
            case "bothinterest": {
                User r = user(f.get("uid_r")), sd = user(f.get("uid_s"));
                if (r == null || sd == null) return m("status", 0, "key", 0);
                return m("status", 1, "key", (sd.follows.contains(r.uid) ? 2 : 0) + (r.follows.contains(sd.uid) ? 1 : 0));
            }
            case "interestListIphone": case "fansList": {
                User o = user(f.get("uid"));
                if (o == null) return m("status", "0");
                Set<Integer> ids = method.equals("fansList") ? fans(o.uid) : o.follows;
                List<User> list = ids.stream().map(users::get).collect(Collectors.toList());
                Collections.reverse(list);
                return travellerList(list, f.get("page"), id(a));
            }
            case "seauser": {
                String k = s(f.get("username")).toLowerCase();
                List<User> list = users.values().stream().filter(u -> !k.isEmpty() && !u.name.equals(FEEDBACK) && u.name.toLowerCase().contains(k))
                        .collect(Collectors.toList());
                User v = user(f.get("uid"));
                return travellerList(list, f.get("page"), v == null ? id(a) : v.uid);
            }
            case "square_traveler": return experts(f, a);
            case "square_tag": return tags(f, a);
            case "square_mdd": return destinations(f, a);
            case "recommendOrg": {
                if (!s(f.get("m_id")).isEmpty()) {
                    int mid = num(f.get("m_id"));
                    return travelList(travels.values().stream().filter(t -> !isPrivate(t) && diaries.values().stream()
                            .anyMatch(d -> d.oid == t.oid && placeIds.get(place(d.address)) != null
                                    && placeIds.get(place(d.address)) == mid)).collect(Collectors.toList()), f.get("page"));
                }
                return travelList(travels.values().stream().filter(this::recommended).collect(Collectors.toList()), f.get("page"));
            }
            case "seaOrg": {
                String k = s(f.get("orgName")).toLowerCase();
                return travelList(travels.values().stream().filter(t -> !isPrivate(t) && t.name.toLowerCase().contains(k))
                        .collect(Collectors.toList()), f.get("page"));
            }
            case "followerOrg": {
                User v = user(f.get("uid"));
                return travelList(travels.values().stream().filter(t -> v != null && !isPrivate(t) && v.follows.contains(t.uid))
                        .collect(Collectors.toList()), f.get("page"));
            }
            case "seaUserAddOrg": {
                int o = num(f.get("uid"));
                return travelList(travels.values().stream().filter(t -> t.uid == o && (!isPrivate(t) || o == id(a)))
                        .collect(Collectors.toList()), f.get("page"));
            }
            case "cOrg": return createTravel(f, a);
            case "modTravel": return modTravel(f, up.get("image[]"), a);
            case "delTravel": {
                Travel t = travels.get(num(f.get("tid")));
                if (a == null) return st(-100, "请先登录");
                if (t == null || t.uid != a.uid) return st(0, "旅行不存在");
                travels.remove(t.oid);
                for (Diary d : diaries.values()) if (d.oid == t.oid) d.oid = 0; // its diaries go back to 新鲜事
                return st(1, null);
            }
            case "orgUser": {
                User u = user(f.get("uID"));
                if (u == null) return st(0, "用户不存在");
                String day = s(f.get("curDate")).length() >= 10 ? s(f.get("curDate")).substring(0, 10) : now("yyyy-MM-dd");
                Travel t = current(u.uid, day);
                return t == null ? st(-1, null) : m("status", 1, "travel", m("name", t.name, "oid", "" + t.oid));
            }
            case "showTravelDetail": return travelDetail(f, a);
            case "travelMap": {
                Travel t = travels.get(num(f.get("oid")));
                if (t == null) return st(0, "旅行不存在");
                List<Object> points = new ArrayList<>();
                for (Diary d : travelDiaries(t))
                    if (d.lat != null) points.add(m("id", "" + d.id, "content", esc(d.content), "longitude", d.lon,
                            "latitude", d.lat, "pic", d.pic == null ? "" : d.pic.p616));
                return m("travel_id", "" + t.oid, "travel_name", t.name, "points", points);
            }
            case "sendMsg": return sendMsg(f, a);
            case "showMessage": return conversations(f, a);
            case "msgListDetail": return thread(f, a);
            default: return st(0, "unknown method_name");
        }
    }

    private Map<String, Object> register(Map<String, String> f) {
        String name = s(f.get("user_name")), email = s(f.get("email")), pw = f.get("password");
        int len = name.codePointCount(0, name.length());
        if (len < 4 || len > 15) return st(0, null);
        if (!name.matches(NAME_RE)) return st(-1, null);
        if (byName(name) != null) return st(-2, null);
        if (!email.matches(EMAIL_RE)) return st(-4, null);
        if (users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email))) return st(-6, null);
        if (pw == null || pw.length() < 6) return st(-8, null);
        return st(newUser(name, pw, email).uid, null);
    }

    private Object login(Map<String, String> f) {
        User u = byName(f.get("user_name"));
        if (u == null || u.name.equals(FEEDBACK)) return st(-1, "用户不存在");
        long now = System.currentTimeMillis();
        if (now - u.failAt > 15 * 60000L) u.fails = 0;
        if (u.fails >= 5) return st(-4, "尝试登录过于频繁");
        if (!u.password.equals(f.get("password"))) {
            u.fails++;
            u.failAt = now;
            return st(-2, "密码错误");
        }
        u.fails = 0;
        return loginReply(u);
    }

    private Object loginReply(User u) {
        boolean first = u.token == null;
        if (first) u.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        Travel t = current(u.uid, now("yyyy-MM-dd"));
        return m("status", u.uid, "uid", "" + u.uid, "username", u.name,
                "avatar_url", u.avatar == null ? NO_AVATAR : avatarUrl(u.uid), "oid", t == null ? "0" : "" + t.oid,
                "travelname", t == null ? FRESH : t.name, "biji_token", u.token, "isfirst", first ? "1" : "0", "msg", "登录成功");
    }

    /** bind / login_qq / login_qq_2014 / login_weixin: the provider token is trusted; with user_name+password it links. */
    private Object thirdParty(Map<String, String> f) {
        String type = s(f.get("type")).isEmpty() ? s(f.get("userType")) : s(f.get("type"));
        String stable = null;
        for (String k : new String[] {"site_id", "openId", "snsUname", "code"}) if (stable == null && !s(f.get(k)).isEmpty()) stable = s(f.get(k));
        // WeChat (login_weixin's code, BindTask's token): the openid WeChat answers for the code, its part before the '.'
        String code = s(f.get("code")).isEmpty() ? s(f.get("token")) : s(f.get("code"));
        if (type.equals("5") && !code.isEmpty()) stable = code.split("\\.")[0];
        String key = type + ":" + stable;
        String name = s(f.get("user_name")).isEmpty() ? s(f.get("username")) : s(f.get("user_name"));
        if (!name.isEmpty()) {
            User u = byName(name);
            if (u == null) {
                Map<String, Object> r = register(m2("user_name", name, "password", f.get("password"),
                        "email", s(f.get("email")).isEmpty() ? name.hashCode() + "." + type + "@bind.example" : f.get("email")));
                if ((Integer) r.get("status") <= 0) return r;
                u = users.get((Integer) r.get("status"));
            } else if (!u.password.equals(f.get("password")) || u.name.equals(FEEDBACK)) {
                return st(-2, "密码错误");
            }
            if (stable != null) links.put(key, u.uid);
            return loginReply(u);
        }
        Integer uid = stable == null ? null : links.get(key);
        return uid == null || !users.containsKey(uid) ? st(-5, "该帐号未绑定") : loginReply(users.get(uid));
    }

    private static Map<String, String> m2(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    private Object member(User u) {
        if (u == null) return m("status", 0, "diaryCount", 0, "tripCount", 0, "personCount", 0, "fansCount", 0,
                "comments", 0, "letters", 0, "address", "未知");
        int unread = (int) notices.stream().filter(n -> n.to == u.uid && !n.read).count();
        return m("status", 1, "diaryCount", diariesNewest(d -> d.uid == u.uid).size(),
                "tripCount", (int) travels.values().stream().filter(t -> t.uid == u.uid).count(),
                "personCount", u.follows.size(), "fansCount", fans(u.uid).size(), "comments", unread,
                "letters", unreadLetters(u.uid), "address", u.city.isEmpty() ? "未知" : u.city);
    }

    int unreadLetters(int uid) {
        int n = 0;
        for (Conv c : convs.values())
            if (c.a == uid || c.b == uid)
                for (int i = c.seen.getOrDefault(uid, 0); i < c.msgs.size(); i++) if (c.msgs.get(i).from != uid) n++;
        return n;
    }

    /** profile: reads city and gender; with city (or address) / gender fields the owner saves them. */
    private Object profile(Map<String, String> f, User a) {
        User u = user(f.get("uid"));
        if (u == null) return st(0, "用户不存在");
        boolean save = f.containsKey("city") || f.containsKey("address") || f.containsKey("gender");
        if (save) {
            if (a == null || a.uid != u.uid) return st(-100, "请先登录");
            if (f.containsKey("city") || f.containsKey("address")) u.city = s(f.containsKey("city") ? f.get("city") : f.get("address"));
            if (f.containsKey("gender")) u.gender = String.valueOf(Math.max(0, Math.min(2, num(f.get("gender")))));
        }
        return m("status", 1, "address", u.city.isEmpty() ? "未知" : u.city, "gender", num(u.gender));
    }

    private Object avatar(Multipart.Part file, User a) {
        if (a == null || file == null || file.data.length == 0) return m("image_upload", "failed", "status", 0);
        a.avatar = file.data;
        return m("image_upload", "ok", "status", 1, "avatar_url_middle", avatarUrl(a.uid));
    }

    private Object travelDiary(Map<String, String> f, User a) {
        int viewer = id(a), type = num(f.get("type"));
        User u = user(f.get("uid"));
        Predicate<Diary> p;
        if (type == 3) {
            int owner = num(f.get("uid"));
            p = d -> d.uid == owner;
        } else if (type == 2) {
            p = d -> u != null && (u.follows.contains(d.uid) || d.uid == u.uid);
        } else if (type == 5 && !s(f.get("tag_id")).isEmpty()) {
            int tag = num(f.get("tag_id"));
            p = d -> d.type != null && tagIds.get(d.type) != null && tagIds.get(d.type) == tag;
        } else if (type == 5) {
            p = d -> d.pic != null;
        } else {
            p = d -> true;
        }
        return diaryList(diariesNewest(p.and(d -> visible(d, viewer))), f.get("page"));
    }

    private static boolean coord(String v, double max) {
        try {
            double x = Double.parseDouble(s(v));
            return !Double.isNaN(x) && Math.abs(x) <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Object diary(Map<String, String> f, Multipart.Part image, User a) {
        if (a == null) return st(-100, "请先登录");
        String content = f.get("content") == null ? "" : f.get("content"), datetime = s(f.get("datetime"));
        if (content.trim().isEmpty() && image == null) return st(0, "内容不能为空");
        String lat = f.get("lat"), lon = f.get("lon");
        boolean located = lat != null && lon != null;
        if (located && (!coord(lat, 90) || !coord(lon, 180))) return st(-3, "坐标有误");
        for (Diary d : diaries.values())
            if (d.uid == a.uid && d.content.equals(content) && d.datetime.equals(datetime)) return st(-2, "内容重复");
        Travel t = travels.get(num(f.get("oid")));
        Diary d = new Diary();
        d.id = next();
        d.uid = a.uid;
        d.oid = t != null && t.uid == a.uid ? t.oid : 0;
        d.content = content;
        d.type = s(f.get("type")).isEmpty() ? null : s(f.get("type"));
        d.datetime = datetime;
        d.createAt = display(datetime);
        if (located) {
            d.lat = s(lat);
            d.lon = s(lon);
        }
        d.address = s(f.get("address"));
        if (image != null && image.data.length > 0) d.pic = storePicture("diary", image.data);
        diaries.put(d.id, d);
        if (d.type != null) tagIds.putIfAbsent(d.type, tagIds.size() + 1);
        if (place(d.address) != null) placeIds.putIfAbsent(place(d.address), placeIds.size() + 1);
        return m("status", 1, "id", "" + d.id);
    }

    /** Stores the original and a display copy at most 616 px wide, recording the copy's size. */
    Pic storePicture(String kind, byte[] data) {
        String base = "/data/attachment/" + kind + "/" + next();
        files.put(base + ".jpg", data);
        Pic p = new Pic();
        p.org = SITE + base + ".jpg";
        p.p616 = p.org;
        int[] size = new int[2];
        byte[] copy = Images.displayCopy(data, 616, size);
        if (copy != null) {
            files.put(base + "_616.jpg", copy);
            p.p616 = SITE + base + "_616.jpg";
            p.w = size[0];
            p.h = size[1];
        }
        return p;
    }

    private Object updateContent(Map<String, String> f, User a) {
        if (a == null) return st(-100, "请先登录");
        Diary d = diaries.get(num(f.get("did")));
        if (d == null || d.uid != a.uid) return st(0, "笔记不存在");
        if (f.get("content") != null) d.content = f.get("content");
        if (f.get("address") != null) {
            d.address = s(f.get("address"));
            if (place(d.address) != null) placeIds.putIfAbsent(place(d.address), placeIds.size() + 1);
        }
        return st(1, null);
    }

    private Object delDiary(Map<String, String> f, User a) {
        if (a == null) return st(-100, "请先登录");
        Diary d = diaries.get(num(f.get("message_id")));
        if (d == null || d.uid != a.uid) return st(0, "笔记不存在或无权删除");
        diaries.remove(d.id);
        comments.values().removeIf(c -> c.did == d.id);
        return st(1, null);
    }

    private Object report(Map<String, String> f, User a) {
        if (a == null) return st(-100, "请先登录");
        if (!diaries.containsKey(num(f.get("note_id")))) return st("0", "笔记不存在");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("reporter", "" + a.uid);
        r.put("author", s(f.get("uid")));
        r.put("note_id", s(f.get("note_id")));
        r.put("tag", s(f.get("tag")));
        r.put("time", now("yyyy-MM-dd HH:mm:ss"));
        reports.add(r);
        return st("1", null);
    }

    private Object comment(Map<String, String> f, User a) {
        if (a == null) return st(-100, "请先登录");
        Diary d = diaries.get(num(f.get("did")));
        String content = s(f.get("content")), by = s(f.get("commentbyauthor"));
        if (d == null) return st(0, "笔记已删除");
        if (content.isEmpty()) return st(0, "内容不能为空");
        Comment c = new Comment();
        c.id = next();
        c.did = d.id;
        c.uid = a.uid;
        c.message = by.isEmpty() ? content : "回复" + by + ":" + content;
        c.dateline = now("yyyy-MM-dd HH:mm");
        comments.put(c.id, c);
        User target = by.isEmpty() ? null : byName(by), owner = users.get(d.uid);
        if (target != null && target.uid != a.uid) notify(target, a, d, content, s(f.get("commentbycontent")), "1", c.dateline);
        if (owner != null && owner.uid != a.uid && (target == null || target.uid != owner.uid))
            notify(owner, a, d, content, d.content, "0", c.dateline);
        return st(1, null);
    }

    private void notify(User to, User from, Diary d, String note, String byContent, String type, String at) {
        Notice n = new Notice();
        n.to = to.uid;
        n.from = from.uid;
        n.did = d.id;
        n.note = note;
        n.byContent = byContent;
        n.byAuthorId = to.uid;
        n.byAuthor = to.name;
        n.type = type;
        n.dateline = at;
        notices.add(n);
    }

    private Object notices(Map<String, String> f, User a) {
        if (a == null || a.uid != num(f.get("uid"))) return m("count", 0, "origin", m());
        List<Notice> mine = notices.stream().filter(n -> n.to == a.uid).collect(Collectors.toList());
        Collections.reverse(mine);
        List<Notice> rows = page(mine, f.get("page"));
        mine.forEach(n -> n.read = true);
        Map<String, Object> origin = new LinkedHashMap<>();
        for (Notice n : rows)
            origin.put("n" + (origin.size() + (Math.max(1, num(f.get("page"))) - 1) * PAGE), m("did", "" + n.did,
                    "uid", "" + n.from, "author", name(n.from), "avatar_url", avatarUrl(n.from), "dateline", n.dateline,
                    "note", n.note, "commentbycontent", n.byContent, "commentbyauthorid", "" + n.byAuthorId,
                    "commentbyauthor", n.byAuthor, "commenttype", n.type, "commentexist", diaries.containsKey(n.did) ? "1" : "0",
                    "from_site", "0"));
        return m("count", mine.size(), "origin", origin);
    }

    private Object follow(Map<String, String> f, User a, boolean add) {
        if (a == null) return st(-100, "请先登录");
        User t = user(f.get(add ? "add_uid" : "remove_uid"));
        if (t == null) return st(0, "用户不存在");
        if (t.uid == a.uid) return st(-1, "不能关注自己");
        if (add ? !a.follows.add(t.uid) : !a.follows.remove(t.uid)) return st(-2, add ? "已经关注" : "没有关注");
        return st(1, null);
    }

    /** Square lists come whole on page 1 (the app sizes them from the latest page only). */
    private static boolean firstPage(Map<String, String> f) {
        return Math.max(1, num(f.get("page"))) == 1;
    }

    private Object experts(Map<String, String> f, User a) {
        User v = user(f.get("uid"));
        int viewer = v == null ? id(a) : v.uid;
        List<Object> rows = new ArrayList<>();
        Set<Integer> done = new LinkedHashSet<>();
        for (Diary d : diariesNewest(d -> visible(d, viewer))) {
            if (!firstPage(f) || !done.add(d.uid)) continue;
            User u = users.get(d.uid);
            List<Diary> own = diariesNewest(x -> x.uid == u.uid && visible(x, viewer));
            Diary note = own.stream().filter(x -> x.pic != null && x.pic.w > 0).findFirst().orElse(d);
            boolean pic = note.pic != null && note.pic.w > 0;
            rows.add(m("uid", "" + u.uid, "username", u.name, "avatar_url", avatarUrl(u.uid),
                    "is_follow", v != null && v.follows.contains(u.uid) ? "1" : "0",
                    "travel_cnt", "" + travels.values().stream().filter(t -> t.uid == u.uid && (!isPrivate(t) || t.uid == viewer)).count(),
                    "note_cnt", "" + own.size(),
                    "note", m("id", "" + note.id, "pic", pic ? note.pic.p616 : DEFAULT_COVER,
                            "pic_w", "" + (pic ? note.pic.w : Images.COVER_W), "pic_h", "" + (pic ? note.pic.h : Images.COVER_H),
                            "content", s(note.content), "create_at", note.createAt)));
        }
        return m("users", rows);
    }

    private Object tags(Map<String, String> f, User a) {
        int viewer = id(a);
        List<Object> tops = new ArrayList<>(), tags = new ArrayList<>();
        if (firstPage(f)) {
            List<Travel> rec = travels.values().stream().filter(this::recommended).collect(Collectors.toList());
            Collections.reverse(rec);
            for (Travel t : rec.subList(0, Math.min(5, rec.size())))
                tops.add(m("title", t.name, "cover", cover(t).p616, "recommend_url", SITE + "/travel_view_detail-" + t.oid + "-1.html"));
            for (Map.Entry<String, Integer> e : tagIds.entrySet()) {
                List<Diary> list = diariesNewest(d -> e.getKey().equals(d.type) && visible(d, viewer));
                if (list.isEmpty()) continue;
                Diary pic = list.stream().filter(d -> d.pic != null).findFirst().orElse(null);
                tags.add(m("tag_id", "" + e.getValue(), "tag_title", e.getKey(),
                        "cover", pic == null ? DEFAULT_COVER : pic.pic.p616, "color", ""));
            }
        }
        return m("tops", tops, "tags", tags);
    }

    private Object destinations(Map<String, String> f, User a) {
        int viewer = id(a);
        List<Object> rows = new ArrayList<>();
        if (firstPage(f))
            for (Map.Entry<String, Integer> e : placeIds.entrySet()) {
                List<Diary> list = diariesNewest(d -> e.getKey().equals(place(d.address)) && visible(d, viewer));
                if (list.isEmpty()) continue;
                Diary pic = list.stream().filter(d -> d.pic != null).findFirst().orElse(null);
                rows.add(m("m_id", "" + e.getValue(), "m_title", e.getKey(), "notes_num", "" + list.size(),
                        "pic", pic == null ? DEFAULT_COVER : pic.pic.p616));
            }
        return m("mdd", rows);
    }

    private Object createTravel(Map<String, String> f, User a) {
        if (a == null) return st(-100, "请先登录");
        String name = s(f.get("orgName")), start = s(f.get("start_date")), end = s(f.get("end_date"));
        if (name.isEmpty()) return st(0, "请填写旅行名称");
        if (!end.isEmpty() && end.compareTo(start) < 0) return st(0, "结束日期不能早于开始日期");
        Travel t = new Travel();
        t.oid = next();
        t.uid = a.uid;
        t.name = name;
        t.type = s(f.get("type"));
        t.start = start.length() > 10 ? start.substring(0, 10) : start;
        t.end = end.length() > 10 ? end.substring(0, 10) : end;
        t.priv = "1".equals(s(f.get("status"))) ? "1" : "0";
        t.cdate = now("yyyy-MM-dd HH:mm");
        travels.put(t.oid, t);
        return st(t.oid, null);
    }

    private Object modTravel(Map<String, String> f, Multipart.Part image, User a) {
        if (a == null) return st(-100, "请先登录");
        Travel t = travels.get(num(f.get("oid")));
        if (t == null || t.uid != a.uid) return st(0, "旅行不存在");
        if (!s(f.get("name")).isEmpty()) t.name = s(f.get("name"));
        if (f.get("summary") != null) t.summary = s(f.get("summary"));
        if (f.get("status") != null) t.priv = "1".equals(s(f.get("status"))) ? "1" : "0";
        if (image != null && image.data.length > 0) t.cover = storePicture("cover", image.data);
        return st(1, null);
    }

    private Object travelDetail(Map<String, String> f, User a) {
        Travel t = travels.get(num(f.get("oid")));
        if (t == null || isPrivate(t) && t.uid != id(a)) return st("0", "旅行不存在");
        if (Math.max(1, num(f.get("page"))) == 1) t.views++;
        Map<String, Object> row = travelRow(t);
        Map<String, Object> organize = m("oid", row.get("oid"), "name", t.name, "uid", "" + t.uid,
                "is_private", row.get("is_private"), "organizer", row.get("organizer"), "start_date", row.get("start_date"),
                "end_date", row.get("end_date"), "cover", row.get("pic"), "cover_w", row.get("pic_w"), "cover_h", row.get("pic_h"),
                "views", row.get("views"), "likes", row.get("likes"), "comments", row.get("comments"),
                "summary", t.summary, "days", row.get("days"), "diary_count", row.get("diary_count"));
        Map<String, Object> r = m("status", "1", "organize", organize);
        List<Diary> list = page(travelDiaries(t), f.get("page"));
        if (!list.isEmpty()) {
            Map<String, Object> days = new LinkedHashMap<>();
            for (Diary d : list) {
                String day = d.createAt.substring(0, Math.min(10, d.createAt.length()));
                @SuppressWarnings("unchecked")
                Map<String, Object> detail = (Map<String, Object>) ((Map<String, Object>) days
                        .computeIfAbsent(day, k -> m("date", k, "detail", new LinkedHashMap<String, Object>()))).get("detail");
                detail.put("" + d.id, diaryRow(d));
            }
            r.put("diarys", m("diary", days));
        }
        return r;
    }

    private Object sendMsg(Map<String, String> f, User a) {
        if (a == null) return st(-100, "请先登录");
        User to = byName(f.get("tousername"));
        String text = s(f.get("message"));
        if (to == null) return st(0, "用户不存在");
        if (to.uid == a.uid) return st(-1, "不能给自己发私信");
        if (text.isEmpty()) return st(0, "内容不能为空");
        Conv c = convs.values().stream().filter(x -> x.a == a.uid && x.b == to.uid || x.a == to.uid && x.b == a.uid)
                .findFirst().orElse(null);
        if (c == null) {
            c = new Conv();
            c.plid = next();
            c.a = a.uid;
            c.b = to.uid;
            convs.put(c.plid, c);
        }
        Msg msg = new Msg();
        msg.from = a.uid;
        msg.text = text;
        msg.at = now("yyyy-MM-dd HH:mm");
        c.msgs.add(msg);
        c.last = next();
        c.seen.put(a.uid, c.msgs.size());
        return st(1, null);
    }

    private Object conversations(Map<String, String> f, User a) {
        if (a == null || a.uid != num(f.get("uid"))) return m("pms_num", 0, "pms", m());
        List<Conv> mine = convs.values().stream().filter(c -> c.a == a.uid || c.b == a.uid)
                .sorted(Comparator.comparingLong((Conv c) -> c.last).reversed()).collect(Collectors.toList());
        mine.forEach(c -> c.seen.put(a.uid, c.msgs.size()));
        return m("pms_num", mine.size(), "pms", keyed(page(mine, f.get("page")), c -> "" + c.plid, c -> {
            Msg last = c.msgs.get(c.msgs.size() - 1);
            int other = c.a == a.uid ? c.b : c.a;
            return m("plid", "" + c.plid, "authorid", "" + last.from, "by_username", name(last.from),
                    "to_uid", "" + other, "to_username", name(other), "avatar_url", avatarUrl(other),
                    "message", last.text, "create_at", last.at, "pmnum", "" + c.msgs.size());
        }));
    }

    private Object thread(Map<String, String> f, User a) {
        Conv c = convs.get(num(f.get("plid")));
        if (c == null || a == null || c.a != a.uid && c.b != a.uid) return st(0, "无权查看");
        Map<String, Object> pm = new LinkedHashMap<>();
        if (Math.max(1, num(f.get("page"))) == 1)
            for (Msg msg : c.msgs)
                pm.put("" + (pm.size() + 1), m("authorid", "" + msg.from, "authorname", name(msg.from), "message", msg.text,
                        "avatar_url", avatarUrl(msg.from), "create_at", msg.at));
        c.seen.put(a.uid, c.msgs.size());
        return m("status", 1, "pm_msg", pm);
    }

    // ---------------------------------------------------------------- web pages (WebView only)

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    String routePage(int oid) {
        Travel t = travels.get(oid);
        if (t == null) return null;
        StringBuilder b = new StringBuilder("<ol>");
        for (Diary d : travelDiaries(t))
            if (d.lat != null) b.append("<li>").append(esc(d.createAt)).append(" ").append(esc(d.address)).append(" (")
                    .append(esc(d.lat)).append(", ").append(esc(d.lon)).append(")<br>").append(esc(d.content)).append("</li>");
        return html(t.name, b.append("</ol>").toString().replace("<ol></ol>", "<p>没有路线</p>"));
    }

    String travelPage(int oid) {
        Travel t = travels.get(oid);
        if (t == null || isPrivate(t)) return null;
        StringBuilder b = new StringBuilder("<p>" + esc(name(t.uid)) + " | " + esc(t.start) + " | " + days(t) + "天</p><p>"
                + esc(t.summary) + "</p>");
        for (Diary d : travelDiaries(t)) b.append(diaryHtml(d));
        return html(t.name, b.toString());
    }

    String diaryPage(int did) {
        Diary d = diaries.get(did);
        return d == null || !visible(d, 0) ? null : html(name(d.uid), diaryHtml(d));
    }

    private String diaryHtml(Diary d) {
        return "<div><p>" + esc(d.createAt) + " " + esc(d.address) + "</p>"
                + (d.pic == null ? "" : "<img style=\"max-width:100%\" src=\"" + d.pic.p616 + "\">")
                + "<p>" + esc(d.content) + "</p></div>";
    }

    String activitiesPage() {
        StringBuilder b = new StringBuilder("<ul>");
        List<Travel> rec = travels.values().stream().filter(this::recommended).collect(Collectors.toList());
        Collections.reverse(rec);
        for (Travel t : rec)
            b.append("<li><a href=\"").append(SITE).append("/travel_view_detail-").append(t.oid).append("-1.html\">")
                    .append(esc(t.name)).append("</a> ").append(esc(name(t.uid))).append("</li>");
        return html("官方活动", rec.isEmpty() ? "<p>暂无活动</p>" : b.append("</ul>").toString());
    }
}
