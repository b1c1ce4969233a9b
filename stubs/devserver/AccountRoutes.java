package devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The account endpoints of the devserver stand-in of the app's own API: sign-in by account and
 * password, by phone and SMS code and by a third-party platform (WeChat, QQ, Weibo), sessions
 * that expire, user info and coin balance, account bindings, conversations (message centre and
 * chat, with the other party answering), the share gift, buying a book or books of a collection
 * with the coin balance, and recharge orders (never paid here). Users and the first conversations
 * come from data/accounts.json; everything else lives in memory for the server's life.
 * <p>
 * Codes: 0 ok, 10002 not signed in or session expired, 11002 wrong SMS code, 11003 wrong account
 * or password, 11004 no such account, 10001 balance short, 10005 already bought.
 */
public class AccountRoutes {

    public static final int CODE_NOT_SIGNED_IN = DevServer.CODE_NOT_LOGGED_IN;
    public static final int CODE_WRONG_CODE = 11002;
    public static final int CODE_WRONG_PASSWORD = 11003;
    public static final int CODE_NO_ACCOUNT = 11004;
    /** Balance short: the app's purchase code for it (PurchaseHelper, check-buy). */
    public static final int CODE_NO_BALANCE = 10001;
    /** How long a sign-in token is valid. */
    static final long TOKEN_TTL_MS = 2 * 60 * 60 * 1000L;
    /** The transport key the app encrypts the password with (EncryptUtils). */
    static final String TRANSPORT_KEY = "pandardr";

    private static final Map<DevServer, AccountRoutes> INSTANCES = new ConcurrentHashMap<>();

    final DevServer server;
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** token -> expiry (ms since epoch); the token's user is kept in the server's session table. */
    final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    /** session id -> user id: long-lived, lets the app get a fresh token silently. */
    final Map<String, String> sessionIds = new ConcurrentHashMap<>();
    /** phone -> the last SMS code sent to it. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** "platform:openid" -> user id. */
    final Map<String, String> oauthUsers = new ConcurrentHashMap<>();
    /** WeChat codes already used (each is good once). */
    final Map<String, Boolean> usedCodes = new ConcurrentHashMap<>();
    /** Messages of all conversations, oldest first. */
    final List<JsonObject> messages = new ArrayList<>();
    final AtomicLong nextMessageId = new AtomicLong(1);
    final AtomicLong nextUserId = new AtomicLong(5000);
    /** "uid|bookId" of the whole books each user bought. */
    final Map<String, Boolean> ownedBooks = new ConcurrentHashMap<>();
    /** order id -> paid; a recharge order is paid only when the pay service says so (never here). */
    final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    AccountRoutes(DevServer server) throws IOException {
        this.server = server;
        load(new File(server.dataDir(), "accounts.json"));
    }

    public static void register(DevServer s) {
        AccountRoutes r;
        try {
            r = new AccountRoutes(s);
        } catch (IOException e) {
            throw new IllegalStateException("accounts.json: " + e, e);
        }
        INSTANCES.put(s, r);
        s.route("/v1/91user/login", r::accountLogin);
        s.route("/v3/user/client_account_login", r::accountLogin);
        s.route("/v3/user/client_show_vcodeimg", r::captchaState);
        s.route("/v3/user/client_sms_login_verify_code", r::sendSmsCode);
        s.route("/v3/user/client_sms_reg_verify_code", r::sendSmsCode);
        s.route("/v3/user/client_sms_login_verify", r::smsLogin);
        s.route("/v3/user/client_sms_reg_verify", r::smsLogin);
        s.route("/v3/user/client_session_login", r::sessionLogin);
        s.route("/v3/login/client_oauth", r::oauth);
        s.route("/v3/user/client_oauth_list", r::oauthList);
        s.route("/v3/user/client_oauth_off", r::oauthOff);
        s.route("/profile/phone", r::phonePage);
        s.route("/v1/91user/info", r::userInfo);
        s.route("/v3/user/balance_info", r::balanceInfo);
        s.route("/v2/message/room_list", r::roomList);
        s.route("/v2/message/message_list", r::messageList);
        s.route("/v2/message/add_message", r::addMessage);
        s.route("/v2/message/delete_message", r::deleteMessages);
        s.route("/v2/message/report", r::report);
        s.route("/v2/message/add_blacklist", r::report);
        s.route("/v3/api9001/upimg", r::uploadImage);
        s.route("/v1/91gift/share_data", r::shareData);
        s.route("/v1/91gift/setshare", r::shareGift);
        s.route("/v1/91recharge/checkbuybook", r::checkBuyBook);
        s.route("/v1/91recharge/buybook", r::buyBook);
        s.route("/v3/recharge/check_buy_book_collection", r::checkBuyCollection);
        s.route("/v1/91recharge/buybookcollection", r::buyCollection);
        s.route("/v3/recharge/order", r::rechargeOrder);
        s.route("/v3/recharge/order_query", r::orderQuery);
    }

    /** The account routes registered on s (tests read SMS codes and end sessions through it). */
    public static AccountRoutes of(DevServer s) {
        return INSTANCES.get(s);
    }

    // ---- hooks for tests: what a phone receives, a session running out, a balance ----

    /** The SMS code last sent to phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Ends the token's validity now, as if its time had run out. */
    public void expire(String token) {
        tokenExpiry.put(token, 0L);
        server.removeSession(token);
    }

    public int balance(String uid) {
        JsonObject u = users.get(uid);
        return u == null ? 0 : u.get("balance").getAsInt();
    }

    /** Takes amount coins from the user's balance; false (and nothing taken) when it is short. */
    public synchronized boolean spend(String uid, int amount) {
        JsonObject u = users.get(uid);
        if (u == null || amount < 0 || u.get("balance").getAsInt() < amount) {
            return false;
        }
        u.addProperty("balance", u.get("balance").getAsInt() - amount);
        return true;
    }

    /**
     * The signed-in user of the request, or null when it has no token, an unknown one or an
     * expired one (an expired token is dropped from the session table).
     */
    public String signedIn(DevServer.Request req) {
        String token = req.param("p16", req.param("token"));
        if (token != null) {
            Long until = tokenExpiry.get(token);
            if (until != null && until < System.currentTimeMillis()) {
                tokenExpiry.remove(token);
                server.removeSession(token);
                return null;
            }
        }
        return req.user();
    }

    // ---- sign-in ----

    DevServer.Response captchaState(DevServer.Request req) {
        // No captcha is asked for by this server.
        return DevServer.Response.error(10000, "");
    }

    DevServer.Response accountLogin(DevServer.Request req) {
        String name = req.param("username", "");
        String password;
        try {
            password = decryptPassword(req.param("password", ""));
        } catch (Exception e) {
            return DevServer.Response.error(CODE_WRONG_PASSWORD, "账号或密码错误");
        }
        JsonObject user = findUser(name);
        if (user == null) {
            return DevServer.Response.error(CODE_NO_ACCOUNT, "账号不存在");
        }
        if (!password.equals(str(user, "password"))) {
            return DevServer.Response.error(CODE_WRONG_PASSWORD, "账号或密码错误");
        }
        return DevServer.Response.ok(signIn(user, 1));
    }

    DevServer.Response sendSmsCode(DevServer.Request req) {
        String phone = req.param("phone", req.param("type", ""));
        if (!phone.matches("1\\d{10}")) {
            return DevServer.Response.error(11001, "手机号格式不正确");
        }
        // In this stub the code is only kept in smsCodes for tests to read, and no text message
        // goes to the phone, unlike the real service, which sends the code to the number.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return DevServer.Response.ok(null);
    }

    DevServer.Response smsLogin(DevServer.Request req) {
        String phone = req.param("phone", "");
        String code = req.param("code", "");
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return DevServer.Response.error(CODE_WRONG_CODE, "验证码错误");
        }
        smsCodes.remove(phone);
        JsonObject user = findUser(phone);
        if (user == null) {
            user = newUser("手机用户" + phone.substring(7), phone);
        }
        return DevServer.Response.ok(signIn(user, 2));
    }

    DevServer.Response sessionLogin(DevServer.Request req) {
        String uid = sessionIds.get(req.param("sessionid", ""));
        if (uid == null || !users.containsKey(uid)) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请重新登录");
        }
        return DevServer.Response.ok(signIn(users.get(uid), 7));
    }

    /**
     * Signs in (isbind=0) or binds to the signed-in account (isbind=1) the platform user that
     * the platform's answer names: WeChat by its one-time code, QQ by open id, Weibo by uid.
     */
    DevServer.Response oauth(DevServer.Request req) {
        String type = req.param("type", "");
        String openId;
        if ("weixin".equals(type)) {
            String code = req.param("oauth_code", "");
            int dash = code.lastIndexOf('-');
            if (!code.startsWith("wx-") || dash <= 3 || usedCodes.putIfAbsent(code, true) != null) {
                return DevServer.Response.error(11001, "授权失败");
            }
            // In this stub the open id is cut from the code's own text (everything before its last
            // dash), unlike WeChat sign-in, where the server trades the one-time code with WeChat
            // for the user's open id.
            openId = code.substring(0, dash);
        } else if ("qq".equals(type)) {
            openId = req.param("oauth_openid", "");
        } else if ("weibo".equals(type)) {
            openId = req.param("oauth_uid", "");
        } else {
            return DevServer.Response.error(11001, "授权失败");
        }
        if (openId.isEmpty() || "null".equals(openId) || req.param("oauth_token", "x").isEmpty()) {
            return DevServer.Response.error(11001, "授权失败");
        }
        String key = type + ":" + openId;
        if ("1".equals(req.param("isbind"))) {
            String uid = signedIn(req);
            if (uid == null) {
                return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
            }
            String owner = oauthUsers.get(key);
            if (owner != null && !owner.equals(uid)) {
                return DevServer.Response.error(11003, "该账号已绑定其他用户");
            }
            oauthUsers.put(key, uid);
            users.get(uid).getAsJsonObject("bindings").addProperty(type, openId);
            return DevServer.Response.ok(signIn(users.get(uid), loginType(type)));
        }
        String uid = oauthUsers.get(key);
        JsonObject user = uid == null ? null : users.get(uid);
        if (user == null) {
            user = newUser(type + "用户", "");
            user.getAsJsonObject("bindings").addProperty(type, openId);
            oauthUsers.put(key, str(user, "uid"));
        }
        return DevServer.Response.ok(signIn(user, loginType(type)));
    }

    DevServer.Response oauthList(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        JsonObject user = users.get(uid);
        JsonObject bindings = user.getAsJsonObject("bindings");
        JsonObject list = new JsonObject();
        for (String p : new String[] {"weixin", "qq", "weibo"}) {
            list.addProperty(p, bindings.has(p) ? 1 : 0);
        }
        JsonObject o = new JsonObject();
        o.addProperty("phone", str(user, "phone"));
        o.addProperty("bind_url", req.host() + "/profile/phone");
        o.add("list", list);
        return DevServer.Response.ok(o);
    }

    /** Unbinds a platform; the account must keep another way in (a phone or another platform). */
    DevServer.Response oauthOff(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        String type = req.param("type", "");
        JsonObject user = users.get(uid);
        JsonObject bindings = user.getAsJsonObject("bindings");
        if (!bindings.has(type)) {
            return DevServer.Response.error(11005, "未绑定");
        }
        if (str(user, "phone").isEmpty() && str(user, "password").isEmpty() && bindings.size() < 2) {
            return DevServer.Response.error(11006, "至少保留一种登录方式");
        }
        oauthUsers.remove(type + ":" + bindings.get(type).getAsString());
        bindings.remove(type);
        return DevServer.Response.ok(null);
    }

    /**
     * The phone binding page (bind_url) in its plainest form: a form for the new number sends it an
     * SMS code, a second form with that code binds the number to the signed-in account (replacing
     * the old one). The session parameters the page was opened with ride along in the forms.
     */
    DevServer.Response phonePage(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.text("text/html; charset=utf-8", "<html><body><p>请先登录。</p></body></html>");
        }
        JsonObject user = users.get(uid);
        String phone = req.param("phone", "");
        String code = req.param("code", "");
        StringBuilder hidden = new StringBuilder();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!"phone".equals(e.getKey()) && !"code".equals(e.getKey())) {
                hidden.append("<input type='hidden' name='").append(esc(e.getKey())).append("' value='")
                        .append(esc(e.getValue())).append("'/>");
            }
        }
        String note;
        boolean askCode = false;
        JsonObject owner = findUser(phone);
        if (phone.isEmpty()) {
            note = str(user, "phone").isEmpty() ? "尚未绑定手机。" : "已绑定手机：" + esc(str(user, "phone"));
        } else if (!phone.matches("1\\d{10}")) {
            note = "手机号格式不正确：" + esc(phone);
        } else if (owner != null && owner != user) {
            note = "该手机号已绑定其他账号。";
        } else if (code.isEmpty()) {
            smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            note = "验证码已发送至" + phone + "。";
            askCode = true;
        } else if (!code.equals(smsCodes.get(phone))) {
            note = "验证码错误。";
            askCode = true;
        } else {
            smsCodes.remove(phone);
            user.addProperty("phone", phone);
            note = "已绑定手机：" + phone;
        }
        String form = askCode
                ? "<form method='get'>" + hidden + "<input type='hidden' name='phone' value='" + phone
                        + "'/><input name='code'/><input type='submit' value='绑定'/></form>"
                : "<form method='get'>" + hidden + "<input name='phone'/><input type='submit' value='发送验证码'/></form>";
        return DevServer.Response.text("text/html; charset=utf-8",
                "<html><body><h3>绑定手机</h3><p id='note'>" + note + "</p>" + form + "</body></html>");
    }

    // ---- user ----

    DevServer.Response userInfo(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        String other = req.param("other_user_id");
        JsonObject user = users.get(other != null && users.containsKey(other) ? other : uid);
        JsonObject o = new JsonObject();
        o.addProperty("UserID", str(user, "uid"));
        o.addProperty("Account", str(user, "account"));
        o.addProperty("NickName", str(user, "nick"));
        o.addProperty("UserHeadImg", str(user, "avatar"));
        o.addProperty("UserPhone", str(user, "phone"));
        o.addProperty("UserPandaCoin", user.get("balance").getAsInt());
        o.addProperty("UserPandaGiftCoin", 0);
        o.addProperty("NoReadCount", unread(uid));
        o.addProperty("noReadQACount", unread(uid));
        StoreRoutes store = StoreRoutes.of(server);
        o.addProperty("SignIn", store != null && store.signedToday(uid));
        return DevServer.Response.ok(o);
    }

    DevServer.Response balanceInfo(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("token", req.param("p16", req.param("token")));
        o.addProperty("balance", balance(uid));
        o.addProperty("gift", 0);
        return DevServer.Response.ok(o);
    }

    // ---- conversations ----

    /**
     * One room per conversation of the user, with the messages newer than the id the request
     * gives for it as room_<other user id>=<id> (all messages for rooms it doesn't name).
     */
    DevServer.Response roomList(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        JsonArray rooms = new JsonArray();
        for (String other : partners(uid)) {
            long after = parseLong(req.param("room_" + other), 0);
            JsonObject room = room(uid, other, after, Long.MAX_VALUE, Integer.MAX_VALUE, false);
            if (room.getAsJsonArray("messages").size() > 0) {
                rooms.add(room);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", Integer.parseInt(uid));
        o.add("rooms", rooms);
        return DevServer.Response.ok(o);
    }

    /** type=0: the messages after start_id (polling); type=1: the limit messages before start_id (paging back). */
    DevServer.Response messageList(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        String other = req.param("other_user_id", "");
        long start = parseLong(req.param("start_id"), 0);
        int limit = req.intParam("limit", 20);
        JsonObject room = "1".equals(req.param("type"))
                ? room(uid, other, 0, start <= 0 ? Long.MAX_VALUE : start, limit, true)
                : room(uid, other, start, Long.MAX_VALUE, limit, false);
        return DevServer.Response.ok(room);
    }

    /**
     * Stores the message and the other party's answer, and returns the room with every message
     * after last_message_id; message_id names the message just sent.
     */
    DevServer.Response addMessage(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        String other = req.param("other_user_id", "");
        String content = req.param("content", "");
        if (!users.containsKey(other) || other.equals(uid)) {
            return DevServer.Response.error(11007, "用户不存在");
        }
        if (content.trim().isEmpty() || content.length() > 500) {
            return DevServer.Response.error(11008, "消息内容不能为空或超过500字");
        }
        if (users.get(uid).getAsJsonArray("blocked").contains(new com.google.gson.JsonPrimitive(other))) {
            return DevServer.Response.error(11009, "对方已被拉黑");
        }
        long sent = addMessage(uid, other, uid, content);
        addMessage(uid, other, other, reply(other, content));
        JsonObject room = room(uid, other, parseLong(req.param("last_message_id"), 0), Long.MAX_VALUE,
                Integer.MAX_VALUE, false);
        room.addProperty("message_id", sent);
        return DevServer.Response.ok(room);
    }

    /** room_<other user id>=<id>,<id>...: hides those messages of the conversation for the user. */
    DevServer.Response deleteMessages(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        int deleted = 0;
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().startsWith("room_")) {
                continue;
            }
            String other = e.getKey().substring(5);
            for (String id : e.getValue().split(",")) {
                synchronized (messages) {
                    for (JsonObject m : messages) {
                        if (str(m, "owner").equals(uid) && str(m, "other").equals(other)
                                && String.valueOf(m.get("id").getAsLong()).equals(id.trim())) {
                            m.addProperty("deleted", true);
                            deleted++;
                        }
                    }
                }
            }
        }
        if (deleted == 0) {
            return DevServer.Response.error(11010, "消息不存在");
        }
        return DevServer.Response.ok(deleted);
    }

    DevServer.Response report(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        String other = req.param("other_user_id", "");
        if (!users.containsKey(other)) {
            return DevServer.Response.error(11007, "用户不存在");
        }
        JsonArray blocked = users.get(uid).getAsJsonArray("blocked");
        com.google.gson.JsonPrimitive p = new com.google.gson.JsonPrimitive(other);
        if (req.path.endsWith("add_blacklist") && !blocked.contains(p)) {
            blocked.add(p);
        } else if (req.path.endsWith("report") && blocked.contains(p)) {
            blocked.remove(p);
        }
        return DevServer.Response.ok(null);
    }

    /** POST: stores the picture (at most 300 KB) and answers its url; GET ?file=: serves it. */
    DevServer.Response uploadImage(DevServer.Request req) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "devserver-uploads");
        if ("GET".equals(req.method)) {
            String name = req.param("file", "");
            File f = new File(dir, name);
            if (!name.matches("[a-z0-9]+\\.(png|jpg)") || !f.isFile()) {
                return DevServer.Response.notFound();
            }
            return new DevServer.Response(200, name.endsWith(".png") ? "image/png" : "image/jpeg",
                    Files.readAllBytes(f.toPath()));
        }
        if (signedIn(req) == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        byte[] image = filePart(req);
        if (image == null || image.length == 0 || image.length > 300 * 1024) {
            return DevServer.Response.error(11011, "图片无效或超过300KB");
        }
        boolean png = image.length > 4 && (image[0] & 0xff) == 0x89 && image[1] == 'P';
        boolean jpg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
        if (!png && !jpg) {
            return DevServer.Response.error(11011, "图片无效或超过300KB");
        }
        dir.mkdirs();
        String name = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + (png ? ".png" : ".jpg");
        Files.write(new File(dir, name).toPath(), image);
        JsonObject o = new JsonObject();
        o.addProperty("img_url", req.host() + "/v3/api9001/upimg?file=" + name);
        return DevServer.Response.ok(o);
    }

    // ---- share ----

    /** What a book's share shows: title, text, link and cover of a catalogue book. */
    DevServer.Response shareData(DevServer.Request req) {
        String bookId = req.param("bookid", req.param("book_id", ""));
        JsonObject book = findBook(bookId);
        if (book == null) {
            return DevServer.Response.error(11012, "书籍不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("title", str(book, "book_name"));
        o.addProperty("desc", str(book, "book_desc"));
        o.addProperty("url", req.host() + "/v3/book/get_book_info?bookid=" + bookId);
        o.addProperty("icon", req.host() + "/static/covers/" + bookId + ".png");
        o.addProperty("author", str(book, "author_name"));
        return DevServer.Response.ok(o);
    }

    /** The share gift: 10 coins for the first share of a book by a signed-in user. */
    DevServer.Response shareGift(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        String bookId = req.param("book_id", req.param("bookid", ""));
        if (findBook(bookId) == null) {
            return DevServer.Response.error(11012, "书籍不存在");
        }
        JsonObject user = users.get(uid);
        JsonArray shared = user.getAsJsonArray("shared");
        com.google.gson.JsonPrimitive p = new com.google.gson.JsonPrimitive(bookId);
        JsonObject o = new JsonObject();
        if (shared.contains(p)) {
            o.addProperty("gift", 0);
        } else {
            shared.add(p);
            synchronized (this) {
                user.addProperty("balance", user.get("balance").getAsInt() + 10);
            }
            o.addProperty("gift", 10);
        }
        o.addProperty("balance", balance(uid));
        return DevServer.Response.ok(o);
    }

    // ---- helpers ----

    private void load(File file) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            for (String k : new String[] {"bindings"}) {
                if (!u.has(k)) {
                    u.add(k, new JsonObject());
                }
            }
            for (String k : new String[] {"blocked", "shared"}) {
                if (!u.has(k)) {
                    u.add(k, new JsonArray());
                }
            }
            if (!u.has("balance")) {
                u.addProperty("balance", 0);
            }
            users.put(str(u, "uid"), u);
            for (Map.Entry<String, JsonElement> b : u.getAsJsonObject("bindings").entrySet()) {
                oauthUsers.put(b.getKey() + ":" + b.getValue().getAsString(), str(u, "uid"));
            }
        }
        for (JsonElement e : root.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = str(m, "to");
            String from = str(m, "from");
            addMessage(to, from, from, str(m, "content"));
        }
    }

    private JsonObject findUser(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (JsonObject u : users.values()) {
            if (name.equals(str(u, "account")) || name.equals(str(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject newUser(String nick, String phone) {
        String uid = String.valueOf(nextUserId.incrementAndGet());
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("account", "");
        u.addProperty("password", "");
        u.addProperty("nick", nick);
        u.addProperty("phone", phone);
        u.addProperty("avatar", "");
        u.addProperty("balance", 0);
        u.add("bindings", new JsonObject());
        u.add("blocked", new JsonArray());
        u.add("shared", new JsonArray());
        users.put(uid, u);
        return u;
    }

    /** A fresh token (and session id) for the user, in the app's login record form. */
    private JsonObject signIn(JsonObject user, int loginType) {
        String uid = str(user, "uid");
        String token = newSecret();
        String sessionId = newSecret();
        tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_TTL_MS);
        server.addSession(token, uid);
        sessionIds.put(sessionId, uid);
        JsonObject o = new JsonObject();
        o.addProperty("UID", uid);
        o.addProperty("Nick", str(user, "nick"));
        o.addProperty("Token", token);
        o.addProperty("SessionID", sessionId);
        o.addProperty("Has_Psw", !str(user, "password").isEmpty());
        o.addProperty("Bind_Phone", str(user, "phone"));
        o.addProperty("Pic", str(user, "avatar"));
        o.addProperty("UserVipLevel", user.has("vip") ? user.get("vip").getAsInt() : 0);
        o.addProperty("Balance", user.get("balance").getAsInt());
        o.addProperty("Login_Type", loginType);
        o.addProperty("IsNew", 0);
        return o;
    }

    private static int loginType(String platform) {
        return "weixin".equals(platform) ? 3 : "qq".equals(platform) ? 4 : 5;
    }

    private String newSecret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String decryptPassword(String encrypted) throws Exception {
        byte[] key = TRANSPORT_KEY.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key, 0, 8));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    /** Stores one message of the owner's conversation with other, written by author; its id. */
    private long addMessage(String owner, String other, String author, String content) {
        JsonObject m = new JsonObject();
        long id = nextMessageId.getAndIncrement();
        m.addProperty("id", id);
        m.addProperty("owner", owner);
        m.addProperty("other", other);
        m.addProperty("author", author);
        m.addProperty("content", content);
        m.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        m.addProperty("deleted", false);
        synchronized (messages) {
            messages.add(m);
        }
        return id;
    }

    /** The other party's answer: the customer service confirms what it got, others thank. */
    private String reply(String other, String content) {
        JsonObject u = users.get(other);
        String prefix = u.has("reply") ? str(u, "reply") : "收到：";
        return content.startsWith("[img]") ? prefix + "[图片]" : prefix + content;
    }

    private List<String> partners(String uid) {
        List<String> out = new ArrayList<>();
        synchronized (messages) {
            for (JsonObject m : messages) {
                if (str(m, "owner").equals(uid) && !out.contains(str(m, "other"))) {
                    out.add(str(m, "other"));
                }
            }
        }
        return out;
    }

    private int unread(String uid) {
        int n = 0;
        synchronized (messages) {
            for (JsonObject m : messages) {
                if (str(m, "owner").equals(uid) && !str(m, "author").equals(uid)
                        && !m.get("deleted").getAsBoolean()) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * The conversation of uid with other: messages with after < id < before, not deleted, at
     * most limit of them (the newest ones when newest is set), oldest first.
     */
    private JsonObject room(String uid, String other, long after, long before, int limit, boolean newest) {
        JsonObject partner = users.get(other);
        List<JsonObject> picked = new ArrayList<>();
        synchronized (messages) {
            for (JsonObject m : messages) {
                long id = m.get("id").getAsLong();
                if (str(m, "owner").equals(uid) && str(m, "other").equals(other) && id > after && id < before
                        && !m.get("deleted").getAsBoolean()) {
                    picked.add(m);
                }
            }
        }
        if (picked.size() > limit) {
            picked = newest ? picked.subList(picked.size() - limit, picked.size()) : picked.subList(0, limit);
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : picked) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.get("id").getAsLong());
            String author = str(m, "author");
            o.addProperty("user_id", Integer.parseInt(author));
            o.addProperty("user_name", users.containsKey(author) ? str(users.get(author), "nick") : "");
            o.addProperty("user_avatar", users.containsKey(author) ? str(users.get(author), "avatar") : "");
            o.addProperty("content", str(m, "content"));
            o.addProperty("create_time", str(m, "create_time"));
            list.add(o);
        }
        JsonObject room = new JsonObject();
        int a = Integer.parseInt(uid);
        int b = partner == null ? 0 : Integer.parseInt(other);
        room.addProperty("name", "room_" + Math.min(a, b) + "_" + Math.max(a, b));
        room.addProperty("message_id", picked.isEmpty() ? 0 : picked.get(picked.size() - 1).get("id").getAsLong());
        room.addProperty("other_user_id", b);
        room.addProperty("other_user_name", partner == null ? "" : str(partner, "nick"));
        room.addProperty("other_user_avatar", partner == null ? "" : str(partner, "avatar"));
        room.addProperty("other_user_type", partner != null && partner.has("type") ? partner.get("type").getAsInt() : 1);
        room.addProperty("flow_type", 0);
        room.add("messages", list);
        return room;
    }

    private JsonObject findBook(String bookId) {
        if (bookId == null || bookId.isEmpty()) {
            return null;
        }
        try {
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(server.dataDir(), "catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("books")) {
                JsonObject b = e.getAsJsonObject();
                if (bookId.equals(str(b, "book_id"))) {
                    return b;
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    /** The first file part of a multipart body. */
    private static byte[] filePart(DevServer.Request req) {
        String type = req.header("content-type");
        if (type == null || !type.contains("boundary=")) {
            return req.body;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        String text = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=")) {
                continue;
            }
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            return data.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- buying a whole book with the coin balance, recharge orders ----

    /** The XML answer of the buy endpoints: <root><resultState>..</resultState>body</root>. */
    private static DevServer.Response xml(int code, String description, String body) {
        return DevServer.Response.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + "<resultState><code>" + code + "</code><description>" + esc(description) + "</description></resultState>"
                + body + "</root>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What buying the book costs and what the user has: 0 when the balance covers the price,
     * 10001 when it is short (the recharge panel offers amounts and pay ways), 10005 with the
     * download when the book is already the user's, 10004 for an unknown book.
     */
    DevServer.Response checkBuyBook(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return xml(CODE_NOT_SIGNED_IN, "请先登录", "");
        }
        String bookId = req.param("bookid", "");
        JsonObject book = findBook(bookId);
        if (book == null) {
            return xml(10004, "书籍已下架", "");
        }
        String download = req.host() + "/v3/book/get_epub_part?bookid=" + bookId;
        if (ownedBooks.containsKey(uid + "|" + bookId)) {
            return DevServer.Response.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                    + "<resultState><code>10005</code><description>" + esc(str(book, "book_name")) + " 已购买</description>"
                    + "<epuburl>" + enc(download) + "</epuburl></resultState>"
                    + "<data><item><resourceType>1</resourceType></item></data></root>");
        }
        int price = book.has("book_price") ? book.get("book_price").getAsInt() : 0;
        int balance = balance(uid);
        int code = balance >= price ? 0 : CODE_NO_BALANCE;
        String host = req.host();
        StringBuilder b = new StringBuilder("<data><item>");
        b.append("<bookNeedOriPrice>").append(price).append("</bookNeedOriPrice>");
        b.append("<bookNeedPrice>").append(price).append("</bookNeedPrice>");
        b.append("<userBalance>").append(balance).append("</userBalance><userGift>0</userGift>");
        b.append("<buyType>1</buyType><bookTypeDesc>").append(esc(str(book, "book_type_name"))).append("</bookTypeDesc>");
        b.append("<hrefurl>").append(enc(host + "/v1/91recharge/buybook?bookid=" + bookId)).append("</hrefurl>");
        b.append("<resourceType>1</resourceType><priceType>1</priceType>");
        b.append(rechargeOffer(host, code != 0)).append("</item></data>");
        return xml(code, code == 0 ? "" : "余额不足", b.toString());
    }

    /** The payment block of a check-buy answer; the recharge is offered (showOrder) only when the balance is short. */
    private static String rechargeOffer(String host, boolean offer) {
        StringBuilder o = new StringBuilder();
        o.append("<payment><showOrder>").append(offer ? 1 : 0).append("</showOrder><showOtherPay>0</showOtherPay>");
        o.append("<orderUrl>").append(enc(host + "/v3/recharge/order")).append("</orderUrl>");
        o.append("<recharge>");
        for (int money : new int[] {6, 30, 98}) {
            o.append("<rechargeItem money=\"").append(money).append("\" virtual=\"").append(money * 100)
                    .append("\" amount=\"").append(money * 100).append("\"/>");
        }
        o.append("</recharge><paylist><payItem icon=\"\" name=\"微信支付\" paytype=\"wxpay\"/>"
                + "<payItem icon=\"\" name=\"支付宝\" paytype=\"alipay\"/></paylist>");
        return o.append("</payment>").toString();
    }

    /** Buys the whole book with coins; a short balance changes nothing and answers 10001. */
    DevServer.Response buyBook(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return xml(CODE_NOT_SIGNED_IN, "请先登录", "");
        }
        String bookId = req.param("bookid", "");
        JsonObject book = findBook(bookId);
        if (book == null) {
            return xml(10004, "书籍已下架", "");
        }
        String download = req.host() + "/v3/book/get_epub_part?bookid=" + bookId;
        String key = uid + "|" + bookId;
        if (!ownedBooks.containsKey(key)) {
            int price = book.has("book_price") ? book.get("book_price").getAsInt() : 0;
            if (!spend(uid, price)) {
                return xml(CODE_NO_BALANCE, "余额不足", "<data iserror=\"1\"><item><headtitle>余额不足</headtitle>"
                        + "<toptip>" + price + "</toptip><bottomtip>" + balance(uid) + "</bottomtip>"
                        + "<paylist><payItem src=\"\" href=\"" + esc(req.host() + "/v3/recharge/order") + "\" title=\"充值\" "
                        + "islastpay=\"1\" acttype=\"1\"/></paylist></item></data>");
            }
            ownedBooks.put(key, true);
        }
        return DevServer.Response.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + "<resultState><code>0</code><description>购买成功</description><userBalance>" + balance(uid)
                + "</userBalance><userGift>0</userGift></resultState>"
                + "<data downloadcount=\"1\" epuburl=\"" + esc(enc(download)) + "\" message=\"\">"
                + "<item id=\"" + bookId + "\"><downloadUrl>" + enc(download) + "</downloadUrl></item></data></root>");
    }

    /**
     * The books of collection bcid named in bkids that the user doesn't own yet, and what they
     * cost together: each book's price as the collection page counts it (whole-book price, or
     * every chapter for a chapter-priced book; free books cost 0), less the collection's discount.
     */
    private List<JsonObject> unowned(String uid, DevServer.Request req, int[] total) {
        JsonObject collection = server.catalogue().collection(req.intParam("bcid", -1));
        List<JsonObject> books = new ArrayList<>();
        int sum = 0;
        for (String id : req.param("bkids", "").split(",")) {
            JsonObject book = findBook(id.trim());
            if (book == null || ownedBooks.containsKey(uid + "|" + id.trim())) {
                continue;
            }
            books.add(book);
            if (book.get("charge_type").getAsInt() != 0) {
                sum += Math.max(book.get("book_price").getAsInt(), book.get("chapter_price").getAsInt()
                        * server.catalogue().chapters(id.trim()).size());
            }
        }
        total[0] = collection == null ? sum : sum * collection.get("discount_percent").getAsInt() / 100;
        return books;
    }

    /**
     * Check-buy for books of a collection: 10004 when none is named, 10005 when the user owns them
     * all, else 0 or 10001 (balance short, with the recharge offer) and the buy link.
     */
    DevServer.Response checkBuyCollection(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return xml(CODE_NOT_SIGNED_IN, "请先登录", "");
        }
        if (req.param("bkids", "").isEmpty()) {
            return xml(10004, "书籍已下架", "");
        }
        int[] total = new int[1];
        if (unowned(uid, req, total).isEmpty()) {
            return xml(10005, "已全部购买", "");
        }
        int balance = balance(uid);
        int code = balance >= total[0] ? 0 : CODE_NO_BALANCE;
        String href = req.host() + "/v1/91recharge/buybookcollection?bcid=" + req.param("bcid", "")
                + "&bkids=" + req.param("bkids", "");
        StringBuilder b = new StringBuilder("<data><item>");
        b.append("<bookNeedOriPrice>").append(total[0]).append("</bookNeedOriPrice>");
        b.append("<bookNeedPrice>").append(total[0]).append("</bookNeedPrice>");
        b.append("<userBalance>").append(balance).append("</userBalance><userGift>0</userGift>");
        b.append("<buyType>1</buyType><hrefurl>").append(enc(href)).append("</hrefurl>");
        b.append("<resourceType>1</resourceType><priceType>1</priceType>");
        b.append(rechargeOffer(req.host(), code != 0)).append("</item></data>");
        return xml(code, code == 0 ? "" : "余额不足", b.toString());
    }

    /** Buys the collection's named books the user lacks, all or none; each bought book comes with its download. */
    DevServer.Response buyCollection(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return xml(CODE_NOT_SIGNED_IN, "请先登录", "");
        }
        int[] total = new int[1];
        List<JsonObject> books = unowned(uid, req, total);
        if (!spend(uid, total[0])) {
            return xml(CODE_NO_BALANCE, "余额不足", "");
        }
        StringBuilder b = new StringBuilder("<data downloadcount=\"" + books.size() + "\" message=\"\">");
        for (JsonObject book : books) {
            ownedBooks.put(uid + "|" + str(book, "book_id"), true);
            String download = req.host() + "/v3/book/get_epub_part?bookid=" + str(book, "book_id");
            b.append("<item bookid=\"").append(str(book, "book_id")).append("\" bookname=\"").append(esc(str(book, "book_name")))
                    .append("\" downurl=\"").append(esc(enc(download))).append("\" downparturl=\"\"/>");
        }
        return DevServer.Response.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + "<resultState><code>0</code><description>购买成功</description><userBalance>" + balance(uid)
                + "</userBalance><userGift>0</userGift></resultState>" + b + "</data></root>");
    }

    /**
     * A recharge order for amount coins paid by paytype: the order the pay way needs (WeChat pay
     * fields, or the Alipay order text) in the check-buy answer form, and where to ask whether it
     * was paid.
     */
    DevServer.Response rechargeOrder(DevServer.Request req) {
        String uid = signedIn(req);
        if (uid == null) {
            return xml(CODE_NOT_SIGNED_IN, "请先登录", "");
        }
        String payType = req.param("paytype", "");
        int amount = req.intParam("amount", 0);
        if (amount <= 0 || !("wxpay".equals(payType) || "alipay".equals(payType))) {
            return xml(11013, "充值参数错误", "");
        }
        String order = newSecret();
        orders.put(order, false);
        String inquiry = req.host() + "/v3/recharge/order_query?order=" + order;
        String item = "wxpay".equals(payType)
                ? "<payItem payType=\"7\" appId=\"" + esc(req.param("appid", "wx_pandareader")) + "\" partnerId=\"pandareader\""
                        + " prepayId=\"" + order + "\" package=\"Sign=WXPay\" nonceStr=\"" + newSecret() + "\""
                        + " timeStamp=\"" + (System.currentTimeMillis() / 1000) + "\" sign=\"" + order + "\"/>"
                : "<payItem payType=\"2\" out_trade_no=\"" + order + "\" total_fee=\"" + amount / 100.0 + "\""
                        + " subject=\"" + amount + "读读币\" notify_url=\"" + esc(inquiry) + "\" sign=\"" + order + "\""
                        + " order_info=\"out_trade_no=" + order + "&amp;total_fee=" + amount / 100.0 + "\"/>";
        return xml(0, "", "<data><item><payment><showOrder>1</showOrder><showOtherPay>0</showOtherPay>"
                + "<payOrderInquiry>" + enc(inquiry) + "</payOrderInquiry>"
                + "<payInfo>" + item + "</payInfo></payment></item></data>");
    }

    /** 0 once the order is paid, 1 while it is not; the pay stand-ins never pay, so 1. */
    DevServer.Response orderQuery(DevServer.Request req) {
        if (signedIn(req) == null) {
            return DevServer.Response.error(CODE_NOT_SIGNED_IN, "请先登录");
        }
        Boolean paid = orders.get(req.param("order", ""));
        if (paid == null) {
            return DevServer.Response.error(11014, "订单不存在");
        }
        return paid ? DevServer.Response.ok(null) : DevServer.Response.error(1, "未支付");
    }
}
