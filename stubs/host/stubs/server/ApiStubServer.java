/*
 * Stand-in for the app's API server (config/ApiConfig): an in-memory HTTP server on 127.0.0.1 that
 * serves every path the app builds. Replies are HTTP 200 with {"status_code": N, "message": M};
 * 200 carries the payload, any other code the failure: 401 missing or unknown token, 404 unknown
 * id or path, 409 repeated like or sign-in or a taken e-mail, 422 failed check.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiStubServer implements HttpHandler {
    private static final Pattern AT = Pattern.compile("@([\\u4e00-\\u9fa5\\w]+)");
    /** kind -> event types: own item (feed), like, reply, @ in a reply */
    private static final Map<String, String[]> TYPES = new HashMap<>();

    static {
        TYPES.put("article", new String[]{"wenxue_article", "wenxue_article_like", "wenxue_article_reply", "wenxue_article_reply_at"});
        TYPES.put("post", new String[]{"forum_post", "forum_post_like", "forum_reply", null});
        TYPES.put("tweet", new String[]{"tweet", "tweet_like", "tweet_reply", "tweet_reply_at"});
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date d, Type t, JsonSerializationContext c) {
                    return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
                }
            }).create();

    private final Map<String, Long> seq = new HashMap<>();
    private final TreeMap<Long, U> users = new TreeMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, TreeMap<Long, Item>> items = new HashMap<>();
    private final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Long, JsonObject> schools = new LinkedHashMap<>();
    private final List<Rec> follows = new ArrayList<>();
    /** least recent visit first */
    private final List<Rec> visits = new ArrayList<>();
    private final List<Rec> events = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<Long, String> signIns = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastPostTime;

    static class U {
        long id;
        String name, avatar, signature = "", social_type, social_id;
        int gender;
        Date created_at = new Date(), updated_at = created_at;
        transient String email, password;
    }

    /** An article, post or tweet, or a reply to one (kind "article_reply" and so on). */
    static class Item {
        long id, user_id;
        Long article_id, post_id, tweet_id, reply_id, school_id, update_time;
        Integer floor;
        String title, body, body_show, summary, content, cover;
        List<String> pictures;
        JsonArray at_users;
        int like_count, reply_count, view_count;
        Date created_at = new Date(), updated_at = created_at;
        transient String kind;
        transient Long category_id;
        transient Set<Long> likers = new HashSet<>();
        transient List<Item> replies = new ArrayList<>();
    }

    /** A follow, a visit (times) or an event (type, object_id). */
    static class Rec {
        long id, user_id, be_user_id;
        String type;
        Long object_id, times;
        Date created_at = new Date(), updated_at = created_at;
        transient Item obj, reply;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One page: keys strictly between from and to, at most count of them. */
    static class Pager {
        final JsonArray data = new JsonArray();
        final long from, to;
        final int count;
        int matched;

        Pager(Map<String, List<String>> p, String fromKey, String toKey) {
            from = num(p, fromKey, Long.MIN_VALUE);
            to = num(p, toKey, Long.MAX_VALUE);
            count = (int) num(p, "count", Integer.MAX_VALUE);
        }

        boolean take(long key) {
            if (key <= from || key >= to) return false;
            matched++;
            return data.size() < count;
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.addProperty("count", data.size());
            o.addProperty("except_count", matched - data.size());
            return o;
        }
    }

    private ApiStubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (String kind : TYPES.keySet()) items.put(kind, new TreeMap<Long, Item>());
        for (String[] c : Seed.CATEGORIES) {
            JsonObject o = seed(c[0], c[1]);
            o.addProperty("short", c[2]);
            o.addProperty("slug", c[3]);
            categories.put(Long.valueOf(c[0]), o);
        }
        for (String[] s : Seed.SCHOOLS) {
            JsonObject o = seed(s[0], s[1]);
            o.addProperty("introduction", s[2]);
            schools.put(Long.valueOf(s[0]), o);
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x5b9bd5));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        files.put("avatar.png", png.toByteArray());
        http.createContext("/", this);
        http.setExecutor(pool);
    }

    public static ApiStubServer start(int port) throws IOException {
        ApiStubServer server = new ApiStubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String getBaseUrl() {
        return base;
    }

    /** The feedback texts received so far, oldest first. */
    public synchronized List<String> feedback() {
        List<String> l = new ArrayList<>();
        for (JsonObject f : feedback) l.add(f.get("content").getAsString());
        return l;
    }

    public static void main(String[] args) throws IOException {
        ApiStubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
        System.out.println("API stub server at " + server.getBaseUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring(7));
                }
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, URLConnection.guessContentTypeFromName(path), file);
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                JsonElement message;
                synchronized (this) {
                    message = route(ex, body);
                }
                reply.addProperty("status_code", 200);
                reply.add("message", message);
            } catch (Fail f) {
                reply.addProperty("status_code", f.code);
                reply.addProperty("message", f.getMessage());
            } catch (RuntimeException e) {
                reply.addProperty("status_code", 500);
                reply.addProperty("message", String.valueOf(e));
            }
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement route(HttpExchange ex, byte[] body) {
        String[] seg = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        StringBuilder key = new StringBuilder(ex.getRequestMethod());
        long id = 0;
        for (int i = 0; i < seg.length; i++) {
            boolean n = seg[i].matches("\\d{1,18}");
            if (n) id = Long.parseLong(seg[i]);
            key.append(i == 0 ? " " : "/").append(n ? "#" : seg[i]);
        }
        Map<String, List<String>> p = form(ex.getRequestURI().getRawQuery(), new HashMap<String, List<String>>());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.startsWith("multipart/");
        if (!multipart) form(new String(body, StandardCharsets.UTF_8), p);
        U me = caller(ex.getRequestHeaders().getFirst("Authorization"));
        String kind = seg[0];
        switch (key.toString()) {
            case "POST auth/register": return register(p);
            case "POST auth/authenticate": return login(p);
            case "POST auth/social": return social(p);
            case "GET user/#": return user(findUser(id), me);
            case "GET user/#/articles": return index("article", findUser(id), p, me);
            case "GET user/#/posts": return index("post", findUser(id), p, me);
            case "GET user/#/tweets": return index("tweet", findUser(id), p, me);
            case "POST user/#/follow": return follow(findUser(id), need(me));
            case "GET user/#/following": return follows(findUser(id), p, me, false);
            case "GET user/#/followers": return follows(findUser(id), p, me, true);
            case "GET user/#/visitors": return visitors(findUser(id), p, me);
            case "POST user/signin": return signIn(need(me));
            case "POST user/feedback": return feedback(p, need(me), ex.getRemoteAddress().getAddress().getHostAddress());
            case "GET user/events/following": return events(p, need(me), true);
            case "GET user/events/myself": return events(p, need(me), false);
            case "GET article/index": case "GET post/index": case "GET tweet/index": return index(kind, null, p, me);
            case "GET article/#": case "GET post/#": case "GET tweet/#":
                Item it = find(kind, id);
                it.view_count++;
                return item(it, me);
            case "POST article/store": case "POST post/store": case "POST tweet/store": return store(kind, p, need(me));
            case "POST article/#/like": case "POST post/#/like": case "POST tweet/#/like": return like(kind, id, need(me));
            case "POST article/#/comment": case "POST post/#/reply": case "POST tweet/#/reply": return reply(kind, id, p, need(me));
            case "GET article/#/comments": case "GET post/#/replies": case "GET tweet/#/replies": return replies(kind, id, p, me);
            case "GET category/index": return all(categories);
            case "GET school/mine": return all(schools);
            case "POST upload/image": case "POST upload/cover": return upload(seg[1], multipart ? part(body, type) : null, need(me));
            case "GET app/check": return check(ex.getRequestHeaders().getFirst("RuoguAppInfo"));
            default: throw new Fail(404, "no such API: " + key);
        }
    }

    // accounts

    private JsonObject register(Map<String, List<String>> p) {
        String email = one(p, "email"), name = one(p, "name").trim(), password = one(p, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+") || name.isEmpty()) throw new Fail(422, "e-mail and name are required");
        if (password.length() < 6 || !password.equals(one(p, "password_confirmation"))) {
            throw new Fail(422, "password shorter than 6 or not confirmed");
        }
        if (byEmail(email) != null) throw new Fail(409, "e-mail already taken");
        U u = newUser(name);
        u.email = email;
        u.password = password;
        return session(u);
    }

    private JsonObject login(Map<String, List<String>> p) {
        U u = byEmail(one(p, "email"));
        if (u == null || u.password == null || !u.password.equals(one(p, "password"))) {
            throw new Fail(422, "wrong e-mail or password");
        }
        return session(u);
    }

    private JsonObject social(Map<String, List<String>> p) {
        String type = one(p, "social_type"), sid = one(p, "social_id");
        if (type.isEmpty() || sid.isEmpty()) throw new Fail(422, "social_type and social_id are required");
        for (U u : users.values()) {
            if (type.equals(u.social_type) && sid.equals(u.social_id)) return session(u);
        }
        U u = newUser(one(p, "name").isEmpty() ? type + "_" + sid : one(p, "name"));
        u.social_type = type;
        u.social_id = sid;
        if (!one(p, "avatar").isEmpty()) u.avatar = one(p, "avatar");
        u.gender = (int) num(p, "gender", 0);
        return session(u);
    }

    private U newUser(String name) {
        U u = new U();
        u.id = next("user");
        u.name = name;
        u.avatar = base + "/files/avatar.png";
        users.put(u.id, u);
        return u;
    }

    private JsonObject session(U u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        JsonObject user = user(u, u);
        user.addProperty("email", u.email);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("user", user);
        return o;
    }

    /** Accepts "Bearer {token}" as the app writes it, and "Bearer token". */
    private U caller(String auth) {
        if (auth == null) return null;
        Long id = tokens.get(auth.replaceFirst("^Bearer\\s*", "").replace("{", "").replace("}", "").trim());
        return id == null ? null : users.get(id);
    }

    private static U need(U me) {
        if (me == null) throw new Fail(401, "missing or unknown token");
        return me;
    }

    private U findUser(long id) {
        U u = users.get(id);
        if (u == null) throw new Fail(404, "no user " + id);
        return u;
    }

    private U byEmail(String email) {
        for (U u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private Rec followOf(long from, long to) {
        for (Rec r : follows) if (r.user_id == from && r.be_user_id == to) return r;
        return null;
    }

    private JsonObject user(U u, U me) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        int following = 0, followers = 0;
        for (Rec r : follows) {
            if (r.user_id == u.id) following++;
            if (r.be_user_id == u.id) followers++;
        }
        o.addProperty("following_count", following);
        o.addProperty("follower_count", followers);
        o.addProperty("has_followed", me != null && followOf(me.id, u.id) != null);
        return o;
    }

    // users

    private JsonObject follow(U target, U me) {
        if (target.id == me.id) throw new Fail(422, "cannot follow oneself");
        visit(me, target);
        Rec r = followOf(me.id, target.id);
        if (r == null) {
            r = rec("follow", me.id, target.id);
            follows.add(r);
            notify("follow", me, target.id, null, null);
        }
        JsonObject o = gson.toJsonTree(r).getAsJsonObject();
        o.add("following", user(target, me));
        return o;
    }

    /** Paged by the other user's id, which is what the app sends as from/to. */
    private JsonObject follows(U target, Map<String, List<String>> p, U me, boolean followers) {
        if (me != null) visit(me, target);
        Pager pg = new Pager(p, "from", "to");
        for (U u : users.descendingMap().values()) {
            Rec r = followers ? followOf(u.id, target.id) : followOf(target.id, u.id);
            if (r != null && pg.take(u.id)) {
                JsonObject o = gson.toJsonTree(r).getAsJsonObject();
                o.add(followers ? "follower" : "following", user(u, me));
                pg.data.add(o);
            }
        }
        return pg.json();
    }

    /** Each visitor once, with the number of visits; the latest visit moves it to the front. */
    private void visit(U me, U target) {
        if (me.id == target.id) return;
        Rec v = null;
        for (Rec r : visits) if (r.user_id == me.id && r.be_user_id == target.id) v = r;
        if (v == null) {
            v = rec("visit", me.id, target.id);
            v.times = 0L;
        }
        visits.remove(v);
        v.times++;
        v.updated_at = new Date();
        visits.add(v);
    }

    private JsonObject visitors(U target, Map<String, List<String>> p, U me) {
        Pager pg = new Pager(p, "from", "to");
        for (int i = visits.size() - 1; i >= 0; i--) {
            Rec r = visits.get(i);
            if (r.be_user_id == target.id && pg.take(r.id)) {
                JsonObject o = gson.toJsonTree(r).getAsJsonObject();
                o.add("visitor", user(users.get(r.user_id), me));
                pg.data.add(o);
            }
        }
        return pg.json();
    }

    private JsonObject signIn(U me) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (day.equals(signIns.get(me.id))) throw new Fail(409, "already signed in today");
        signIns.put(me.id, day);
        JsonObject o = new JsonObject();
        o.addProperty("id", next("signin"));
        o.addProperty("userId", me.id);
        return o;
    }

    private JsonObject feedback(Map<String, List<String>> p, U me, String ip) {
        if (one(p, "content").trim().isEmpty()) throw new Fail(422, "content is required");
        JsonObject o = new JsonObject();
        o.addProperty("id", next("feedback"));
        o.addProperty("type", 0);
        o.addProperty("content", one(p, "content"));
        o.addProperty("user_id", me.id);
        o.addProperty("ip", ip);
        o.add("created_at", gson.toJsonTree(new Date()));
        o.add("updated_at", o.get("created_at"));
        feedback.add(o);
        return o;
    }

    /** following: the items of the users the caller follows; else the events addressed to the caller. */
    private JsonObject events(Map<String, List<String>> p, U me, boolean following) {
        Pager pg = new Pager(p, "from", "to");
        for (int i = events.size() - 1; i >= 0; i--) {
            Rec e = events.get(i);
            boolean mine = following ? e.be_user_id == 0 && followOf(me.id, e.user_id) != null : e.be_user_id == me.id;
            if (!mine || !pg.take(e.id)) continue;
            JsonObject o = gson.toJsonTree(e).getAsJsonObject();
            o.add("user", user(users.get(e.user_id), me));
            if (e.obj != null) o.add(e.obj.kind, item(e.obj, me));
            if (e.reply != null) {
                o.add(e.reply.kind.replace("_reply", "Reply"), item(e.reply, me));
                JsonObject text = new JsonObject();
                text.addProperty("content", e.reply.content != null ? e.reply.content : e.reply.summary);
                o.add("reply", text);
            }
            pg.data.add(o);
        }
        return pg.json();
    }

    private void notify(String type, U actor, long to, Item obj, Item reply) {
        if (to == actor.id) return;
        Rec e = rec("event", actor.id, to);
        e.type = type;
        e.obj = obj;
        e.reply = reply;
        e.object_id = obj == null ? null : obj.id;
        events.add(e);
    }

    private void notifyMentions(String type, U actor, JsonArray atUsers, Item obj, Item reply) {
        for (JsonElement at : atUsers) notify(type, actor, at.getAsJsonObject().get("id").getAsLong(), obj, reply);
    }

    private JsonArray mentions(String text) {
        JsonArray a = new JsonArray();
        Set<Long> seen = new HashSet<>();
        Matcher m = AT.matcher(text);
        while (m.find()) {
            for (U u : users.values()) {
                if (u.name.equals(m.group(1)) && seen.add(u.id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", u.id);
                    o.addProperty("name", u.name);
                    a.add(o);
                    break;
                }
            }
        }
        return a;
    }

    // articles, posts and tweets

    private Item find(String kind, long id) {
        Item it = items.get(kind).get(id);
        if (it == null) throw new Fail(404, "no " + kind + " " + id);
        return it;
    }

    private JsonObject item(Item it, U me) {
        JsonObject o = gson.toJsonTree(it).getAsJsonObject();
        o.add("user", user(users.get(it.user_id), me));
        if (it.school_id != null) o.add("school", schools.get(it.school_id));
        if (it.category_id != null) {
            JsonArray tags = new JsonArray();
            tags.add(categories.get(it.category_id));
            o.add("tags", tags);
        }
        if ("tweet".equals(it.kind)) o.addProperty("has_liked", me != null && it.likers.contains(me.id));
        return o;
    }

    /** Newest first; posts page by update_time (from_time/to_time), which grows with their id. */
    private JsonObject index(String kind, U owner, Map<String, List<String>> p, U me) {
        boolean post = kind.equals("post");
        Pager pg = new Pager(p, post ? "from_time" : "from", post ? "to_time" : "to");
        for (Item it : items.get(kind).descendingMap().values()) {
            if ((owner == null || it.user_id == owner.id) && pg.take(post ? it.update_time : it.id)) pg.data.add(item(it, me));
        }
        return pg.json();
    }

    private JsonObject store(String kind, Map<String, List<String>> p, U me) {
        Item it = new Item();
        it.kind = kind;
        it.user_id = me.id;
        it.pictures = p.containsKey("pictures[]") ? p.get("pictures[]") : new ArrayList<String>();
        String text = one(p, kind.equals("article") ? "body" : "content");
        if (text.trim().isEmpty() || !kind.equals("tweet") && one(p, "title").trim().isEmpty()) {
            throw new Fail(422, "title and content are required");
        }
        if (kind.equals("tweet")) {
            it.content = text;
            it.at_users = mentions(text);
        } else {
            it.title = one(p, "title");
            it.body = text;
            it.body_show = html(text, it.pictures);
            it.summary = summary(text);
        }
        long ref = num(p, kind.equals("article") ? "category_id" : "school_id", 0);
        if (ref > 0 && !(kind.equals("article") ? categories : schools).containsKey(ref)) {
            throw new Fail(404, "no category or school " + ref);
        }
        if (kind.equals("article")) {
            it.category_id = ref > 0 ? ref : null;
            it.cover = p.containsKey("cover") ? one(p, "cover") : null;
        } else {
            it.school_id = ref > 0 ? ref : null;
            it.update_time = System.currentTimeMillis() / 1000;
            if (kind.equals("post")) it.update_time = lastPostTime = Math.max(it.update_time, lastPostTime + 1);
        }
        it.id = next(kind);
        items.get(kind).put(it.id, it);
        notify(TYPES.get(kind)[0], me, 0, it, null);
        if (it.at_users != null) notifyMentions("tweet_at", me, it.at_users, it, null);
        return item(it, me);
    }

    private JsonObject like(String kind, long id, U me) {
        Item it = find(kind, id);
        if (!it.likers.add(me.id)) throw new Fail(409, "already liked");
        it.like_count++;
        notify(TYPES.get(kind)[1], me, it.user_id, it, null);
        return item(it, me);
    }

    private JsonObject reply(String kind, long id, Map<String, List<String>> p, U me) {
        Item parent = find(kind, id);
        String text = one(p, kind.equals("post") ? "body" : "content");
        if (text.trim().isEmpty()) throw new Fail(422, "content is required");
        Item r = new Item();
        r.kind = kind + "_reply";
        r.user_id = me.id;
        r.at_users = mentions(text);
        Item to = null;
        if (kind.equals("post")) {
            r.post_id = id;
            r.floor = parent.replies.size() + 1;
            r.summary = text;
            r.body_show = html(text, Collections.<String>emptyList());
            r.reply_id = num(p, "reply_id", 0);
            for (Item x : parent.replies) if (x.id == r.reply_id) to = x;
            if (r.reply_id != 0 && to == null) throw new Fail(404, "no reply " + r.reply_id);
        } else {
            r.content = text;
            if (kind.equals("article")) r.article_id = id;
            else r.tweet_id = id;
        }
        r.id = next(r.kind);
        parent.replies.add(r);
        parent.reply_count++;
        U author = users.get(parent.user_id);
        notify(TYPES.get(kind)[2], me, author.id, parent, r);
        if (to != null && to.user_id != author.id) notify(TYPES.get(kind)[2], me, to.user_id, parent, r);
        if (TYPES.get(kind)[3] != null) notifyMentions(TYPES.get(kind)[3], me, r.at_users, parent, r);
        return item(r, me);
    }

    /** Article comments newest first (paged by from/to); post and tweet replies in floor order. */
    private JsonObject replies(String kind, long id, Map<String, List<String>> p, U me) {
        List<Item> list = new ArrayList<>(find(kind, id).replies);
        if (kind.equals("article")) Collections.reverse(list);
        Pager pg = new Pager(p, "from", "to");
        for (Item r : list) if (pg.take(r.id)) pg.data.add(item(r, me));
        return pg.json();
    }

    private JsonObject all(Map<Long, JsonObject> map) {
        Pager pg = new Pager(Collections.<String, List<String>>emptyMap(), "from", "to");
        for (JsonObject o : map.values()) if (pg.take(0)) pg.data.add(o);
        return pg.json();
    }

    // uploads and version check

    private JsonObject upload(String what, byte[] file, U me) {
        if (file == null || file.length == 0) throw new Fail(422, "multipart part 'file' is missing");
        String name = what + "-" + next("file") + (file[0] == (byte) 0x89 ? ".png" : file[0] == 'G' ? ".gif" : ".jpg");
        files.put(name, file);
        JsonObject o = new JsonObject();
        o.addProperty("file", base + "/files/" + name);
        return o;
    }

    /** Answers the update url only when the caller's app_version is older than stub.latest_version. */
    private JsonObject check(String appInfo) {
        String version;
        try {
            byte[] json = Base64.getMimeDecoder().decode(appInfo.replaceAll("\\s", ""));
            version = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject().get("app_version").getAsString();
        } catch (RuntimeException e) {
            throw new Fail(422, "RuoguAppInfo header without app_version");
        }
        String latest = System.getProperty("stub.latest_version", "1.0.0");
        JsonObject o = new JsonObject();
        o.addProperty("version", latest);
        if (compareVersions(version, latest) < 0) o.addProperty("url", base + "/app/download/" + latest);
        return o;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+"), y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    // helpers

    private long next(String kind) {
        Long n = seq.get(kind);
        n = n == null ? 1 : n + 1;
        seq.put(kind, n);
        return n;
    }

    private Rec rec(String kind, long from, long to) {
        Rec r = new Rec();
        r.id = next(kind);
        r.user_id = from;
        r.be_user_id = to;
        return r;
    }

    private JsonObject seed(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.valueOf(id));
        o.addProperty("name", name);
        o.add("created_at", gson.toJsonTree(new Date()));
        o.add("updated_at", o.get("created_at"));
        return o;
    }

    private static String html(String text, List<String> pictures) {
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n")) if (!line.trim().isEmpty()) sb.append("<p>").append(escape(line)).append("</p>");
        for (String pic : pictures) sb.append("<p><img src=\"").append(escape(pic)).append("\"/></p>");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String summary(String text) {
        String s = text.replaceAll("\\s+", " ").trim();
        return s.length() > 100 ? s.substring(0, 100) : s;
    }

    private static String one(Map<String, List<String>> p, String key) {
        List<String> l = p.get(key);
        return l == null || l.isEmpty() ? "" : l.get(0);
    }

    private static long num(Map<String, List<String>> p, String key, long fallback) {
        try {
            return Long.parseLong(one(p, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, List<String>> form(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return into;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
            if (!into.containsKey(k)) into.put(k, new ArrayList<String>());
            into.get(k).add(v);
        }
        return into;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] part(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int i = s.indexOf(boundary); i >= 0; ) {
            int head = s.indexOf("\r\n\r\n", i), end = head < 0 ? -1 : s.indexOf("\r\n" + boundary, head + 4);
            if (end < 0) return null;
            if (s.substring(i, head).contains("name=\"file\"")) return Arrays.copyOfRange(body, head + 4, end);
            i = end + 2;
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
