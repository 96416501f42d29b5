// Stand-in for the app's REST server (/niai/, header token_niai), its OSS upload host and the IM relay; data kept in memory.
// Run: java stubs/server/stubserver/StubServer.java [port]  (default 9091). App settings: -Dapp.server=http://127.0.0.1:9091/niai/ -Dapp.oss=http://127.0.0.1:9091
// IM relay: POST /niai/im/login (user, password) -> status 200 if the user id exists, else 404; POST /niai/im/send (from, to, body)
// keeps {from,to,body,time} for `to`; GET /niai/im/poll?user=<id> returns and removes that user's messages as a JSON array.
// OSS: PUT /<key> (the SDK leaves the bucket out for an IP endpoint) stores the bytes, GET /<bucket>/<key> serves them. Tests: start(port), payOrder(no), lastOrder(), giveBalance(userId, money).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    interface H { Object run(Req r) throws Exception; }

    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    static class Req {
        final Map<String, String> f; final int uid;
        Req(Map<String, String> f, int uid) { this.f = f; this.uid = uid; }
        String s(String k) { return f.getOrDefault(k, ""); }
        int i(String k) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return 0; } }
        double d(String k) { try { return Double.parseDouble(s(k).trim()); } catch (NumberFormatException e) { return 0; } }
        int page() { return Math.max(1, i("page")); }
        int limit() { return i("limit") > 0 ? i("limit") : 10; }
    }

    static class Order {
        final String no; final Runnable effect; boolean paid;
        Order(String no, Runnable effect) { this.no = no; this.effect = effect; }
    }

    static final Map<String, H> routes = new HashMap<>();
    static final Set<String> open = new HashSet<>(Arrays.asList("user/send_code", "user/login", "user/login_by_third", "user/register",
            "user/forget_password", "user/getProtocol", "static/version.json", "category/list", "setting/error", "im/send", "im/poll", "im/login"));
    static final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, Set<Integer>> seen = new HashMap<>();
    static final Map<String, Long> likes = new LinkedHashMap<>(), supers = new LinkedHashMap<>(), collects = new LinkedHashMap<>(), praises = new LinkedHashMap<>();
    static final List<Map<String, Object>> relations = new ArrayList<>(), requests = new ArrayList<>(), notices = new ArrayList<>(), bills = new ArrayList<>(),
            withdrawals = new ArrayList<>(), comments = new ArrayList<>(), rewards = new ArrayList<>(), packets = new ArrayList<>(), reports = new ArrayList<>();
    static final Map<Integer, Map<String, Object>> posts = new LinkedHashMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Map<String, List<Map<String, Object>>> mailbox = new HashMap<>();
    static final Map<String, String> imDevices = new HashMap<>(); // IM user -> the device that signed in last
    static final Map<String, byte[]> files = new HashMap<>();
    static final Random rnd = new Random();
    static int nextId = 1000;
    static final long DAY = 86400000L;
    static final Set<String> numeric = new HashSet<>(Arrays.asList("sex", "voiceSignDuration", "autoPassChat", "matchSex", "matchRange", "matchAgeMin", "matchAgeMax"));
    static final Set<String> decimal = new HashSet<>(Arrays.asList("lon", "lat", "matchLon", "matchLat", "likePrice"));
    static final Set<String> editable = new HashSet<>(Arrays.asList("headIcon", "pictureWall", "tagId", "voiceSign", "voiceSignDuration", "birthdayStr",
            "constellation", "professionId", "work", "address", "sign", "lon", "lat", "localCity", "nickname", "sex", "likePrice", "autoPassChat",
            "matchSex", "matchLocalCity", "matchLon", "matchLat", "matchRange", "matchAgeMin", "matchAgeMax"));
    static final String[][] categories = {
            {"骚扰广告", "色情低俗", "欺诈骗钱", "冒充他人", "其他"}, {"生活", "旅行", "美食", "运动"},
            {"互联网", "金融", "教育", "医疗", "学生", "其他"}, {"运动达人", "吃货", "电影", "音乐", "宅", "旅行"}};
    static final String[] protocols = {"用户服务协议：使用本应用即表示同意遵守平台规则，文明交友，不得发布违法或骚扰信息。",
            "隐私政策：我们只收集提供服务所需的信息（手机号、资料、位置），不会向第三方出售您的个人信息。",
            "规则介绍：喜欢对方后可付费发起恋爱聊天，对方同意后建立恋人关系，到期可续聊。"};
    static final Object[][] gifts = {{1, "玫瑰", 0, 1.0}, {2, "爱心", 10, 10.0}, {3, "钻戒", 520, 520.0}, {4, "跑车", 1314, 1314.0}};
    static final Object[][] vips = {{1, 1, 30.0, 30.0, 0.0}, {2, 3, 78.0, 26.0, 12.0}, {3, 12, 258.0, 21.5, 102.0}};
    static final double[] packetMoney = {5.2, 13.14, 52.0};

    // ---------- JSON ----------
    static String json(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

    static void write(StringBuilder b, Object o) {
        if (o == null) b.append("null");
        else if (o instanceof Map) {
            b.append('{'); String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { b.append(sep); write(b, String.valueOf(e.getKey())); b.append(':'); write(b, e.getValue()); sep = ","; }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('['); String sep = "";
            for (Object x : (Collection<?>) o) { b.append(sep); write(b, x); sep = ","; }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------- helpers ----------
    static int id() { return ++nextId; }
    static long now() { return System.currentTimeMillis(); }
    static Fail fail(String msg) { return new Fail(400, msg); }

    static Map<String, Object> user(int id) {
        Map<String, Object> u = users.get(id);
        if (u == null) throw fail("该用户不存在");
        return u;
    }

    static double num(Map<String, Object> m, String k) { Object v = m.get(k); return v instanceof Number ? ((Number) v).doubleValue() : 0; }
    static int inum(Map<String, Object> m, String k) { return (int) num(m, k); }
    static String str(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? "" : v.toString(); }
    static boolean vip(Map<String, Object> u) { return num(u, "vipEnd") > now(); }

    static Map<String, Object> newUser(String phone) {
        int id = id();
        Map<String, Object> u = map("id", id, "username", String.valueOf(100000 + id), "phone", phone, "nickname", "", "headIcon", "", "sex", 0,
                "likePrice", 20.0, "autoPassChat", 0, "balance", 0.0, "heart", 0.0, "superNum", 3, "isHasBaseInfo", 0, "createTime", now(),
                "matchRange", 100, "matchAgeMin", 12, "matchAgeMax", 60);
        users.put(id, u);
        return u;
    }

    static Map<String, Object> login(Map<String, Object> u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, inum(u, "id"));
        return map("token", token, "userId", u.get("id"), "phone", u.get("phone"), "isHasBaseInfo", u.get("isHasBaseInfo"));
    }

    static void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw fail("验证码错误");
        codes.remove(phone);
    }

    static Map<String, Object> byPhone(String phone) {
        for (Map<String, Object> u : users.values()) if (!phone.isEmpty() && phone.equals(u.get("phone"))) return u;
        return null;
    }

    static String key(Object... p) { return Arrays.stream(p).map(String::valueOf).collect(Collectors.joining(":")); }

    static int superState(int me, int him) {
        boolean mine = supers.containsKey(key(me, him)), his = supers.containsKey(key(him, me));
        return mine && his ? 5 : mine ? 3 : his ? 4 : -1;
    }

    static Map<String, Object> relation(int a, int b) {
        for (Map<String, Object> r : relations)
            if ((inum(r, "a") == a && inum(r, "b") == b) || (inum(r, "a") == b && inum(r, "b") == a)) return r;
        return null;
    }

    static double intimacy(int a, int b) {
        double sum = 0;
        for (Map<String, Object> g : rewards)
            if (inum(g, "status") == 1 && ((inum(g, "from") == a && inum(g, "to") == b) || (inum(g, "from") == b && inum(g, "to") == a))) sum += num(g, "intimacy");
        return sum;
    }

    static List<String> names(String ids, int type) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(ids);
        while (m.find()) { int i = Integer.parseInt(m.group()) - 1; if (i >= 0 && i < categories[type].length) out.add(categories[type][i]); }
        return out;
    }

    static int age(Map<String, Object> u) {
        String b = str(u, "birthdayStr");
        if (!b.matches("\\d{4}.*")) return 0;
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4));
        String today = String.format(Locale.ROOT, "-%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        return b.length() >= 10 && today.compareTo(b.substring(4, 10)) < 0 ? years - 1 : years;
    }

    static double distance(Map<String, Object> a, Map<String, Object> b) {
        if (a == null || num(a, "lat") == 0 || num(b, "lat") == 0) return 0;
        double la1 = Math.toRadians(num(a, "lat")), la2 = Math.toRadians(num(b, "lat")), dl = Math.toRadians(num(b, "lon") - num(a, "lon"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static Map<String, Object> person(int viewer, int id) {
        Map<String, Object> u = user(id), me = users.get(viewer);
        Map<String, Object> p = new LinkedHashMap<>(u);
        p.keySet().removeAll(Arrays.asList("phone", "password", "third", "vipEnd", "vipStart", "vipLevel", "vipNo", "createTime"));
        if (viewer != id) p.keySet().removeAll(Arrays.asList("balance", "heart", "superNum"));
        p.put("age", age(u));
        p.put("distance", distance(me, u));
        p.put("birthday", str(u, "birthdayStr"));
        p.put("vipStatus", vip(u) ? 1 : 0);
        p.put("vipInfo", map("level", u.getOrDefault("vipLevel", 0), "no", str(u, "vipNo"), "endTime", u.getOrDefault("vipEnd", 0L), "createTime", u.getOrDefault("vipStart", 0L)));
        List<String> tags = new ArrayList<>(); // tagId: the app's tags as a JSON array of names
        for (Matcher t = Pattern.compile("\"([^\"]*)\"").matcher(str(u, "tagId")); t.find(); ) tags.add(t.group(1));
        p.put("tagNameList", tags);
        List<String> prof = names(str(u, "professionId"), 2);
        p.put("professionName", prof.isEmpty() ? "" : prof.get(0));
        List<String> photos = new ArrayList<>();
        for (Map<String, Object> post : posts.values())
            if (inum(post, "userId") == id) for (String s : str(post, "photo").split(",")) if (!s.isEmpty() && photos.size() < 4) photos.add(s);
        p.put("informationPhoto", photos);
        Map<String, Object> rel = relation(viewer, id);
        p.put("isChat", rel == null ? -1 : num(rel, "endTime") > now() ? 2 : 1);
        p.put("isLike", superState(viewer, id));
        p.put("isCare", likes.containsKey(key(viewer, id)) ? 1 : 0);
        p.put("intimacy", (int) intimacy(viewer, id));
        p.put("surplusIntimacy", Math.max(0, 1000 - (int) intimacy(viewer, id)));
        return p;
    }

    static Map<String, Object> page(List<?> all, Req r) {
        int from = Math.min(all.size(), (r.page() - 1) * r.limit()), to = Math.min(all.size(), from + r.limit());
        return map("isLastPage", to >= all.size(), "list", new ArrayList<>(all.subList(from, to)));
    }

    static void bill(int uid, int entryType, String description, double money, Object target) {
        bills.add(0, map("id", id(), "userId", uid, "entryType", entryType, "description", description, "money", money, "createTime", now(), "status", 1, "target", target));
    }

    static void notice(int uid, String title, String content) {
        notices.add(0, map("id", id(), "userId", uid, "title", title, "content", content, "createTime", now()));
    }

    /** Pays from the balance (pay 2 or 8) when it covers the amount, else creates an unpaid order and returns its order string. */
    static Object pay(Req r, String kind, double amount, Runnable effect) {
        Map<String, Object> u = user(r.uid);
        int way = r.i("pay");
        if (way == 2 || way == 8) {
            if ("recharge".equals(kind)) throw fail("请选择支付方式");
            if (num(u, "balance") < amount) throw fail("余额不足");
            u.put("balance", num(u, "balance") - amount);
            bill(r.uid, 6, kind, -amount, "");
            effect.run();
            return null;
        }
        Order o = new Order("NIAI" + now() + rnd.nextInt(1000), effect);
        orders.put(o.no, o);
        String amt = String.format("%.2f", amount);
        return way == 1 || way == 6 ? json(map("appid", "stub", "partnerid", "stub", "prepayid", o.no, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(rnd.nextLong()), "timestamp", String.valueOf(now() / 1000), "sign", "unsigned"))
                : "out_trade_no=" + o.no + "&total_amount=" + amt + "&subject=" + kind;
    }

    /** Test hook: marks an order paid and applies it (a recharge adds to the balance). */
    public static synchronized void payOrder(String no) {
        Order o = orders.get(no);
        if (o == null || o.paid) return;
        o.paid = true;
        o.effect.run();
    }

    /** Test hook: the sign-in code last sent to a phone (the console shows it to a person). */
    public static synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public static synchronized String lastOrder() {
        String last = null;
        for (String k : orders.keySet()) last = k;
        return last;
    }

    /** Test hook: gives a user balance through a paid recharge order. */
    public static synchronized void giveBalance(int userId, double money) {
        Order o = new Order("TEST" + id(), recharge(userId, money));
        orders.put(o.no, o);
        payOrder(o.no);
    }

    /** Test hook: what reportAdd and feedback received. */
    public static synchronized List<Map<String, Object>> reports() { return new ArrayList<>(reports); }
    /** Test hook: lets the chat time between two users run out. */
    public static synchronized void endChat(int a, int b) { relation(a, b).put("endTime", now() - 1); }

    static Runnable recharge(int uid, double money) {
        return () -> { Map<String, Object> u = user(uid); u.put("balance", num(u, "balance") + money); bill(uid, 5, "充值爱币", money, ""); };
    }

    static Map<String, Object> post(int viewer, Map<String, Object> p) {
        int pid = inum(p, "id");
        Map<String, Object> d = new LinkedHashMap<>(p);
        d.put("userInfo", person(viewer, inum(p, "userId")));
        List<Map<String, Object>> pr = new ArrayList<>();
        for (String k : praises.keySet()) if (k.endsWith(":" + pid)) pr.add(person(viewer, Integer.parseInt(k.split(":")[0])));
        List<Map<String, Object>> cs = postComments(viewer, pid);
        d.put("isPraise", praises.containsKey(key(viewer, pid)) ? 1 : 0);
        d.put("praiseNum", String.valueOf(pr.size()));
        d.put("praiseList", pr);
        d.put("commentNum", String.valueOf(cs.size()));
        d.put("forwardNum", "0");
        d.put("commentList", cs.subList(0, Math.min(5, cs.size())));
        d.put("isHasMore", cs.size() > 5 ? 1 : 0);
        return d;
    }

    static List<Map<String, Object>> postComments(int viewer, int pid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : comments) if (inum(c, "objectId") == pid) out.add(comment(viewer, c));
        return out;
    }

    static Map<String, Object> comment(int viewer, Map<String, Object> c) {
        Map<String, Object> d = new LinkedHashMap<>(c);
        d.put("userInfo", person(viewer, inum(c, "userId")));
        if (inum(c, "type") == 1) d.put("replyUserInfo", person(viewer, inum(c, "replyUserId")));
        return d;
    }

    static Map<String, Object> withUser(int viewer, Map<String, Object> row, int other) {
        Map<String, Object> d = new LinkedHashMap<>(row);
        d.put("userInfo", person(viewer, other));
        return d;
    }

    static void relate(int a, int b, int days) {
        Map<String, Object> rel = relation(a, b);
        if (rel == null) relations.add(0, rel = map("id", id(), "a", a, "b", b, "createTime", now(), "endTime", now()));
        rel.put("endTime", Math.max(now(), (long) num(rel, "endTime")) + days * DAY);
    }

    static void approve(Map<String, Object> q, boolean yes) {
        int from = inum(q, "from"), to = inum(q, "to");
        q.put("status", yes ? 2 : 3);
        Map<String, Object> t = user(to), f = user(from);
        if (yes) {
            relate(from, to, inum(q, "days"));
            t.put("heart", num(t, "heart") + num(q, "money"));
            bill(to, 2, "聊天收益", num(q, "money"), "");
            notice(from, "恋爱请求", str(t, "nickname") + "同意了你的恋爱聊天请求");
        } else {
            f.put("balance", num(f, "balance") + num(q, "money"));
            bill(from, 6, "恋爱请求退回", num(q, "money"), "");
            notice(from, "恋爱请求", str(t, "nickname") + "拒绝了你的恋爱聊天请求，爱币已退回");
        }
    }

    // ---------- routes ----------
    static void route(String path, H h) { routes.put(path, h); }

    static {
        route("user/send_code", r -> {
            String phone = r.s("phone");
            if (!phone.matches("\\d{5,15}")) throw fail("手机号格式错误");
            String code = String.format("%06d", rnd.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("code for " + phone + ": " + code);
            return null;
        });
        route("user/login", r -> {
            String phone = r.s("account");
            Map<String, Object> u = byPhone(phone);
            if (r.f.containsKey("code")) {
                checkCode(phone, r.s("code"));
                if (u == null) u = newUser(phone);
            } else if (u == null || !r.s("password").equals(u.get("password"))) throw fail("账号或密码错误");
            return login(u);
        });
        route("user/register", r -> {
            checkCode(r.s("phone"), r.s("code"));
            if (byPhone(r.s("phone")) != null) throw fail("该手机号已注册");
            Map<String, Object> u = newUser(r.s("phone"));
            u.put("password", r.s("password"));
            return login(u);
        });
        route("user/forget_password", r -> {
            checkCode(r.s("phone"), r.s("code"));
            Map<String, Object> u = byPhone(r.s("phone"));
            if (u == null) throw fail("该手机号未注册");
            u.put("password", r.s("password"));
            return login(u);
        });
        route("user/login_by_third", r -> {
            String third = r.i("type") + ":" + r.s("account");
            for (Map<String, Object> u : users.values()) if (third.equals(u.get("third"))) return login(u);
            Map<String, Object> u = newUser("");
            u.put("third", third);
            u.put("nickname", r.s("nickname"));
            u.put("headIcon", r.s("headIcon"));
            return login(u);
        });
        route("user/update_band_phone", r -> {
            Map<String, Object> u = user(r.uid);
            if (r.i("type") == 1) u.put("phone", "");
            else {
                checkCode(r.s("account"), r.s("code"));
                Map<String, Object> other = byPhone(r.s("account"));
                if (other != null && other != u) throw fail("该手机号已绑定其他账号");
                u.put("phone", r.s("account"));
            }
            return login(u);
        });
        route("user/update_info", r -> {
            if (r.i("id") != r.uid) throw fail("无权修改");
            if (r.f.containsKey("likePrice") && r.d("likePrice") < 0) throw fail("价格不能小于0");
            Map<String, Object> u = user(r.uid);
            for (Map.Entry<String, String> e : r.f.entrySet()) {
                String k = e.getKey();
                if (!editable.contains(k)) continue;
                if (k.equals("professionId") && e.getValue().equals("0")) continue; // "0": the profession was not picked, the stored one stays
                u.put(k, numeric.contains(k) ? (Object) r.i(k) : decimal.contains(k) ? (Object) r.d(k) : e.getValue());
            }
            if (r.f.containsKey("sex") && !u.containsKey("matchSex")) u.put("matchSex", 1 - r.i("sex"));
            if (!str(u, "nickname").isEmpty() && !str(u, "headIcon").isEmpty() && !str(u, "birthdayStr").isEmpty()) u.put("isHasBaseInfo", 1);
            return null;
        });
        route("user/info", r -> person(r.uid, r.i("userId") == 0 ? r.uid : r.i("userId")));
        route("user/search", r -> {
            String q = r.s("content").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : users.values())
                if (!q.isEmpty() && inum(u, "id") != r.uid && (str(u, "nickname").contains(q) || str(u, "username").equals(q) || str(u, "id").equals(q)))
                    out.add(person(r.uid, inum(u, "id")));
            return page(out, r);
        });
        route("like/match", r -> {
            Map<String, Object> me = user(r.uid);
            Set<Integer> done = seen.computeIfAbsent(String.valueOf(r.uid), k -> new HashSet<>());
            int min = inum(me, "matchAgeMin"), max = inum(me, "matchAgeMax"), range = inum(me, "matchRange");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                int id = inum(u, "id"), age = age(u);
                if (id == r.uid || done.contains(id) || inum(u, "isHasBaseInfo") == 0 || inum(u, "sex") != inum(me, "matchSex")) continue;
                if ((min > 0 && age < min) || (max > 0 && age > max)) continue;
                if (range > 0 && range <= 90 && distance(me, u) > range * 1000.0) continue;
                out.add(person(r.uid, id));
            }
            out.sort(Comparator.comparing((Map<String, Object> p) -> -(num(users.get(inum(p, "id")), "exposureEnd") > now() ? 2 : 0) - inum(p, "vipStatus")));
            return out.subList(0, Math.min(10, out.size()));
        });
        route("like/like", r -> {
            user(r.i("hisId"));
            seen.computeIfAbsent(String.valueOf(r.uid), k -> new HashSet<>()).add(r.i("hisId"));
            if (r.i("type") == 0) likes.put(key(r.uid, r.i("hisId")), now());
            return map("result", likes.containsKey(key(r.uid, r.i("hisId"))) && likes.containsKey(key(r.i("hisId"), r.uid)) ? 1 : 0);
        });
        route("like/superLove", r -> {
            int him = r.i("hisId");
            user(him);
            Map<String, Object> me = user(r.uid);
            if (supers.remove(key(r.uid, him)) == null) {
                if (inum(me, "superNum") <= 0) throw fail("超级喜欢次数不足");
                me.put("superNum", inum(me, "superNum") - 1);
                supers.put(key(r.uid, him), now());
            }
            return map("result", superState(r.uid, him));
        });
        route("user/add_super_love", r -> { Map<String, Object> u = user(r.uid); u.put("superNum", inum(u, "superNum") + 1); return null; });
        route("like/like_relation", r -> String.valueOf(superState(r.i("userId") == 0 ? r.uid : r.i("userId"), r.i("hisId"))));
        route("like/superLove_list", r -> {
            int target = r.i("hisId") == 0 ? r.uid : r.i("hisId");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Long> e : supers.entrySet()) {
                String[] p = e.getKey().split(":");
                if (Integer.parseInt(p[1]) == target) out.add(0, withUser(r.uid, map("id", Integer.parseInt(p[0]), "createTime", e.getValue()), Integer.parseInt(p[0])));
            }
            return page(out, r);
        });
        route("notice/like_list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Long> e : likes.entrySet()) {
                String[] p = e.getKey().split(":");
                if (Integer.parseInt(p[1]) == r.uid) out.add(0, withUser(r.uid, map("id", Integer.parseInt(p[0]), "createTime", e.getValue()), Integer.parseInt(p[0])));
            }
            return page(out, r);
        });
        route("like/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rel : relations) {
                int a = inum(rel, "a"), b = inum(rel, "b");
                boolean expired = num(rel, "endTime") < now();
                if ((a != r.uid && b != r.uid) || (r.i("status") == 1 && !expired) || (r.i("status") == 2 && expired)) continue;
                out.add(withUser(r.uid, map("id", rel.get("id"), "createTime", rel.get("createTime"), "endTime", rel.get("endTime"), "status", expired ? 1 : 2), a == r.uid ? b : a));
            }
            return page(out, r);
        });
        route("like/del", r -> {
            for (String s : r.s("likeId").split(","))
                relations.removeIf(rel -> relation(r.uid, Integer.parseInt(s.trim())) == rel);
            return null;
        });
        route("notice/list_verify_notice", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> q : requests)
                if (inum(q, "to") == r.uid) out.add(withUser(r.uid, map("id", q.get("id"), "createTime", q.get("createTime"), "status", q.get("status")), inum(q, "from")));
            return page(out, r);
        });
        route("notice/verify_notice", r -> {
            for (Map<String, Object> q : requests)
                if (inum(q, "id") == r.i("likeNoticeId") && inum(q, "to") == r.uid) {
                    if (inum(q, "status") != 1) throw fail("该请求已处理");
                    approve(q, r.i("status") == 1 || r.i("status") == 2);
                    return null;
                }
            throw fail("请求不存在");
        });
        route("notice/page", r -> page(notices.stream().filter(n -> inum(n, "userId") == r.uid).collect(Collectors.toList()), r));
        route("notice/list_user", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            Matcher m = Pattern.compile("\\d+").matcher(r.s("ids"));
            while (m.find()) if (users.containsKey(Integer.parseInt(m.group()))) out.add(person(r.uid, Integer.parseInt(m.group())));
            return out;
        });
        route("information/collect", r -> {
            String k = key(r.uid, r.i("objectType"), r.i("objectId"));
            boolean on = collects.remove(k) == null;
            if (on) collects.put(k, now());
            return map("result", on ? 1 : 0);
        });
        route("information/collectPage", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Long> e : collects.entrySet()) {
                String[] p = e.getKey().split(":");
                int type = Integer.parseInt(p[1]), oid = Integer.parseInt(p[2]);
                if (Integer.parseInt(p[0]) != r.uid || type != r.i("objectType")) continue;
                if (type == 1 && users.containsKey(oid)) out.add(0, withUser(r.uid, map("id", oid, "createTime", e.getValue()), oid));
                if (type == 0 && posts.containsKey(oid)) out.add(0, post(r.uid, posts.get(oid)));
            }
            return page(out, r);
        });
        route("information/getCollectNum", r -> map("collectUserNum", collects.keySet().stream().filter(k -> k.endsWith(":1:" + r.uid)).count()));
        route("information/add", r -> {
            int id = id();
            posts.put(id, map("id", id, "userId", r.uid, "type", r.i("type"), "content", r.s("content"), "photo", r.s("photo"), "url", r.s("url"),
                    "duration", r.i("duration"), "localCity", r.s("localCity"), "lon", r.d("lon"), "lat", r.d("lat"), "createTime", now()));
            return null;
        });
        route("information/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : posts.values()) if (r.i("userId") == 0 || inum(p, "userId") == r.i("userId")) out.add(0, post(r.uid, p));
            return page(out, r);
        });
        route("information/del", r -> {
            Map<String, Object> p = posts.get(r.i("informationId"));
            if (p == null || inum(p, "userId") != r.uid) throw fail("无权删除");
            posts.remove(r.i("informationId"));
            return null;
        });
        route("information/praise", r -> {
            int pid = r.i("objectId");
            if (!posts.containsKey(pid)) throw fail("内容不存在");
            String k = key(r.uid, pid);
            if (praises.remove(k) == null) praises.put(k, now());
            Map<String, Object> d = post(r.uid, posts.get(pid));
            return map("result", d.get("isPraise"), "no", d.get("praiseNum"), "list", d.get("praiseList"));
        });
        route("information/commentPage", r -> page(postComments(r.uid, r.i("informationId")), r));
        route("information/comment", r -> {
            if (!posts.containsKey(r.i("objectId"))) throw fail("内容不存在");
            if (r.s("content").trim().isEmpty()) throw fail("请输入评论内容");
            Map<String, Object> reply = comments.stream().filter(c -> inum(c, "id") == r.i("replyId")).findFirst().orElse(null);
            Map<String, Object> c = map("id", id(), "objectId", r.i("objectId"), "userId", r.uid, "content", r.s("content"), "createTime", now(),
                    "type", reply == null ? 0 : 1, "replyUserId", reply == null ? 0 : reply.get("userId"));
            comments.add(0, c);
            return comment(r.uid, c);
        });
        route("information/commentDel", r -> {
            if (!comments.removeIf(c -> inum(c, "id") == r.i("commentId") && inum(c, "userId") == r.uid)) throw fail("无权删除");
            return null;
        });
        route("category/list", r -> {
            int t = Math.max(0, Math.min(3, r.i("type")));
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < categories[t].length; i++) out.add(map("id", i + 1, "name", categories[t][i]));
            return out;
        });
        route("user/getProtocol", r -> map("content", protocols[Math.max(0, Math.min(2, r.i("type")))]));
        route("static/version.json", r -> map("SoftType", 1, "Version", "1.0", "ForceUpdating", false, "Description", "", "DownloadUrl", "", "CreateTime", ""));
        route("setting/error", r -> { System.out.println("app error: " + r.s("content")); return null; });
        route("user/feedback", r -> {
            if (r.s("content").trim().isEmpty()) throw fail("请输入反馈内容");
            reports.add(map("kind", "feedback", "userId", r.uid, "content", r.s("content"), "picture", r.s("picture")));
            return null;
        });
        route("platform/reportAdd", r -> {
            user(r.i("reportedId"));
            reports.add(map("kind", "report", "userId", r.uid, "reportedId", r.i("reportedId"), "reason", r.s("reason"), "pics", r.s("pics"), "categoryIds", r.s("categoryIds")));
            return null;
        });
        route("user/get_vip", r -> Arrays.stream(vips).map(v -> map("id", v[0], "time", v[1], "price", v[2], "singlePrice", v[3], "extra", v[4])).collect(Collectors.toList()));
        route("user/wallet_bill_list", r -> page(bills.stream().filter(b -> inum(b, "userId") == r.uid && (r.s("entryType").isEmpty() || inum(b, "entryType") == r.i("entryType"))).collect(Collectors.toList()), r));
        route("user/withdraw", r -> {
            Map<String, Object> u = user(r.uid);
            double amount = r.d("heart");
            if (amount < 50) throw fail("最低提现心币不小于50心币");
            if (amount > num(u, "heart")) throw fail("心币不足");
            if (r.s("alipayAccount").isEmpty() || r.s("alipayRealName").isEmpty()) throw fail("请填写支付宝账号和姓名");
            u.put("heart", num(u, "heart") - amount);
            int wid = id();
            withdrawals.add(map("id", wid, "userId", r.uid, "money", amount, "account", r.s("alipayAccount"), "name", r.s("alipayRealName"), "createTime", now(), "updateTime", now() + 3 * DAY, "status", 0, "content", ""));
            bill(r.uid, 1, "心币提现", -amount, String.valueOf(wid));
            bills.get(0).put("status", 0);
            return null;
        });
        route("user/withdrawal_info", r -> withdrawals.stream().filter(w -> str(w, "id").equals(r.s("withdrawalId")) && inum(w, "userId") == r.uid).findFirst().orElseThrow(() -> fail("记录不存在")));
        route("gift/list", r -> map("currencyBalance", num(user(r.uid), "balance"),
                "giftList", Arrays.stream(gifts).map(g -> map("id", g[0], "name", g[1], "url", "", "price", g[2], "intimacy", g[3])).collect(Collectors.toList())));
        route("gift/give_reward_add", r -> {
            Object[] g = Arrays.stream(gifts).filter(x -> (int) x[0] == r.i("giftId")).findFirst().orElseThrow(() -> fail("礼物不存在"));
            int n = Math.max(1, r.i("giftNum"));
            Map<String, Object> u = user(r.uid);
            user(r.i("targetUser"));
            double cost = (int) g[2] * n;
            if (num(u, "balance") < cost) throw fail("爱币不足");
            u.put("balance", num(u, "balance") - cost);
            if (cost > 0) bill(r.uid, 4, "赠送" + g[1], -cost, "");
            int rid = id();
            rewards.add(map("id", rid, "from", r.uid, "to", r.i("targetUser"), "giftId", g[0], "money", cost, "intimacy", (double) g[3] * n, "status", 0));
            return String.valueOf(rid);
        });
        route("gift/give_reward_info", r -> map("status", rewards.stream().filter(g -> inum(g, "id") == r.i("giveRewardId")).findFirst().orElseThrow(() -> fail("礼物不存在")).get("status")));
        route("gift/receive_reward", r -> {
            Map<String, Object> g = rewards.stream().filter(x -> inum(x, "id") == r.i("giveRewardId") && inum(x, "to") == r.uid).findFirst().orElseThrow(() -> fail("礼物不存在"));
            if (inum(g, "status") != 0) throw fail("礼物已领取");
            g.put("status", 1);
            Map<String, Object> u = user(r.uid);
            u.put("heart", num(u, "heart") + num(g, "money"));
            if (num(g, "money") > 0) bill(r.uid, 4, "收到礼物", num(g, "money"), "");
            return null;
        });
        route("platform/redPackageList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < packetMoney.length; i++) out.add(map("id", i + 1, "money", String.valueOf(packetMoney[i]), "drawTime", 300));
            return out;
        });
        route("user/receive_red_package", r -> {
            Map<String, Object> p = packets.stream().filter(x -> inum(x, "id") == r.i("redPacketRecordId")).findFirst().orElseThrow(() -> fail("红包不存在"));
            if (inum(p, "from") == r.uid) throw fail("不能领取自己的红包");
            if (inum(p, "status") != 0) throw fail("红包已被领取");
            p.put("status", 1);
            Map<String, Object> u = user(r.uid);
            u.put("heart", num(u, "heart") + num(p, "money"));
            bill(r.uid, 3, "聊天红包", num(p, "money"), "");
            return null;
        });
        route("payment/recharge_balance", r -> pay(r, "recharge", r.d("money"), recharge(r.uid, r.d("money"))));
        route("payment/recharge_vip", r -> {
            Object[] v = Arrays.stream(vips).filter(x -> (int) x[0] == r.i("vipId")).findFirst().orElseThrow(() -> fail("会员方案不存在"));
            int uid = r.uid;
            return pay(r, "vip", (double) v[2], () -> {
                Map<String, Object> u = user(uid);
                long start = vip(u) ? (long) num(u, "vipEnd") : now();
                if (!vip(u)) u.put("vipStart", now());
                u.put("vipEnd", start + (int) v[1] * 30 * DAY);
                u.put("vipLevel", (int) v[1] >= 12 ? 1 : 0);
                if (str(u, "vipNo").isEmpty()) u.put("vipNo", String.valueOf(10000000 + uid));
            });
        });
        route("payment/pay_update_name", r -> {
            if (r.s("nickname").trim().isEmpty()) throw fail("请输入昵称");
            int uid = r.uid;
            return pay(r, "rename", 10, () -> user(uid).put("nickname", r.s("nickname")));
        });
        route("payment/pay_super_exposure", r -> { int uid = r.uid; return pay(r, "exposure", 20, () -> user(uid).put("exposureEnd", now() + DAY)); });
        route("payment/pay_mutual_very_love", r -> {
            int uid = r.uid, him = r.i("targetId");
            user(him);
            return pay(r, "superLove", 10, () -> supers.put(key(uid, him), now()));
        });
        route("payment/pay_private_chat", r -> {
            int uid = r.uid, him = r.i("targetId");
            user(him);
            return pay(r, "privateChat", 5, () -> bill(him, 2, "私密聊天", 0, String.valueOf(uid)));
        });
        route("payment/pay_like", r -> {
            int uid = r.uid, him = r.i("targetId"), days = Math.max(1, r.i("time"));
            Map<String, Object> t = user(him);
            double money = (r.i("entryType") == 1 ? 10 : num(t, "likePrice")) * days; // entryType 1: from a scanned code, 10 a day
            return pay(r, "like", money, () -> {
                Map<String, Object> q = map("id", id(), "from", uid, "to", him, "days", days, "money", money, "createTime", now(), "status", 1);
                requests.add(0, q);
                if (inum(t, "autoPassChat") == 1) approve(q, true);
            });
        });
        route("payment/pay_continue_chat", r -> {
            int uid = r.uid, him = r.i("targetId"), days = Math.max(1, r.i("time"));
            Map<String, Object> t = user(him);
            double money = num(t, "likePrice") * days;
            return pay(r, "continueChat", money, () -> {
                relate(uid, him, days);
                t.put("heart", num(t, "heart") + money);
                bill(him, 2, "聊天收益", money, "");
            });
        });
        route("payment/pay_red_packet", r -> {
            if (r.i("redPacketId") < 1 || r.i("redPacketId") > packetMoney.length) throw fail("红包不存在");
            int uid = r.uid, rid = id();
            double money = packetMoney[r.i("redPacketId") - 1];
            Object body = pay(r, "redPacket", money, () -> packets.add(map("id", rid, "from", uid, "money", money, "status", 0)));
            return body == null ? null : map("redPacketRecordId", rid, "responseBody", body);
        });
        // IM relay
        route("im/login", r -> {
            if (!users.containsKey(r.i("user"))) throw new Fail(404, "no such user");
            imDevices.put(r.s("user"), r.s("device"));
            return null;
        });
        route("im/send", r -> {
            mailbox.computeIfAbsent(r.s("to"), k -> new ArrayList<>()).add(map("from", r.s("from"), "to", r.s("to"), "body", r.s("body"), "time", now()));
            return null;
        });
    }

    // ---------- HTTP ----------
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = read(ex.getRequestBody());
            if (!path.startsWith("/niai/")) {
                synchronized (StubServer.class) {
                    if (method.equals("PUT")) {
                        // Stores under the path from its last slash on, so objects with the same
                        // final name in different folders overwrite each other; OSS keeps the
                        // whole object key. GET looks up the same suffix and ignores the bucket.
                        files.put(path.substring(path.lastIndexOf('/')), body);
                        // This ETag is a hex hash code, not the MD5 of the content that OSS
                        // returns for a simple upload.
                        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"");
                        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
                        send(ex, 200, "text/plain", new byte[0]);
                    } else if (files.containsKey(path = path.substring(path.lastIndexOf('/')))) send(ex, 200, java.net.URLConnection.guessContentTypeFromName(path) == null ? "application/octet-stream" : java.net.URLConnection.guessContentTypeFromName(path), files.get(path));
                    else send(ex, 404, "text/plain", "not found".getBytes());
                }
                return;
            }
            String name = path.substring(6);
            String out;
            synchronized (StubServer.class) {
                Map<String, String> f = form(ex.getRequestURI().getRawQuery());
                f.putAll(form(new String(body, StandardCharsets.UTF_8)));
                if (name.equals("im/poll")) {
                    String user = f.getOrDefault("user", ""), device = imDevices.get(user);
                    boolean kicked = device != null && !device.equals(f.get("device"));
                    List<Map<String, Object>> msgs = kicked ? null : mailbox.remove(user);
                    send(ex, 200, "application/json; charset=utf-8", (kicked ? "{\"kicked\":1}" : json(msgs == null ? List.of() : msgs)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                H h = routes.get(name);
                Integer uid = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token_niai")));
                if (h == null) out = json(map("status", 404, "msg", "接口不存在"));
                else if (uid == null && !open.contains(name)) out = json(map("status", 401, "msg", "登录失效，请重新登录"));
                else {
                    Object data;
                    try {
                        data = h.run(new Req(f, uid == null ? 0 : uid));
                        out = name.equals("static/version.json") ? json(data) : json(map("status", 200, "msg", "ok", "data", data));
                    } catch (Fail e) {
                        out = json(map("status", e.status, "msg", e.getMessage()));
                    }
                }
            }
            send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static HttpServer start(int port) throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9091;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/niai/");
    }
}
