// Stand-in for the app's backend (speed.videoapp.example, api.videoapp.example, speed.shortvideo.example, clipapi.*,
// speed.service.example) and the WeChat sign-in API (api.weixin.qq.com/sns): an HTTP server on 127.0.0.1 that answers
// the endpoints the app calls, in the CoreResponse envelope, from in-memory state seeded from seed.json beside it.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {
    public static final class User {
        public long uid;
        public String nick, avatar, openId, ctid, intro = "", phone;
        public boolean invited, sharer, reward = true;
        public int status;
        /** epoch day -> the videos played that day */
        public final Map<Long, Set<Long>> played = new HashMap<>();
        /** uid or video id -> when it happened */
        public final Map<Long, Long> idols = new LinkedHashMap<>(), subs = new LinkedHashMap<>(),
                favorites = new LinkedHashMap<>(), shares = new LinkedHashMap<>();
        /** shared video id -> when its share activity was last looked at */
        final Map<Long, Long> shareSeen = new HashMap<>();
        final List<Long> shareLog = new ArrayList<>();
        long followSeen;
    }

    public static final class Video {
        public long id, uid, created;
        public String title = "", descr = "", cover, path;
        public int width, height, totalTime, category = 55, plays, views, likes, shares, friendShares, comments, frozen = -1;
        /** appAuditStatus (5 passed, 1 in audit, 2-4 failed) and transcodeStatus (3 done, 2 running, 4 failed) */
        public int audit = 5, transcode = 3;
        public String auditReason = "";
        public boolean deleted;
        public final List<String> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** uid -> when that user last played it */
        public final Map<Long, Long> players = new HashMap<>();
    }

    public static final class Comment {
        public String id, top, content;
        public long videoId, uid, repliedUid, created;
        public int reports;
        public final Set<Long> praisers = new HashSet<>();
    }

    /** type: 1 follow, 2 like, 3 share, 4 comment, 5 notice; read: 0 unread, 1 read */
    public static final class Message {
        public long id, target, actor, videoId, created;
        public int type, subType, read;
        public String ext = "{}";
    }

    /** An order of the red-packet activity; status 0 unpaid (no pay client can pay it here), 1 paid. */
    public static final class Order {
        public String id;
        public long uid, amount;
        public int activity, status;
    }

    static final class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final String token;

        Req(HttpExchange ex, byte[] body) {
            form(ex.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json") && text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                flat(o);
                if (o.has("params") && o.get("params").isJsonObject()) flat(o.getAsJsonObject("params"));
                if (o.has("baseInfo") && o.get("baseInfo").isJsonObject()) {
                    JsonElement t = o.getAsJsonObject("baseInfo").get("token");
                    if (t != null && t.isJsonPrimitive() && !p.containsKey("token")) p.put("token", t.getAsString());
                }
            } else {
                form(text);
            }
            String h = ex.getRequestHeaders().getFirst("token");
            token = h != null && !h.isEmpty() ? h : p.get("token");
        }

        private void flat(JsonObject o) {
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        long l(String k) {
            return num(s(k));
        }

        int i(String k, int def) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? def : (int) num(v);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
            0, 0, 0, 8, 'f', 'r', 'e', 'e'};
    private static final Comparator<Video> NEWEST = Comparator.comparingLong((Video v) -> v.created).reversed();
    private static final Comparator<Video> HOT = Comparator.comparingInt(BackendServer::score).reversed().thenComparing(NEWEST);

    private HttpServer http;
    private JsonObject seed, cfg;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Video> videos = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>(), sts = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, Set<Long>> hated = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, Map<String, String>> projects = new HashMap<>(), pushDevices = new HashMap<>();
    /** Feedback sent from the feedback page: {content, ext, appKey} */
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** codeId -> {uid, phone, code} */
    private final Map<Integer, String[]> smsCodes = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** viewer -> the videos the category feed and the related list have given it */
    private final Map<String, Set<Long>> served = new HashMap<>();
    /** the last clipboard text and its info that a feed request carried */
    public String cutBoard = "", cutBoardInfo = "";
    private long clock, uidSeq, vidSeq, cmtSeq, msgSeq, objSeq, projSeq;
    private int codeSeq;

    // ---------------------------------------------------------------- entry points and test API

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend stand-in listening on " + s.baseUrl());
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port), seeded from seed.json (system property server.seed). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.load();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Video video(long id) {
        return videos.get(id);
    }

    public synchronized User user(long uid) {
        return users.get(uid);
    }

    public synchronized List<Message> messages(long uid) {
        return messages.stream().filter(m -> m.target == uid).collect(Collectors.toList());
    }

    public synchronized List<Comment> comments(long videoId) {
        return comments.stream().filter(c -> c.videoId == videoId).collect(Collectors.toList());
    }

    public synchronized List<Order> orders(long uid) {
        return orders.values().stream().filter(o -> o.uid == uid).collect(Collectors.toList());
    }

    /** How often a telemetry route (e.g. "video/played", "log/commonReport") was called. */
    public synchronized int counter(String route) {
        return counters.getOrDefault(route, 0);
    }

    /** A stored OSS object by "bucket/objectKey". */
    public synchronized byte[] object(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    /** The last SMS code sent to a phone, or null. */
    public synchronized String smsCode(String phone) {
        String code = null;
        for (String[] c : smsCodes.values()) if (c[1].equals(phone)) code = c[2];
        return code;
    }

    /** What a device (by machineCode) registered for push: uid, brand, registerId, deviceToken. */
    public synchronized Map<String, String> pushDevice(String machineCode) {
        return pushDevices.get(machineCode);
    }

    /** The feedback received, oldest first. */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Creates a user and answers a token that signs requests as that user. */
    public synchronized String createUser(String nickName) {
        return issue(newUser(nickName));
    }

    /** A new token for an existing (e.g. seeded) user. */
    public synchronized String tokenFor(long uid) {
        return issue(users.get(uid));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) in.write(buf, 0, n);
            String bucket = "/" + cfg.get("ossBucket").getAsString() + "/";
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5).replace(".png", "")));
            } else if (path.startsWith("/media/")) {
                boolean known;
                synchronized (this) {
                    Video v = videos.get(num(path.substring(7).replace(".mp4", "")));
                    known = v != null && !v.deleted;
                }
                send(ex, known ? 200 : 404, "video/mp4", known ? MP4 : new byte[0]);
            } else if (path.startsWith(bucket)) {
                oss(ex, path.substring(1), in.toByteArray());
            } else {
                Req r = new Req(ex, in.toByteArray());
                int status = 200;
                Object out;
                try {
                    synchronized (this) {
                        if (path.startsWith("/sns/")) {
                            out = wechat(path.substring(5), r);
                        } else {
                            Object data = api(path.startsWith("/longvideoapi/") ? path.substring(14) : path.substring(1), r);
                            out = m("code", 0, "msg", "success", "data", data);
                        }
                    }
                } catch (Err e) {
                    if (e.code == -1) status = 404;
                    out = m("code", e.code, "msg", e.getMessage());
                }
                send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(m("code", -1, "msg", e.toString())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    /** OSS: PUT /<bucket>/<key> with a valid x-oss-security-token stores the body; GET answers it. */
    private void oss(HttpExchange ex, String key, byte[] body) throws IOException {
        byte[] found;
        synchronized (this) {
            if ("PUT".equals(ex.getRequestMethod())) {
                // Only this header is checked: the Authorization signature that OSS verifies
                // against the access key secret is not read here.
                Long exp = sts.get(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")));
                if (exp == null || exp < System.currentTimeMillis()) {
                    found = null;
                } else {
                    // A Content-MD5 header is not compared with the body, where OSS rejects a body
                    // that does not match it.
                    objects.put(key, body);
                    found = body;
                }
                if (found == null) {
                    // A refused PUT gets a plain-text body here; OSS reports errors as an XML
                    // document.
                    send(ex, 403, "text/plain", "invalid security token".getBytes(StandardCharsets.UTF_8));
                } else {
                    // The ETag is the lowercase MD5 hex of the body; OSS sends the same digest in
                    // uppercase for a simple upload.
                    ex.getResponseHeaders().set("ETag", "\"" + hex("MD5", body) + "\"");
                    send(ex, 200, "text/plain", new byte[0]);
                }
                return;
            }
            // Any method but PUT, DELETE included, is served as a read of the key; OSS removes the
            // object on DELETE.
            found = objects.get(key);
        }
        String ext = key.substring(key.lastIndexOf('.') + 1);
        // The type comes from the key's extension alone and the Content-Type sent with the PUT is
        // ignored; OSS answers the Content-Type stored at upload.
        String type = ext.equals("mp4") ? "video/mp4" : ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : "application/octet-stream";
        // A missing key gets an empty 404; OSS answers 404 with a NoSuchKey XML error body.
        send(ex, found == null ? 404 : 200, type, found == null ? new byte[0] : found);
    }

    // ---------------------------------------------------------------- endpoints

    private Object wechat(String route, Req r) {
        if (route.equals("oauth2/access_token")) {
            // Only an empty code is refused; appid, secret and grant_type, which WeChat requires,
            // are not read.
            if (r.s("code").isEmpty()) return m("errcode", 40029, "errmsg", "invalid code");
            // Everything is derived from the code's SHA-256, so the same code gives the same
            // openid and token on every call; WeChat accepts each code only once and only for a
            // few minutes.
            String h = sha(r.s("code")), openid = "o" + h.substring(0, 27), at = "wxat" + h.substring(27, 59);
            // Tokens stored here never expire, although the reply says expires_in 7200; WeChat
            // access tokens stop working after that many seconds.
            wxTokens.put(at, openid);
            // No sns/oauth2/refresh_token route is answered here (it ends in the unknown-endpoint
            // error below), so this refresh token renews nothing; WeChat's refresh endpoint renews
            // the access token with it.
            return m("access_token", at, "expires_in", 7200, "refresh_token", "wxrt" + h.substring(32), "openid", openid,
                    "scope", "snsapi_userinfo", "unionid", "u" + sha(openid).substring(0, 27));
        }
        if (route.equals("userinfo")) {
            String openid = wxTokens.get(r.s("access_token"));
            if (openid == null || !openid.equals(r.s("openid"))) return m("errcode", 40001, "errmsg", "invalid credential");
            // The reply lacks the province, city, country and privilege fields that WeChat's
            // userinfo carries, and the nickname and avatar are made from the openid.
            return m("openid", openid, "nickname", "微信用户" + openid.substring(1, 5), "sex", 1, "headimgurl", img("wx_" + openid),
                    "unionid", "u" + sha(openid).substring(0, 27));
        }
        throw new Err(-1, "unknown endpoint");
    }

    private Object api(String route, Req r) {
        User me = viewer(r);
        String vk = me != null ? "u" + me.uid : "m" + r.s("machineCode");
        switch (route) {
            // feeds and details
            case "video/distribute/category/videoList/v2": {
                int cat = 55;
                try {
                    cat = JsonParser.parseString(r.s("categoryJson")).getAsJsonObject().get("categoryId").getAsInt();
                } catch (RuntimeException ignored) {
                }
                int c = cat;
                if (!r.s("cutBoard").isEmpty() || !r.s("cutBoardInfo").isEmpty()) {
                    cutBoard = r.s("cutBoard");
                    cutBoardInfo = r.s("cutBoardInfo");
                }
                return vbs(unserved(vk, sorted(v -> v.category == c && feedable(v, vk), NEWEST), r.i("pageSize", 10)), me);
            }
            case "video/distribute/hotlist":
                return vbs(page(sorted(v -> feedable(v, vk), HOT), r.i("pageNum", 1), r.i("pageSize", 10)), me);
            case "video/recommend/app/recommandPage/list": {
                long cur = r.l("currentVideoId");
                return vbs(unserved(vk, sorted(v -> v.id != cur && feedable(v, vk), HOT), r.i("pageSize", 10)), me);
            }
            case "video/v2/detail":
                return vb(findVideo(r.l("videoId")), me, 0);
            case "video/v2/appCache/detail": {
                List<Object> out = new ArrayList<>();
                for (String s : r.s("videoIds").split(",")) {
                    Video v = videos.get(num(s));
                    if (v != null && !v.deleted) out.add(vb(v, me, 0));
                }
                return out;
            }
            case "user/followed/single": {
                long t = r.l("targetUid");
                return vlist(created(v -> v.uid == t), r, me);
            }
            case "user/followed/list": {
                User u = need(me);
                if (r.l("lastTimestamp") <= 0) u.followSeen = tick();
                return vlist(created(v -> visible(v) && u.idols.containsKey(v.uid)), r, me);
            }
            case "user/idolsUpdated": {
                User u = need(me);
                long since = r.l("lastTimestamp");
                Map<Long, Long> latest = new HashMap<>();
                Map<Long, Integer> n = new HashMap<>();
                for (Video v : videos.values())
                    if (!v.deleted && u.idols.containsKey(v.uid) && v.created > since) {
                        latest.merge(v.uid, v.created, Math::max);
                        n.merge(v.uid, 1, Integer::sum);
                    }
                return newest(latest).stream().limit(r.i("pageSize", 10)).map(e -> {
                    User x = users.get(e.getKey());
                    return m("uid", x.uid, "nickName", x.nick, "avatarUrl", avatar(x), "vipStatus", 0, "isFollowed", true,
                            "isBothFollow", x.idols.containsKey(u.uid), "updated", n.get(x.uid),
                            "hasUpdate", e.getValue() > u.idols.get(x.uid) ? 1 : 0, "lastTimestamp", e.getValue());
                }).collect(Collectors.toList());
            }
            case "user/followed/info":
                return m("showPoint", me != null && videos.values().stream().anyMatch(v -> !v.deleted && me.idols.containsKey(v.uid) && v.created > me.followSeen));
            // a user's lists
            case "video/v2/favorite/list":
                return vlist(live(need(me).favorites), r, me);
            case "video/shareRecordList":
                return vlist(live(need(me).shares), r, me);
            case "videoFavorite/loadUserVideoFavorites":
                return Arrays.asList(m("id", 0, "collectionName", "喜欢", "videos", live(findUser(target(r, me, "loginUid")).favorites).size()));
            case "videoCollection/loadUserVideoCollections":
                return Arrays.asList(m("id", 0, "collectionName", "作品", "videos", videosOf(findUser(target(r, me, "targetUid")).uid).size()));
            case "video/v2/loadHotVideosByCollectionId": {
                long t = target(r, me, "targetUid");
                return vbs(page(sorted(v -> v.uid == t && !v.deleted, HOT), r.i("pageNo", 1), r.i("pageSize", 10)), me);
            }
            case "video/v2/loadLatelyVideosByCollectionId": {
                long t = target(r, me, "targetUid");
                return vlist(created(v -> v.uid == t), r, me);
            }
            case "video/v2/app/loadHotsAndCountByCollectionId": {
                User u = findUser(target(r, me, "targetUid"));
                List<Video> vs = sorted(v -> v.uid == u.uid && !v.deleted, r.i("sortFiled", 2) == 1 ? HOT : NEWEST);
                Map<Long, Long> fav = live(u.favorites);
                return m("videos", vs.size(), "videoList", vbs(page(vs, r.i("pageNo", 1), r.i("pageSize", 10)), me),
                        "favoriteCount", fav.size(), "favoriteList", vlist(fav, r, me));
            }
            // search
            case "search/app/hot/videos": {
                int no = r.i("pageNo", 1), rank = (no - 1) * 10;
                List<Object> out = new ArrayList<>();
                for (Video v : page(sorted(v -> feedable(v, vk) && !v.title.isEmpty(),
                        Comparator.comparingInt((Video v) -> v.plays).reversed().thenComparing(NEWEST)), no, 10))
                    out.add(m("rank", ++rank, "searchWord", v.title, "actuallySearchWord", v.title, "hotestVideoId", v.id,
                            "coverImagePath", cover(v), "wordType", 0, "videoEntity", vb(v, me, v.created)));
                return out;
            }
            case "search/app/video/list":
                return searchVideos(r, me);
            case "search/app/user/list":
                return searchUsers(r, me);
            case "search/app/userandvideo/list":
                return m("videos", searchVideos(r, me), "user", searchUsers(r, me));
            // likes
            case "video/favorite": {
                User u = need(me);
                Video v = findVideo(r.l("videoId"));
                if (!u.favorites.containsKey(v.id)) {
                    u.favorites.put(v.id, tick());
                    v.likes++;
                    notify(v.uid, u, 2, 0, v, "{}");
                }
                return "success";
            }
            case "video/unfavorite": {
                User u = need(me);
                Video v = videos.get(r.l("videoId"));
                if (v != null && u.favorites.remove(v.id) != null) v.likes--;
                return "success";
            }
            // comments
            case "comment/app/page": {
                long vid = r.l("videoId");
                int two = r.i("commentTwoNum", 0);
                Comparator<Comment> newest = Comparator.comparingLong((Comment c) -> c.created).reversed();
                List<Comment> tops = comments.stream().filter(c -> c.videoId == vid && c.top == null)
                        .sorted(r.i("sortType", 0) == 1 ? Comparator.comparingInt((Comment c) -> c.praisers.size()).reversed().thenComparing(newest) : newest)
                        .collect(Collectors.toList());
                List<Object> objs = new ArrayList<>();
                for (Comment c : page(tops, r.i("pageNum", 1), r.i("pageSize", 10))) {
                    List<Comment> sec = comments.stream().filter(x -> c.id.equals(x.top)).collect(Collectors.toList());
                    Map<String, Object> o = cb(c, me);
                    o.put("secondNumber", sec.size());
                    o.put("secondVOs", sec.stream().limit(two).map(x -> sb(x, me)).collect(Collectors.toList()));
                    objs.add(o);
                }
                return m("objs", objs, "totalCount", tops.size());
            }
            case "comment/second/page": {
                String top = cmt(r.s("topCommentId")).id;
                Comparator<Comment> old = Comparator.comparingLong((Comment c) -> c.created);
                List<Comment> l = comments.stream().filter(c -> top.equals(c.top))
                        .sorted(r.i("sortType", 0) == 1 ? Comparator.comparingInt((Comment c) -> c.praisers.size()).reversed().thenComparing(old) : old)
                        .collect(Collectors.toList());
                return m("objs", page(l, r.i("pageNum", 1), r.i("pageSize", 10)).stream().map(c -> sb(c, me)).collect(Collectors.toList()),
                        "totalCount", l.size());
            }
            case "comment/top/save": {
                User u = need(me);
                Video v = findVideo(r.l("videoId"));
                Comment c = comment(u, v, null, 0, r.s("content"));
                notify(v.uid, u, 4, 0, v, cext(c));
                return cb(c, me);
            }
            case "comment/second/save": {
                User u = need(me);
                Comment top = cmt(r.s("topCommentId"));
                Comment to = r.i("replyType", 0) == 1 && !r.s("repliedCommentId").isEmpty() ? cmt(r.s("repliedCommentId")) : top;
                Video v = findVideo(top.videoId);
                Comment c = comment(u, v, top.id, to.uid, r.s("content"));
                notify(to.uid, u, 4, 1, v, cext(c));
                if (v.uid != to.uid) notify(v.uid, u, 4, 1, v, cext(c));
                return sb(c, me);
            }
            case "comment/praise": {
                User u = need(me);
                Comment c = cmt(r.s("commentId"));
                if (r.i("status", 0) == 1) c.praisers.remove(u.uid);
                else if (c.praisers.add(u.uid)) notify(c.uid, u, 2, 2, videos.get(c.videoId), cext(c));
                return "success";
            }
            case "comment/report":
                need(me);
                cmt(r.s("commnetId")).reports++;
                return "success";
            case "comment/delete": {
                Comment c = cmt(r.s("commentId"));
                if (c.uid != need(me).uid) throw new Err(1, "只能删除自己的评论");
                drop(c);
                return "success";
            }
            case "comment/updelete": {
                Comment c = cmt(r.s("commentId"));
                if (c.videoId != r.l("videoId") || findVideo(c.videoId).uid != need(me).uid) throw new Err(1, "只能删除自己视频下的评论");
                drop(c);
                return "success";
            }
            // report, not interested, delete, unfreeze
            case "video/report/reason/list":
                return seed.get("reportReasons");
            case "video/report":
                need(me);
                findVideo(r.l("videoId")).reports.add(r.s("reason"));
                return "success";
            case "videoHated/hate":
                hated.computeIfAbsent(vk, k -> new HashSet<>()).add(findVideo(r.l("videoId")).id);
                return "success";
            case "video/deleteVideo":
                own(need(me), r.l("videoId")).deleted = true;
                return "success";
            case "video/v2/unFrozen": {
                Video v = own(need(me), r.l("videoId"));
                boolean frozen = v.frozen != -1 && v.frozen != 3;
                if (frozen) v.frozen = 3;
                return frozen;
            }
            // sharing
            case "video/app/share/getVideoAppShareWxFriendData": {
                Video v = findVideo(r.l("videoId"));
                return m("toH5", cfgs("shareToH5"), "h5ShareLink", cfgs("h5VideoLink") + v.id, "shareImgPath", cover(v),
                        "shareTitle", v.title, "shareWeappRawId", cfgs("shareWeappRawId"));
            }
            case "video/app/share/getVideoH5ShareLink":
                return cfgs("h5VideoLink") + findVideo(r.l("videoId")).id;
            case "video/shared/weixin/friend":
            case "video/shared/h5": {
                Video v = findVideo(r.l("videoId"));
                v.shares++;
                if (route.endsWith("friend")) v.friendShares++;
                if (me != null) {
                    me.shares.put(v.id, tick());
                    me.shareLog.add(v.id);
                    notify(v.uid, me, 3, 0, v, "{}");
                }
                return "success";
            }
            // upload and publish
            case "oss/getStsToken": {
                User u = need(me);
                String tok = rnd();
                long exp = System.currentTimeMillis() + 3600_000L;
                sts.put(tok, exp);
                int ft = r.i("fileType", 1);
                String ext = ft == 1 ? ".jpg" : ft == 2 ? ".mp4" : ft == 3 ? ".mp3" : ft == 5 ? ".gif" : ".bin";
                return m("accessKeyId", "STS." + u.uid, "accessKeySecret", rnd(), "securityToken", tok, "expiration", Instant.ofEpochMilli(exp).toString(),
                        "endPoint", "http://127.0.0.1:" + port(), "bucket", cfgs("ossBucket"),
                        "fileName", (r.i("type", 2) == 1 ? "video/" : "user/") + u.uid + "/" + (++objSeq) + ext);
            }
            case "video/send": {
                User u = need(me);
                String path = stored(r.s("videoPath"));
                if (path == null) throw new Err(1, "视频文件不存在");
                Video v = new Video();
                v.id = ++vidSeq;
                v.uid = u.uid;
                v.created = tick();
                v.path = path;
                v.cover = stored(r.s("coverImgPath"));
                v.title = r.s("title");
                v.descr = r.s("descr");
                v.width = r.i("width", 0);
                v.height = r.i("height", 0);
                v.totalTime = r.i("totalTime", 0);
                videos.put(v.id, v);
                notify(u.uid, null, 5, 501, v, "{}");
                return vb(v, me, v.created);
            }
            case "video/updateVideo": {
                Video v = own(need(me), r.l("videoId"));
                if (!r.s("coverImgPath").isEmpty()) {
                    v.cover = stored(r.s("coverImgPath"));
                    if (v.cover == null) throw new Err(1, "封面文件不存在");
                }
                if (r.p.containsKey("title")) v.title = r.s("title");
                if (r.p.containsKey("descr")) v.descr = r.s("descr");
                return vb(v, me, v.created);
            }
            case "video/getCoverImagePaths": {
                Video v = own(need(me), r.l("id"));
                List<String> out = new ArrayList<>();
                for (int i = 1; i <= 4; i++) {
                    String k = cfgs("ossBucket") + "/video/" + v.uid + "/frame_" + v.id + "_" + i + ".png";
                    objects.computeIfAbsent(k, BackendServer::png);
                    out.add(baseUrl() + k);
                }
                return m("coverImagePaths", out);
            }
            case "produce/project/save": {
                User u = need(me);
                String id = r.s("projectId").isEmpty() ? "p" + (++projSeq) : r.s("projectId");
                if (projects.containsKey(id)) project(u, id);
                Map<String, String> pr = new HashMap<>();
                for (String k : new String[]{"draftboxId", "title", "coverUrl", "sdata", "fromScene", "rhythmMode"}) pr.put(k, r.s(k));
                pr.put("uid", String.valueOf(u.uid));
                projects.put(id, pr);
                return id;
            }
            case "produce/project/updateStatus":
                project(need(me), r.s("projectId")).put("status", r.s("status"));
                return "success";
            // users
            case "login/app": {
                User u;
                if (r.i("authType", 1) == 2) {
                    if (r.s("idCardAuthData").isEmpty()) throw new Err(1, "认证数据为空");
                    String key = sha(r.s("idCardAuthData")).substring(0, 24);
                    u = users.values().stream().filter(x -> key.equals(x.ctid)).findFirst().orElse(null);
                    if (u == null) (u = newUser(null)).ctid = key;
                } else {
                    String oid = r.s("openId");
                    if (oid.isEmpty()) throw new Err(1, "openId为空");
                    u = users.values().stream().filter(x -> oid.equals(x.openId)).findFirst().orElse(null);
                    if (u == null) {
                        (u = newUser(r.s("nickName"))).openId = oid;
                        if (!r.s("avatarUrl").isEmpty()) u.avatar = r.s("avatarUrl");
                    }
                }
                return um(u, issue(u));
            }
            case "user/info/getBaseUserInfo": {
                User u = findUser(target(r, me, "targetUid"));
                Map<String, Object> o = um(u, "");
                if (u != me) o.remove("phoneNumber");
                return o;
            }
            case "user/info/getUserStatus":
                return findUser(r.l("uid")).status;
            case "sendIndetifyCode": {
                User u = need(me);
                String phone = r.s("phoneNumber").trim();
                if (!phone.matches("1\\d{10}")) throw new Err(1, "手机号格式不正确");
                smsCodes.put(++codeSeq, new String[]{String.valueOf(u.uid), phone, String.format("%06d", (int) (Math.random() * 1_000_000))});
                return codeSeq;
            }
            case "checkIndetifyCode": {
                User u = need(me);
                String[] c = smsCodes.get(r.i("codeId", 0));
                if (c == null || !c[0].equals(String.valueOf(u.uid)) || !c[2].equals(r.s("indetifyCode").trim())) throw new Err(1, "验证码错误");
                smsCodes.remove(r.i("codeId", 0));
                return u.phone = c[1];
            }
            case "user/info/homepageHead":
                return header(findUser(target(r, me, "targetUid")), me);
            case "user/info/getUserInfoExt": {
                User u = findUser(target(r, me, "targetUid"));
                List<Message> unread = messages.stream().filter(x -> u == me && x.target == u.uid && x.read == 0).collect(Collectors.toList());
                long yesterday = LocalDate.now().toEpochDay() - 1;
                return m("uid", u.uid, "favoriteCount", live(u.favorites).size(), "shareCount", live(u.shares).size(),
                        "recordCount", created(v -> v.players.containsKey(u.uid)).size(),
                        "videoCount", videosOf(u.uid).size(), "unReadFansCount", unread.stream().filter(x -> x.type == 1).count(),
                        "unReadMsg", unread.size(), "unReadMoney", 0,
                        "unReadVideoCount", created(v -> u.idols.containsKey(v.uid) && v.created > u.followSeen).size(),
                        "userCode", String.valueOf(u.uid),
                        "userSetting", m("isOpenFollow", 1, "isOpenShareList", "1", "uid", u.uid),
                        "yesterdayPlayCount", users.values().stream().flatMap(x -> x.played.getOrDefault(yesterday, new HashSet<>()).stream())
                                .filter(id -> videos.get(id).uid == u.uid).count());
            }
            case "user/info/getRecommendUserCard": {
                long t = r.l("targetUid");
                int pics = r.i("picSize", 3);
                return users.values().stream()
                        .filter(x -> x.uid != t && x != me && (me == null || !me.idols.containsKey(x.uid)) && !videosOf(x.uid).isEmpty())
                        .sorted(Comparator.comparingInt((User x) -> fans(x.uid)).reversed()).limit(r.i("recommendSize", 3)).map(x -> {
                            List<Video> vs = sorted(v -> v.uid == x.uid && !v.deleted, HOT);
                            int f = fans(x.uid), plays = vs.stream().mapToInt(v -> v.plays).sum();
                            return m("uid", x.uid, "nickName", x.nick, "avatarUrl", avatar(x), "introduction", x.intro, "fans", f,
                                    "fansDescr", fmt(f) + "粉丝", "videos", vs.size(), "videosDescr", vs.size() + "个作品", "playCountTotal", plays,
                                    "playCountTotalDescr", fmt(plays) + "播放", "isFollowed", false, "isBothFollow", false, "relatedUid", t,
                                    "picPathList", vs.stream().limit(pics).map(v -> m("coverImgPath", cover(v))).collect(Collectors.toList()));
                        }).collect(Collectors.toList());
            }
            case "user/follow":
            case "user/subscribe": {
                User u = need(me), t = findUser(r.l("targetUid"));
                if (t == u) throw new Err(1, "不能关注自己");
                if (!u.idols.containsKey(t.uid)) {
                    u.idols.put(t.uid, tick());
                    notify(t.uid, u, 1, 0, null, "{}");
                }
                if (route.equals("user/subscribe")) u.subs.put(t.uid, tick());
                return "success";
            }
            case "user/unfollow":
                need(me).idols.remove(r.l("targetUid"));
                me.subs.remove(r.l("targetUid"));
                return "success";
            case "user/unsubscribe":
                need(me).subs.remove(r.l("targetUid"));
                return "success";
            case "user/fans": {
                User u = need(me);
                Map<Long, Long> f = new HashMap<>();
                for (User x : users.values()) if (x.idols.containsKey(u.uid)) f.put(x.uid, x.idols.get(u.uid));
                return ulist(f, r, u);
            }
            case "user/idols":
                return ulist(need(me).idols, r, me);
            case "user/info/saveExtInfo":
                need(me).intro = r.s("introduction");
                return "success";
            case "user/info/update": {
                User u = need(me);
                if (!r.s("nickName").trim().isEmpty()) u.nick = r.s("nickName").trim();
                String a = r.s("avatarUrl");
                if (!a.isEmpty()) {
                    String o = stored(a);
                    if (o == null && !a.startsWith("http")) throw new Err(1, "头像文件不存在");
                    u.avatar = o != null ? o : a;
                }
                return "success";
            }
            // messages
            case "message/normal/list": {
                User u = need(me);
                int t = r.i("messageType", 0);
                List<Message> l = messages.stream().filter(x -> x.target == u.uid && x.type == t)
                        .sorted(Comparator.comparingLong((Message x) -> x.id).reversed()).collect(Collectors.toList());
                return page(l, r.i("pageNumber", 1), r.i("pageSize", 20)).stream().map(this::nm).collect(Collectors.toList());
            }
            case "message/normal/delete":
            case "message/normal/read":
            case "message/normal/readAll": {
                User u = need(me);
                long id = r.l("messageIds");
                int t = r.i("messageType", 0);
                if (route.endsWith("delete")) messages.removeIf(x -> x.target == u.uid && x.id == id);
                for (Message x : messages)
                    if (x.target == u.uid && (route.endsWith("readAll") ? x.type == t : x.id == id)) x.read = 1;
                return new ArrayList<>();
            }
            case "message/normal/unReadCount": {
                User u = need(me);
                int[] n = new int[6];
                for (Message x : messages) if (x.target == u.uid && x.read == 0) n[x.type]++;
                long spaces = live(u.shares).entrySet().stream().filter(e -> {
                    long[] s = {u.uid, e.getKey(), e.getValue()};
                    return last(s, actors(s)) > Math.max(s[2], u.shareSeen.getOrDefault(s[1], 0L));
                }).count();
                return m("shareCount", n[3], "enjoyCount", n[2], "fansCount", n[1], "noticeCount", n[5], "sharespaceCount", spaces);
            }
            // share space: what others did with a video since the user shared it (shareId "<sharer uid>_<video id>")
            case "message/sharespace/list": {
                User u = need(me);
                List<Object> out = new ArrayList<>();
                for (Map.Entry<Long, Long> e : page(newest(live(u.shares)), r.i("pageNumber", 1), r.i("pageSize", 20))) {
                    long[] s = {u.uid, e.getKey(), e.getValue()};
                    Map<Long, Long> all = actors(s);
                    long last = last(s, all);
                    out.add(m("shareId", u.uid + "_" + s[1], "bizActionUserDatas", newest(all).stream().limit(3).map(x -> bud(users.get(x.getKey())))
                                    .collect(Collectors.toList()), "createTimeDesc", ago(last), "createTimestamp", last, "msgType", 6,
                            "readStatus", last > Math.max(s[2], u.shareSeen.getOrDefault(s[1], 0L)) ? 0 : 1, "userCount", all.size(),
                            "relVideoData", rel(videos.get(s[1])), "relVideoId", s[1]));
                }
                return out;
            }
            case "video/sharespace/app/getCountInfo": {
                long[] s = share(r.s("shareId"), me);
                me.shareSeen.put(s[1], tick());
                return m("shareCount", acts('s', s).size(), "commentCount", shareComments(s).size(), "playCount", acts('p', s).size(),
                        "favoriteCount", acts('f', s).size());
            }
            case "video/sharespace/app/pagePlayRecord":
                return actionUsers(acts('p', share(r.s("shareId"), me)), r);
            case "video/sharespace/app/pageShareRecord":
                return actionUsers(acts('s', share(r.s("shareId"), me)), r);
            case "video/sharespace/app/pageFavoriteRecord":
                return actionUsers(acts('f', share(r.s("shareId"), me)), r);
            case "video/sharespace/app/pageCommentRecord":
                return page(shareComments(share(r.s("shareId"), me)), r.i("pageNo", 1), r.i("pageSize", 20)).stream().map(c -> {
                    User x = users.get(c.uid);
                    return m("avatarUrl", avatar(x), "nickName", x.nick, "uid", x.uid, "timestampDesc", ago(c.created),
                            "commentContent", c.content, "commentId", c.id);
                }).collect(Collectors.toList());
            // configuration and incentives
            // the red-packet activity: who played its missionPlays videos in a day shares its amount evenly
            case "app/activity/getActivityInfo": {
                JsonObject a = seed.getAsJsonObject("activity");
                long total = a.get("totalAmount").getAsLong(), today = LocalDate.now().toEpochDay(), pre = share(today - 1);
                int last = me == null || !me.played.containsKey(today - 1) ? 0 : done(me, today - 1) ? 2 : 1;
                return m("appActivityId", a.get("id").getAsInt(), "h5Url", a.get("h5Url").getAsString(), "activityTotalAmount", total,
                        "guessAmount", me != null && done(me, today) ? share(today) : 0, "preFinishStatus", last,
                        "preShareMoney", last == 2 ? pre : 0, "preCalShareMoney", pre);
            }
            case "app/activity/inviteFriendJoin": {
                JsonObject a = activity(r.i("appActivityId", 0));
                return m("shareImagePath", img("activity_" + a.get("id").getAsInt()), "shareTitle", a.get("shareTitle").getAsString(),
                        "shareDesc", a.get("shareDesc").getAsString(), "h5ShareUrl", a.get("h5Url").getAsString() + "?activityId=" + a.get("id").getAsInt()
                                + (me != null ? "&inviteUid=" + me.uid : ""));
            }
            case "order/payActivityMoney": {
                Order o = new Order();
                o.uid = need(me).uid;
                o.activity = activity(r.i("appActivityId", 0)).get("id").getAsInt();
                o.amount = r.l("appActivityAmount");
                if (o.amount <= 0) throw new Err(1, "支付金额错误");
                o.id = "ord" + (orders.size() + 1);
                orders.put(o.id, o);
                return m("orderId", o.id);
            }
            case "order/orderStatus": {
                Order o = orders.get(r.s("orderNo"));
                if (o == null || o.uid != need(me).uid) throw new Err(1, "订单不存在");
                return o.status;
            }
            case "sys/config":
                return seed.get("sysConfig");
            case "frontConfig/getBaseConfig":
                return seed.get("baseConfig");
            case "datashow/allow":
                for (JsonElement e : cfg.getAsJsonArray("debugMids")) if (e.getAsString().equals(r.s("mid"))) return true;
                return false;
            case "incentive/userRightCenter":
                return m("title", cfgs("rightCenterTitle"), "isShow", me != null && me.reward ? 1 : 0, "h5Url", cfgs("creatorH5"));
            case "incentive/creator/applyStatus":
                return m("status", videosOf(need(me).uid).isEmpty() ? 0 : 1, "h5Url", cfgs("creatorH5"), "isShow", me.reward ? 1 : 0);
            case "incentive/sharer/joinStatus":
                return m("status", need(me).sharer ? 1 : 0, "h5Url", cfgs("sharerH5"), "isShow", me.reward ? 1 : 0);
            case "incentive/sharer/invitedCheck": {
                JsonObject t = cfg.getAsJsonObject("invite");
                return m("invited", me != null && me.invited, "joined", me != null && me.sharer, "title", t.get("title").getAsString(),
                        "subTitle", t.get("subTitle").getAsString(), "description", t.get("description").getAsString(), "buttonText", t.get("buttonText").getAsString());
            }
            case "incentive/sharer/join": {
                User u = need(me);
                if (!u.invited) return m("h5Url", "", "status", 0, "remark", "暂未获得邀请");
                u.sharer = true;
                return m("h5Url", cfgs("sharerH5"), "status", 1, "remark", "");
            }
            case "incentive/sharer/shareCheck": {
                User u = need(me);
                int n = u.shareLog.size();
                return m("isInvalidShare", u.sharer && n > 1 && u.shareLog.subList(0, n - 1).contains(u.shareLog.get(n - 1)));
            }
            // telemetry
            case "video/view":
                for (String s : r.s("videoIds").split(",")) {
                    Video v = videos.get(num(s));
                    if (v != null) v.views++;
                }
                return count(route);
            case "video/played": {
                Video v = videos.get(r.l("videoId"));
                if (v != null) v.plays++;
                if (v != null && me != null) v.players.put(me.uid, tick());
                if (v != null && me != null) me.played.computeIfAbsent(LocalDate.now().toEpochDay(), k -> new HashSet<>()).add(v.id);
                return count(route);
            }
            case "video/realPlayed":
            case "video/videoActionReport":
            case "user/share/report":
            case "search/app/report":
            case "log/commonReport":
            case "log/buttonClick":
            case "message/station/report":
            case "producevideo/reportSendVideo":
                return count(route);
            case "feedback/post": {
                if (r.s("content").trim().isEmpty()) throw new Err(400, "反馈内容不能为空");
                Map<String, String> f = new HashMap<>();
                for (String k : new String[]{"content", "ext", "appKey"}) f.put(k, r.s(k));
                feedbacks.add(f);
                return feedbacks.size();
            }
            case "push/device/addOrUpdate":
            case "push/collect/deviceInfo": {
                Map<String, String> d = pushDevices.computeIfAbsent(r.s("machineCode"), k -> new HashMap<>());
                if (me != null) d.put("uid", String.valueOf(me.uid));
                for (String k : new String[]{"brand", "registerId", "deviceToken"}) if (!r.s(k).isEmpty()) d.put(k, r.s(k));
                return count(route);
            }
            default:
                throw new Err(-1, "unknown endpoint");
        }
    }

    // ---------------------------------------------------------------- state helpers

    private User viewer(Req r) {
        Long uid = r.token == null ? null : tokens.get(r.token);
        return uid == null ? null : users.get(uid);
    }

    private static User need(User me) {
        if (me == null) throw new Err(-994, "请先登录");
        return me;
    }

    private static long target(Req r, User me, String key) {
        long t = r.l(key);
        return t > 0 ? t : need(me).uid;
    }

    private User findUser(long uid) {
        User u = users.get(uid);
        if (u == null) throw new Err(1, "用户不存在");
        return u;
    }

    private Video findVideo(long id) {
        Video v = videos.get(id);
        if (v == null || v.deleted) throw new Err(1, "视频不存在");
        return v;
    }

    private Video own(User u, long id) {
        Video v = findVideo(id);
        if (v.uid != u.uid) throw new Err(1, "只能操作自己的视频");
        return v;
    }

    private Comment cmt(String id) {
        return comments.stream().filter(c -> c.id.equals(id)).findFirst().orElseThrow(() -> new Err(1, "评论不存在"));
    }

    private Comment comment(User u, Video v, String top, long repliedUid, String content) {
        if (content.trim().isEmpty()) throw new Err(1, "请输入评论内容");
        Comment c = new Comment();
        c.id = "c" + (++cmtSeq);
        c.videoId = v.id;
        c.uid = u.uid;
        c.top = top;
        c.repliedUid = repliedUid;
        c.content = content;
        c.created = tick();
        comments.add(c);
        v.comments++;
        return c;
    }

    private void drop(Comment c) {
        int before = comments.size();
        comments.removeIf(x -> x == c || c.id.equals(x.top));
        Video v = videos.get(c.videoId);
        if (v != null) v.comments -= before - comments.size();
    }

    private Map<String, String> project(User u, String id) {
        Map<String, String> p = projects.get(id);
        if (p == null || !p.get("uid").equals(String.valueOf(u.uid))) throw new Err(1, "草稿不存在");
        return p;
    }

    /** A share of the signed-in user by shareId: {sharer uid, video id, when shared}. */
    private long[] share(String id, User me) {
        String[] p = id.split("_");
        Long at = p.length == 2 && num(p[0]) == need(me).uid ? me.shares.get(num(p[1])) : null;
        if (at == null || videos.get(num(p[1])) == null) throw new Err(1, "分享记录不存在");
        return new long[]{me.uid, num(p[1]), at};
    }

    /** Who played (p), shared (s) or liked (f) the shared video since the share, other than the sharer: uid -> when. */
    private Map<Long, Long> acts(char kind, long[] s) {
        Map<Long, Long> out = new HashMap<>();
        Video v = videos.get(s[1]);
        for (User x : users.values()) {
            Long t = kind == 'p' ? v.players.get(x.uid) : (kind == 's' ? x.shares : x.favorites).get(v.id);
            if (t != null && t > s[2] && x.uid != s[0]) out.put(x.uid, t);
        }
        return out;
    }

    private List<Comment> shareComments(long[] s) {
        return comments.stream().filter(c -> c.videoId == s[1] && c.created > s[2] && c.uid != s[0])
                .sorted(Comparator.comparingLong((Comment c) -> c.created).reversed()).collect(Collectors.toList());
    }

    /** Everyone who did anything with the shared video since the share: uid -> latest. */
    private Map<Long, Long> actors(long[] s) {
        Map<Long, Long> all = new HashMap<>();
        for (char k : "psf".toCharArray()) acts(k, s).forEach((u, t) -> all.merge(u, t, Math::max));
        for (Comment c : shareComments(s)) all.merge(c.uid, c.created, Math::max);
        return all;
    }

    private static long last(long[] s, Map<Long, Long> actors) {
        return actors.values().stream().max(Long::compare).orElse(s[2]);
    }

    private static List<Map.Entry<Long, Long>> newest(Map<Long, Long> idTs) {
        return idTs.entrySet().stream().sorted(Map.Entry.<Long, Long>comparingByValue().reversed()).collect(Collectors.toList());
    }

    private void notify(long target, User actor, int type, int subType, Video v, String ext) {
        if (actor != null && actor.uid == target) return;
        Message x = new Message();
        x.id = ++msgSeq;
        x.target = target;
        x.actor = actor == null ? 0 : actor.uid;
        x.type = type;
        x.subType = subType;
        x.videoId = v == null ? 0 : v.id;
        x.ext = ext;
        x.created = tick();
        messages.add(x);
    }

    private User newUser(String nick) {
        User u = new User();
        u.uid = ++uidSeq;
        u.nick = nick == null || nick.trim().isEmpty() ? "用户" + u.uid : nick;
        u.invited = cfg.get("inviteNewUsers").getAsBoolean();
        users.put(u.uid, u);
        return u;
    }

    private String issue(User u) {
        String t = "tk" + rnd();
        tokens.put(t, u.uid);
        return t;
    }

    /** The URL of a stored OSS object named by its key or URL, or null when nothing is stored there. */
    private String stored(String s) {
        if (s.isEmpty()) return null;
        String k = s.startsWith(baseUrl()) ? s.substring(baseUrl().length()) : s.replaceFirst("^/+", "");
        if (!k.startsWith(cfgs("ossBucket") + "/")) k = cfgs("ossBucket") + "/" + k;
        return objects.containsKey(k) ? baseUrl() + k : null;
    }

    private Object count(String route) {
        counters.merge(route, 1, Integer::sum);
        return "success";
    }

    private long tick() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private static int score(Video v) {
        return v.plays + 10 * v.likes + 20 * v.shares;
    }

    private boolean feedable(Video v, String viewerKey) {
        Set<Long> h = hated.get(viewerKey);
        return visible(v) && (h == null || !h.contains(v.id));
    }

    /** Not deleted, not frozen, audited and transcoded: what feeds, search and the follow feed serve. */
    private static boolean visible(Video v) {
        return !v.deleted && (v.frozen == -1 || v.frozen == 3) && v.audit == 5 && v.transcode == 3;
    }

    /** The next size of the videos (in their order) not yet given to the viewer under key; all given: it starts over. */
    private List<Video> unserved(String key, List<Video> all, int size) {
        Set<Long> given = served.computeIfAbsent(key, k -> new HashSet<>());
        if (all.stream().allMatch(v -> given.contains(v.id))) all.forEach(v -> given.remove(v.id));
        List<Video> out = all.stream().filter(v -> !given.contains(v.id)).limit(size <= 0 ? 10 : size).collect(Collectors.toList());
        out.forEach(v -> given.add(v.id));
        return out;
    }

    private JsonObject activity(int id) {
        JsonObject a = seed.getAsJsonObject("activity");
        if (a.get("id").getAsInt() != id) throw new Err(1, "活动不存在");
        return a;
    }

    /** Whether the user played the activity's missionPlays videos on that day. */
    private boolean done(User u, long day) {
        return u.played.getOrDefault(day, new HashSet<>()).size() >= seed.getAsJsonObject("activity").get("missionPlays").getAsInt();
    }

    /** The activity's amount split evenly among those who did the mission on that day. */
    private long share(long day) {
        long n = users.values().stream().filter(u -> done(u, day)).count();
        return n == 0 ? 0 : seed.getAsJsonObject("activity").get("totalAmount").getAsLong() / n;
    }

    private List<Video> sorted(Predicate<Video> f, Comparator<Video> c) {
        return videos.values().stream().filter(f).sorted(c).collect(Collectors.toList());
    }

    private List<Video> videosOf(long uid) {
        return sorted(v -> v.uid == uid && !v.deleted, NEWEST);
    }

    private int fans(long uid) {
        return (int) users.values().stream().filter(x -> x.idols.containsKey(uid)).count();
    }

    private Map<Long, Long> created(Predicate<Video> f) {
        Map<Long, Long> out = new HashMap<>();
        for (Video v : videos.values()) if (!v.deleted && f.test(v)) out.put(v.id, v.created);
        return out;
    }

    private Map<Long, Long> live(Map<Long, Long> idTs) {
        Map<Long, Long> out = new HashMap<>();
        idTs.forEach((id, t) -> {
            Video v = videos.get(id);
            if (v != null && !v.deleted) out.put(id, t);
        });
        return out;
    }

    private static <T> List<T> page(List<T> all, int no, int size) {
        if (size <= 0) size = 10;
        int from = Math.max(0, (no - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Newest first, those older than lastTimestamp (when given), pageSize of them. */
    private static List<Map.Entry<Long, Long>> cursor(Map<Long, Long> idTs, Req r) {
        long last = r.l("lastTimestamp");
        int size = r.i("pageSize", 10);
        return idTs.entrySet().stream().filter(e -> last <= 0 || e.getValue() < last)
                .sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(size <= 0 ? 10 : size).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- bean shapes

    private List<Object> vbs(List<Video> l, User me) {
        List<Object> out = new ArrayList<>();
        for (Video v : l) out.add(vb(v, me, v.created));
        return out;
    }

    private List<Object> vlist(Map<Long, Long> idTs, Req r, User me) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : cursor(idTs, r)) out.add(vb(videos.get(e.getKey()), me, e.getValue()));
        return out;
    }

    private List<Object> ulist(Map<Long, Long> idTs, Req r, User me) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : cursor(idTs, r)) {
            User u = users.get(e.getKey());
            boolean f = me.idols.containsKey(u.uid);
            out.add(m("uid", u.uid, "nickName", u.nick, "avatarUrl", avatar(u), "vipStatus", 0, "isFollowed", f,
                    "isBothFollow", f && u.idols.containsKey(me.uid), "subscribeStatus", me.subs.containsKey(u.uid) ? 1 : 0, "lastTimestamp", e.getValue()));
        }
        return out;
    }

    /** VideoBean */
    private Map<String, Object> vb(Video v, User me, long ts) {
        User a = users.get(v.uid);
        boolean f = me != null && me.idols.containsKey(a.uid);
        return m("id", v.id, "uid", v.uid, "title", v.title, "descr", v.descr, "coverImg", m("coverImgPath", cover(v)), "shareImgPath", cover(v),
                "videoPath", v.path != null ? v.path : baseUrl() + "media/" + v.id + ".mp4", "width", v.width, "height", v.height, "rotate", "0",
                "totalTime", v.totalTime, "fileExtensions", "mp4", "playCount", v.plays, "playCountTotal", v.plays, "favoriteds", v.likes,
                "favorited", me != null && me.favorites.containsKey(v.id), "shareCount", v.shares, "shareCountFriend", v.friendShares,
                "commentCount", v.comments, "gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(v.created)),
                "gmtCreateTimestamp", v.created, "gmtCreateDescr", ago(v.created), "status", v.deleted ? 2 : 1, "auditStatus", v.audit,
                "appAuditStatus", v.audit, "auditReason", v.auditReason, "transcodeStatus", v.transcode, "frozenStatus", v.frozen,
                "categoryId", v.category, "lastTimestamp", ts,
                "user", m("uid", a.uid, "id", a.uid, "nickName", a.nick, "avatarUrl", avatar(a), "fans", fans(a.uid), "idols", a.idols.size(),
                        "videos", videosOf(a.uid).size(), "followed", f, "bothFollow", f && a.idols.containsKey(me.uid),
                        "subscribeStatus", me != null && me.subs.containsKey(a.uid) ? 1 : 0));
    }

    /** UserMainHeaderBean */
    private Map<String, Object> header(User u, User me) {
        boolean f = me != null && me.idols.containsKey(u.uid);
        int plays = videosOf(u.uid).stream().mapToInt(v -> v.plays).sum();
        return m("uid", u.uid, "nickName", u.nick, "avatarUrl", avatar(u), "fans", fans(u.uid), "idols", u.idols.size(),
                "videos", videosOf(u.uid).size(), "mySubscribes", u.subs.size(),
                "otherSubscribes", users.values().stream().filter(x -> x.subs.containsKey(u.uid)).count(), "vipStatus", 0,
                "isFollowed", f, "isBothFollow", f && u.idols.containsKey(me.uid), "subscribeStatus", me != null && me.subs.containsKey(u.uid) ? 1 : 0,
                "playCountFormatStr", fmt(plays), "userExtInfoVO", m("introduction", u.intro));
    }

    /** UserModel */
    private Map<String, Object> um(User u, String token) {
        return m("uid", u.uid, "accessToken", token, "nickName", u.nick, "avatarUrl", avatar(u), "introduce", u.intro, "phoneNumber", u.phone);
    }

    /** CommentBean */
    private Map<String, Object> cb(Comment c, User me) {
        User a = users.get(c.uid);
        return m("id", c.id, "videoId", c.videoId, "uid", c.uid, "nickName", a.nick, "avatarUrl", avatar(a), "content", c.content,
                "praise", me != null && c.praisers.contains(me.uid) ? 1 : 0, "praiseNumber", c.praisers.size(), "sendTimeDescr", ago(c.created),
                "secondNumber", 0, "secondVOs", new ArrayList<>());
    }

    /** SecondCommentBean */
    private Map<String, Object> sb(Comment c, User me) {
        User a = users.get(c.uid), to = users.get(c.repliedUid);
        return m("id", c.id, "videoId", c.videoId, "uid", c.uid, "nickName", a.nick, "avatarUrl", avatar(a), "content", c.content,
                "topCommentId", c.top, "repliedUid", c.repliedUid, "repliedNickName", to == null ? "" : to.nick,
                "praise", me != null && c.praisers.contains(me.uid) ? 1 : 0, "praiseNumber", c.praisers.size(), "sendTimeDescr", ago(c.created));
    }

    /** NormalMessage */
    private Map<String, Object> nm(Message x) {
        User a = users.get(x.actor);
        Video v = videos.get(x.videoId);
        return m("id", x.id, "msgType", x.type, "msgSubType", x.subType, "readStatus", x.read, "targetUid", x.target, "bizActionUid", x.actor,
                "bizActionUserData", a == null ? m() : bud(a), "bizExtData", x.ext,
                "createTimeDesc", ago(x.created), "createTimestamp", String.valueOf(x.created), "relVideoId", x.videoId,
                "relVideoData", v == null ? null : rel(v));
    }

    /** BizActionUserData */
    private Map<String, Object> bud(User a) {
        return m("uid", a.uid, "nickName", a.nick, "avatarUrl", avatar(a));
    }

    /** RelVideoData */
    private Map<String, Object> rel(Video v) {
        return m("id", v.id, "title", v.title, "descr", v.descr, "coverImg", m("coverImgPath", cover(v)),
                "width", v.width, "height", v.height, "rotate", "0", "size", 0, "status", v.deleted ? 2 : 1);
    }

    /** ShareSpaceActionUser rows of uid -> when, newest first. */
    private List<Object> actionUsers(Map<Long, Long> acts, Req r) {
        return page(newest(acts), r.i("pageNo", 1), r.i("pageSize", 20)).stream().map(e -> {
            User x = users.get(e.getKey());
            return m("avatarUrl", avatar(x), "nickName", x.nick, "uid", x.uid, "timestampDesc", ago(e.getValue()), "msgDescInfo", "");
        }).collect(Collectors.toList());
    }

    private Map<String, Object> searchVideos(Req r, User me) {
        String k = r.s("keyWord").trim().toLowerCase();
        List<Video> all = sorted(v -> !k.isEmpty() && visible(v) && (v.title + "\n" + v.descr).toLowerCase().contains(k), HOT);
        return m("count", all.size(), "videos", vbs(page(all, r.i("pageNo", 1), r.i("pageSize", 10)), me));
    }

    private Map<String, Object> searchUsers(Req r, User me) {
        String k = r.s("keyWord").trim().toLowerCase();
        List<User> all = users.values().stream().filter(u -> !k.isEmpty() && u.nick.toLowerCase().contains(k)).collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (User u : page(all, r.i("pageNo", 1), r.i("pageSize", 10))) {
            out.add(m("wxUserInfoSimpleVO", m("uid", u.uid, "nickName", u.nick, "avatarUrl", avatar(u), "fans", fans(u.uid), "idols", u.idols.size(),
                    "isFollowed", me != null && me.idols.containsKey(u.uid), "tagNames", "", "vipStatus", 0, "videos", videosOf(u.uid).size(),
                    "playCountFormatStr", fmt(videosOf(u.uid).stream().mapToInt(v -> v.plays).sum()))));
        }
        return m("count", all.size(), "users", out);
    }

    private String cext(Comment c) {
        return GSON.toJson(m("commentId", c.id, "commentContent", c.content));
    }

    private String img(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    private String avatar(User u) {
        return u.avatar != null ? u.avatar : img("avatar_" + u.uid);
    }

    private String cover(Video v) {
        return v.cover != null ? v.cover : img("cover_" + v.id);
    }

    private String cfgs(String key) {
        return cfg.get(key).getAsString();
    }

    // ---------------------------------------------------------------- seed and small utilities

    private void load() throws IOException {
        String f = System.getProperty("server.seed", "stubs/server/seed.json");
        InputStream in = new File(f).isFile() ? new FileInputStream(f) : BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new FileNotFoundException(f);
        try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(rd).getAsJsonObject();
        }
        cfg = seed.getAsJsonObject("config");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = o.get("uid").getAsLong();
            u.nick = o.get("nickName").getAsString();
            u.openId = o.has("openId") ? o.get("openId").getAsString() : null;
            u.intro = o.has("introduction") ? o.get("introduction").getAsString() : "";
            u.invited = o.has("invited") && o.get("invited").getAsBoolean();
            u.reward = !o.has("rewardEntrance") || o.get("rewardEntrance").getAsBoolean();
            u.status = o.has("status") ? o.get("status").getAsInt() : 0;
            if (o.has("playedYesterday"))
                for (JsonElement i : o.getAsJsonArray("playedYesterday"))
                    u.played.computeIfAbsent(LocalDate.now().toEpochDay() - 1, k -> new HashSet<>()).add(i.getAsLong());
            users.put(u.uid, u);
            uidSeq = Math.max(uidSeq, u.uid);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("idols")) for (JsonElement i : o.getAsJsonArray("idols")) users.get(o.get("uid").getAsLong()).idols.put(i.getAsLong(), tick());
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.id = o.get("id").getAsLong();
            v.uid = o.get("uid").getAsLong();
            v.title = o.get("title").getAsString();
            v.descr = o.has("descr") ? o.get("descr").getAsString() : "";
            v.plays = o.get("plays").getAsInt();
            v.likes = o.get("likes").getAsInt();
            v.shares = o.get("shares").getAsInt();
            v.category = o.has("category") ? o.get("category").getAsInt() : 55;
            v.frozen = o.has("frozen") ? o.get("frozen").getAsInt() : -1;
            v.audit = o.has("audit") ? o.get("audit").getAsInt() : 5;
            v.transcode = o.has("transcode") ? o.get("transcode").getAsInt() : 3;
            v.auditReason = o.has("auditReason") ? o.get("auditReason").getAsString() : "";
            v.width = 720;
            v.height = 1280;
            v.totalTime = o.get("seconds").getAsInt();
            v.created = now - o.get("hoursAgo").getAsLong() * 3600_000L - v.id;
            videos.put(v.id, v);
            vidSeq = Math.max(vidSeq, v.id);
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static long num(String s) {
        try {
            return s.contains(".") ? (long) Double.parseDouble(s.trim()) : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String fmt(int n) {
        return n >= 10000 ? String.format("%.1f万", n / 10000.0) : String.valueOf(n);
    }

    private static String ago(long ts) {
        long min = (System.currentTimeMillis() - ts) / 60000;
        return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
    }

    private static String rnd() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String sha(String s) {
        return hex("SHA-256", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(String alg, byte[] b) {
        try {
            byte[] d = MessageDigest.getInstance(alg).digest(b);
            return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small solid-colour PNG whose colour follows from the name. */
    static byte[] png(String name) {
        int c = name.hashCode() | 0x404040, w = 32;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int o = y * (1 + 3 * w) + 1 + 3 * x;
                raw[o] = (byte) (c >> 16);
                raw[o + 1] = (byte) (c >> 8);
                raw[o + 2] = (byte) c;
            }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(12 + data.length).putInt(data.length).put(t).put(data).putInt((int) crc.getValue()).array());
    }
}
