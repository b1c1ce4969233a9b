package devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import devserver.DevServer.Request;
import devserver.DevServer.Response;

/**
 * The store's endpoints of the devserver stand-in: book detail, comments, categories, search,
 * chapter catalogue and chapter text, prices and purchases (coins only, from the balance the account
 * stand-in keeps; the pay stand-ins answer unpaid, so a recharge never adds coins), collections, rewards and tickets, sign-in days, app update,
 * the user's cloud shelf and the shelf header's free books, and the ad hosts (in-house ad positions and the dq ad SDK's request and reports).
 */
public class StoreRoutes {

    /** Code for a purchase the balance can't cover. */
    public static final int CODE_NO_BALANCE = 10005;

    private final DevServer server;
    private final Catalogue cat;
    /** Chapters bought per user: "user|book" -> chapter indexes. */
    final Map<String, Set<Integer>> bought = new ConcurrentHashMap<>();
    /** Download receipts of chapter purchases: receipt -> user. */
    final Map<String, String> receipts = new ConcurrentHashMap<>();
    /** Auto-buy flag per "user|book". */
    final Map<String, Boolean> autoBuy = new ConcurrentHashMap<>();
    /** Signed days per user. */
    final Map<String, Integer> signDays = new ConcurrentHashMap<>();
    /** User settings: "user|type" -> state. */
    final Map<String, Integer> config = new ConcurrentHashMap<>();
    /** Day of each user's last sign-in. */
    final Map<String, java.time.LocalDate> lastSign = new ConcurrentHashMap<>();
    /** Ad reports received: "kind id". */
    final List<String> adReports = java.util.Collections.synchronizedList(new ArrayList<String>());

    private static final Map<DevServer, StoreRoutes> INSTANCES = new ConcurrentHashMap<>();

    /** The store routes registered on s (the account's info tells from them whether its user signed today). */
    static StoreRoutes of(DevServer s) {
        return INSTANCES.get(s);
    }

    /** Whether the user signed in the sign route today. */
    boolean signedToday(String user) {
        return user != null && java.time.LocalDate.now().equals(lastSign.get(user));
    }

    StoreRoutes(DevServer server) {
        this.server = server;
        this.cat = server.catalogue();
    }

    /**
     * The store's paths. Several ApiUrls fields share a path (the app's builder names don't
     * describe their endpoint), so some handlers tell the callers apart by their parameters.
     */
    public static void register(DevServer s) {
        StoreRoutes r = new StoreRoutes(s);
        INSTANCES.put(s, r);
        // book detail (detail page: getEpubUrl; price source: getBookInfoUrl)
        s.route("/v3/book/get_epub_part", r::detail);
        s.route("/v3/book/get_book_info", r::detail);
        s.route("/v3/book/recommend", r::similar);
        s.route("/v1/91down/epub", r::chapterZip);
        // comments: the list, and a like (getCommentUrl sends cm_id)
        s.route("/v2/comment/list", r::comments);
        s.route("/v2/comment/getbookcomment", q -> q.param("cm_id") != null ? r.like(q) : r.comments(q));
        s.route("/v2/comment/setcommentgood", r::like);
        s.route("/book/commentlist", r::commentPage);
        s.route("/book/commentdetail", r::commentPage);
        s.route("/book/addcomment", r::commentPage);
        // category
        s.route("/v3/category/column", r::column);
        s.route("/category/filterlist", r::categoryResults);
        // search: hot words (getHotKeywordsUrl), filters, results (also suggestions)
        s.route("/v3/search/get_hot_keywords", r::hotKeywords);
        s.route("/v3/search/get_filters", r::searchFilters);
        s.route("/v3/search/get_result", r::searchResults);
        s.route("/v3/search/associate", r::searchResults);
        s.route("/search", q -> q.param("page_number") != null ? r.searchResults(q) : r.webPage(q));
        // the store's web pages (ServerUrls: the store tabs), calling the app through its JS bridge
        for (String column : new String[] {"/recommend", "/boy", "/girl", "/publish", "/top", "/category"}) {
            s.route(column, r::storePage);
        }
        // the recharge page (ServerUrls.billingUrl): the pay stand-ins never pay, so it offers nothing
        s.route("/billing", q -> Response.text("text/html; charset=utf-8", "<html><body><h3>充值</h3><p>"
                + (q.param("amount") == null ? "" : esc(q.param("amount")) + "读读币待充值。")
                + "本服务器不提供支付。</p></body></html>"));
        // chapters: the catalogue pages (page, or bookid+bookname as the reader's catalogue link), the
        // chapter purchase (bookname = a chapter id), the catalogue's batch-buy groups (chpid) and the
        // coin dialog's offer (bookid alone) share a path
        s.route("/v3/book/get_chapter_list", q -> q.param("page") != null ? r.chapterCatalog(q)
                : q.param("bookname") != null ? (q.intParam("bookname", 0) > 0 ? r.payChapter(q) : r.chapterCatalog(q))
                : q.param("chpid") != null ? r.multiGroup(q) : r.sale(q));
        s.route("/v1/91down/chapter", r::chapterZip);
        s.route("/v3/user/purchased_chapters", r::purchasedChapters);
        s.route("/v3/book/get_last_chapter_list", r::lastChapters);
        s.route("/v1/91book/updatecheck", r::updateCheck);
        s.route("/v1/91book/get_book_chapter_buy", r::sale);
        s.route("/v3/recharge/multi_group_list", r::multiGroup);
        s.route("/v1/91recharge/chapter", r::buyCheck);
        s.route("/v1/91recharge/paychapter", r::payChapters);
        s.route("/v1/91recharge/checkbuybook", r::checkBuy);
        s.route("/v1/91book/auto_pay", r::autoPay);
        // collections
        s.route("/v3/book/get_book_collection", r::collection);
        s.route("/v3/recharge/check_buy_book_collection", r::collection);
        // rewards, monthly tickets, fans
        s.route("/v2/rewards/getbookrewards", r::rewardInfo);
        s.route("/v2/rewards/setrewards", r::spend);
        // with type (GiftDialogController): the ticket count; without (the shelf header): today's free books
        s.route("/v1/91book/get_book_base_info", q -> q.param("type") != null ? r.ticketInfo(q) : r.shelfHeader(q));
        s.route("/v2/ticket/getbookticket", r::ticketInfo);
        s.route("/v3/user/coupon_list", r::userTicket);
        s.route("/v2/ticket/getuserticket", r::userTicket);
        s.route("/v2/ticket/consumeticket", r::spend);
        s.route("/v1/book/fans", q -> q.param("count") != null ? r.spend(q) : r.fans(q));
        // sign-in days (info: getFeedbackUrl, sign: getLoginTokenUrl) and the reminder setting
        s.route("/v3/user/feedback", r::signInfo);
        s.route("/v2/91user/sign/info", r::signInfo);
        s.route("/v3/user/client_token_login", r::signSet);
        s.route("/v2/91user/sign/set", r::signSet);
        s.route("/v3/favorite/check", q -> q.param("type_id") != null ? r.userConfig(q) : null);
        s.route("/v3/favorite/del", q -> q.param("op_type") != null ? r.userConfig(q) : null);
        // update
        s.route("/v1/91down/upgrade", r::upgrade);
        s.route("/v1/91down/apk", r::apk);
        // ads
        s.route("/advert/banner3", r::adPosition);
        s.route("/ad/banner3", r::adPosition);
        s.route("/rs/adpmobile/launch", r::dqLaunch);
        s.route("/rs/adpmobile/", r::dqReport);
        s.route("/statistics/tj.gif", r::dqReport);
        // the user's favourites (cloud shelf): add, and the paged list
        s.route("/v3/favorite/add", r::favoriteAdd);
        s.route("/v3/book/index_page", r::favoriteList);
        // the app's own add and sync (UrlBuilder.getBookIdsUrl) and delete (getBookListUrl)
        s.route("/v1/91book/get_transform_panda_bookid", r::favoriteAdd);
        s.route("/v3/book/get_book_list", r::favoriteDelete);
        // the interest group of a user or, signed out, of a device (the app uploads it for a device
        // on its first start), avatar upload (answers {"res": url}) and old-user data
        s.route("/v1/interest/faction_update", q -> q.user() == null && q.param("deviceid", null) == null
                ? Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录") : Response.ok(null));
        s.route("/v1/api9001/upuserimg", r::uploadAvatar);
        s.route("/avatar/", r::avatar);
        s.route("/v1/91user/auth", r::oldUserData);
        // the binary protocol (NetReader's format): act 7001, the share report and share info
        s.route("/Service/Api.ashx", r::ndAction);
        // files
        s.route("/static/", r::staticFile);
    }

    /** Share reports per shared id. */
    final Map<String, Integer> shares = new ConcurrentHashMap<>();

    /**
     * An action reply in the binary protocol: head 10000 and one record (action and app id, next
     * update span, message, new-status, the id's share count as int64 and as text, no form
     * entity, no error), then the form info (a showtoast action). Without an id: head 10003 and
     * the error message.
     */
    Response ndAction(Request r) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        String id = r.param("id");
        if (!"7001".equals(r.param("act")) || id == null || id.isEmpty()) {
            out.writeInt(10003);
            netString(out, "缺少act或id");
            out.writeInt(0);
            return new Response(200, "application/octet-stream", bytes.toByteArray());
        }
        int count = shares.merge(id, 1, Integer::sum);
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        java.io.DataOutputStream f = new java.io.DataOutputStream(rec);
        netString(f, "share");
        netString(f, r.param("resType", ""));
        f.writeInt(0);
        netString(f, "分享成功");
        f.writeInt(1);
        f.writeLong(count);
        netString(f, String.valueOf(count));
        f.writeInt(0);
        netString(f, null);
        out.writeInt(10000);
        out.writeInt(rec.size() + 4);
        out.writeInt(rec.size());
        out.write(rec.toByteArray());
        out.writeInt(1);
        netString(out, "ndaction:showtoast(1,'分享成功')");
        return new Response(200, "application/octet-stream", bytes.toByteArray());
    }

    private static void netString(java.io.DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    /** Favourite book ids per user, in the order added. */
    final Map<String, List<String>> favorites = new ConcurrentHashMap<>();
    /** Uploaded avatar bytes per user. */
    final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    Response favoriteAdd(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        List<String> list = favorites.computeIfAbsent(user, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
        List<String> added = new ArrayList<>();
        JsonArray success = new JsonArray();
        for (String id : r.param("bookid", r.param("bookids", "")).split(",")) {
            if (cat.book(id.trim()) != null) {
                if (!list.contains(id.trim())) {
                    list.add(id.trim());
                }
                added.add(id.trim());
                success.add(id.trim());
            }
        }
        // FavoriteSyncBean reads the ids as one text, FavoriteResultBean as a list
        JsonObject o = new JsonObject();
        o.addProperty("bookids", String.join(",", added));
        o.add("success", success);
        // NdlBookCache (a book added to the local shelf) reads the added book's info as an NdlFile
        JsonObject b = added.isEmpty() ? null : cat.book(added.get(0));
        if (b != null) {
            boolean epub = b.get("epub").getAsBoolean();
            o.addProperty("bookid", added.get(0));
            o.addProperty("bookname", str(b, "book_name"));
            o.addProperty("author", str(b, "author_name"));
            o.addProperty("introduction", str(b, "book_desc"));
            o.addProperty("imgurl", cover(b));
            o.addProperty("book_type", epub ? 1 : 0);
            if (epub) {
                o.addProperty("epub_part_url", url("/v3/book/get_epub_part?bookid=" + added.get(0)));
            }
            o.addProperty("chapternum", cat.chapters(added.get(0)).size());
            o.addProperty("updatetime", str(b, "last_update_time"));
        }
        return Response.ok(o);
    }

    /** Takes the books off the user's cloud shelf; success lists those removed, in the order asked. */
    Response favoriteDelete(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        List<String> list = favorites.getOrDefault(user, new ArrayList<>());
        JsonArray removed = new JsonArray();
        for (String id : r.param("bookid", "").split(",")) {
            if (list.remove(id.trim())) {
                removed.add(id.trim());
            }
        }
        JsonObject o = new JsonObject();
        o.add("success", removed);
        return Response.ok(o);
    }

    /** One page of the user's favourites from index, pagesize long; index is where the next page starts. */
    Response favoriteList(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        List<String> ids = new ArrayList<>(favorites.getOrDefault(user, new ArrayList<>()));
        int from = Math.max(0, r.intParam("index", 0));
        int to = Math.min(ids.size(), from + Math.max(1, r.intParam("pagesize", 20)));
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject b = cat.book(ids.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("bookid", str(b, "book_id"));
            o.addProperty("bookname", str(b, "book_name"));
            o.addProperty("authorname", str(b, "author_name"));
            o.addProperty("bookdesc", str(b, "book_desc"));
            o.addProperty("frontcover", cover(b));
            // The cloud shelf reads 0 as finished; the book page reads 1 as finished.
            o.addProperty("bookstatus", num(b, "book_status") == 1 ? 0 : 1);
            o.addProperty("is_epub", b.get("epub").getAsBoolean() ? 1 : 0);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("index", Math.max(from, to));
        o.addProperty("count", ids.size());
        o.add("list", list);
        return Response.ok(o);
    }

    /** The picked avatar (the multipart file part) is kept and served back from this host. */
    Response uploadAvatar(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int file = text.indexOf("filename=");
        int start = file < 0 ? -1 : text.indexOf("\r\n\r\n", file);
        int end = start < 0 ? -1 : text.indexOf("\r\n--", start + 4);
        if (end < 0) {
            return Response.error(10001, "没有图片");
        }
        avatars.put(user, java.util.Arrays.copyOfRange(r.body, start + 4, end));
        JsonObject o = new JsonObject();
        o.addProperty("res", url("/avatar/" + user + "?v=" + avatars.get(user).length));
        return new Response(200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    Response avatar(Request r) {
        byte[] img = avatars.get(r.path.substring("/avatar/".length()));
        return img == null ? Response.notFound() : new Response(200, "image/jpeg", img);
    }

    /** An old account's data: a page about it on this host and its avatar. */
    Response oldUserData(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", url("/recommend?user=" + user));
        o.addProperty("pic", avatars.containsKey(user) ? url("/avatar/" + user) : url("/static/covers/1001.png"));
        return Response.ok(o);
    }

    // ---- helpers -------------------------------------------------------------------------

    private String url(String pathAndQuery) {
        return server.host() + pathAndQuery;
    }

    private String cover(JsonObject b) {
        return url("/static/covers/" + b.get("book_id").getAsString() + ".png");
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }

    private static Response missingBook() {
        return Response.error(10010, "书籍不存在");
    }

    /** The user's coins, as the account stand-in keeps them (0 without it). */
    private int coins(String user) {
        AccountRoutes a = AccountRoutes.of(server);
        return a == null || user == null ? 0 : a.balance(user);
    }

    /** Takes amount coins from the user's balance at the account stand-in; false when short. */
    private boolean pay(String user, int amount) {
        AccountRoutes a = AccountRoutes.of(server);
        return a != null && a.spend(user, amount);
    }

    private Set<Integer> boughtOf(String user, String bookId) {
        return bought.computeIfAbsent(user + "|" + bookId, k -> ConcurrentHashMap.newKeySet());
    }

    /** A short book row, as the lists (search, category, similar) show it. */
    private JsonObject row(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("book_id", str(b, "book_id"));
        o.addProperty("book_name", str(b, "book_name"));
        o.addProperty("book_desc", str(b, "book_desc"));
        o.addProperty("cover_picture", cover(b));
        o.addProperty("author_name", str(b, "author_name"));
        o.addProperty("book_type_name", str(b, "book_type_name"));
        o.addProperty("book_score", num(b, "book_score"));
        o.addProperty("book_readers", num(b, "book_readers"));
        o.addProperty("site_id", str(b, "site_id"));
        o.addProperty("charge_type", num(b, "charge_type"));
        o.addProperty("book_size", cat.chapters(str(b, "book_id")).size() * 0.5f);
        return o;
    }

    private static JsonObject page(List<JsonObject> all, int page, int size, JsonArray into) {
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            into.add(all.get(i));
        }
        JsonObject info = new JsonObject();
        info.addProperty("isnext", from + size < all.size() ? 1 : 0);
        return info;
    }

    // ---- book detail ---------------------------------------------------------------------

    Response detail(Request r) {
        String id = r.param("book_id", r.param("bookid", r.param("bkid")));
        JsonObject b = cat.book(id);
        if (b == null) {
            return missingBook();
        }
        String user = r.user();
        List<Catalogue.Chapter> chapters = cat.chapters(id);
        JsonObject o = row(b);
        o.addProperty("book_status", num(b, "book_status"));
        o.addProperty("book_bytes", chapters.stream().mapToInt(c -> c.text.length()).sum());
        JsonArray kws = b.getAsJsonArray("book_keywords");
        o.add("book_keywords", kws);
        o.addProperty("author_id", num(b, "author_id"));
        o.addProperty("author_desc", str(b, "author_desc"));
        o.addProperty("chapters", chapters.size());
        o.addProperty("freechapter", num(b, "freechapter"));
        o.addProperty("last_update_time", str(b, "last_update_time"));
        o.addProperty("last_chapter_name", chapters.isEmpty() ? "" : chapters.get(chapters.size() - 1).title);
        o.addProperty("publishing_house", str(b, "publishing_house"));
        // the rights holder shown on the page: the publisher, else the author
        o.addProperty("contact_name", str(b, "publishing_house").isEmpty() ? str(b, "author_name") : str(b, "publishing_house"));
        o.addProperty("isbn", str(b, "isbn"));
        boolean epub = b.get("epub").getAsBoolean();
        o.addProperty("is_epub", epub ? 1 : 0);
        if (epub) {
            o.addProperty("epub_url", url("/v1/91down/epub?bookid=" + id + "&chpid=1"));
        }
        int chargeType = num(b, "charge_type");
        int bookPrice = num(b, "book_price");
        o.addProperty("e_book_price", bookPrice);
        o.addProperty("p_book_price", bookPrice);
        JsonObject price = new JsonObject();
        price.addProperty("type", chargeType);
        price.addProperty("price", chargeType == 2 ? num(b, "chapter_price") : bookPrice);
        price.addProperty("type_desc", chargeType == 0 ? "免费" : chargeType == 1 ? "全本购买" : "按章购买");
        o.add("book_price", price);
        // whole-book titles count as bought once every paid chapter is bought by this user
        boolean owned = chargeType == 0 || (user != null && chargeType == 1
                && boughtOf(user, id).size() >= chapters.size() - num(b, "freechapter"));
        o.addProperty("buy_status", owned ? 1 : 0);
        o.addProperty("recommend", str(b, "recommend"));
        o.addProperty("recommendations", num(b, "book_readers") / 100);
        o.addProperty("rewards", num(b, "book_readers") / 1000);
        o.addProperty("monthly_tickets", num(b, "book_score") * 3);
        // other books by the same author, and books of the same category
        JsonObject authorBooks = new JsonObject();
        JsonArray byAuthor = new JsonArray();
        JsonArray similar = new JsonArray();
        for (JsonObject other : cat.books()) {
            if (str(other, "book_id").equals(id)) {
                continue;
            }
            if (num(other, "author_id") == num(b, "author_id")) {
                byAuthor.add(row(other));
            }
            if (str(other, "category_id").equals(str(b, "category_id"))) {
                similar.add(row(other));
            }
        }
        authorBooks.add("list", byAuthor);
        if (byAuthor.size() > 0) {
            authorBooks.addProperty("more", url("/search?keyword=" + java.net.URLEncoder.encode(str(b, "author_name"),
                    StandardCharsets.UTF_8)));
        }
        o.add("author_books", authorBooks);
        o.add("similar_books", similar);
        JsonArray collections = new JsonArray();
        for (JsonObject c : cat.collections()) {
            for (com.google.gson.JsonElement e : c.getAsJsonArray("books")) {
                if (e.getAsString().equals(id)) {
                    JsonObject bc = new JsonObject();
                    bc.addProperty("bcid", num(c, "bcid"));
                    bc.addProperty("title", str(c, "title"));
                    bc.addProperty("buy_type", 1);
                    JsonArray covers = new JsonArray();
                    for (com.google.gson.JsonElement m : c.getAsJsonArray("books")) {
                        JsonObject mb = cat.book(m.getAsString());
                        if (mb != null) {
                            covers.add(cover(mb));
                        }
                    }
                    bc.add("frontcover", covers);
                    bc.addProperty("buy_tips", str(c, "desc"));
                    collections.add(bc);
                }
            }
        }
        o.add("book_collection", collections);
        return Response.ok(o);
    }

    Response similar(Request r) {
        String id = r.param("bookid", r.param("book_id"));
        JsonObject b = cat.book(id);
        if (b == null) {
            return missingBook();
        }
        JsonArray out = new JsonArray();
        for (JsonObject other : cat.search(null, str(b, "category_id"), null, null, "hot")) {
            if (!str(other, "book_id").equals(id)) {
                out.add(row(other));
            }
        }
        return Response.ok(out);
    }

    // ---- comments ------------------------------------------------------------------------

    private JsonObject commentJson(JsonObject c, String user) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"cm_id", "book_id", "user_id", "cm_content", "cm_time"}) {
            o.addProperty(k, str(c, k));
        }
        o.addProperty("cm_starlevel", num(c, "cm_starlevel"));
        o.addProperty("cm_toprank", num(c, "cm_toprank"));
        boolean liked = user != null && cat.likes.containsKey(user + "|" + str(c, "cm_id"));
        int likes = num(c, "cm_goodnum");
        for (String k : cat.likes.keySet()) {
            if (k.endsWith("|" + str(c, "cm_id"))) {
                likes++;
            }
        }
        o.addProperty("cm_goodnum", likes);
        o.addProperty("is_click_good", liked);
        JsonObject u = new JsonObject();
        u.addProperty("uid", str(c, "user_id"));
        u.addProperty("nick", str(c, "nick"));
        o.add("userinfo", u);
        return o;
    }

    Response comments(Request r) {
        String id = r.param("bookid", r.param("book_id"));
        if (cat.book(id) == null) {
            return missingBook();
        }
        String user = r.user();
        List<JsonObject> all = cat.comments(id);
        JsonArray list = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : all) {
            rows.add(commentJson(c, user));
        }
        page(rows, r.intParam("page", 1), r.intParam("pagesize", 10), list);
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("book_comment_list", list);
        JsonArray top = new JsonArray();
        if ("1".equals(r.param("showtop"))) {
            for (JsonObject c : all) {
                if (num(c, "cm_toprank") > 0) {
                    top.add(commentJson(c, user));
                }
            }
        }
        o.add("book_top_comment_list", top);
        return Response.ok(o);
    }

    Response like(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String id = r.param("cm_id", r.param("commentid"));
        if (id == null || cat.comment(id) == null) {
            return Response.error(10011, "书评不存在");
        }
        cat.likes.put(user + "|" + id, Boolean.TRUE);
        return Response.ok(null);
    }

    /** The comment web pages (list, detail, write) opened in the app's web view. */
    Response commentPage(Request r) {
        String id = r.param("bookid", r.param("book_id", ""));
        JsonObject b = cat.book(id);
        StringBuilder html = new StringBuilder("<html><body><h3>");
        html.append(b == null ? "书评" : esc(str(b, "book_name"))).append("</h3>");
        if (r.path.startsWith("/book/addcomment")) {
            html.append(r.user() == null ? "<p>请登录后发表书评。</p>"
                    : "<form method='post'><textarea name='content'></textarea><input type='submit' value='发送'/></form>");
        } else {
            String only = r.param("cm_id");
            for (JsonObject c : cat.comments(id)) {
                if (only == null || only.equals(str(c, "cm_id"))) {
                    html.append("<p><b>").append(esc(str(c, "nick"))).append("</b>: ")
                            .append(esc(str(c, "cm_content"))).append("</p>");
                }
            }
        }
        return Response.text("text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    Response webPage(Request r) {
        StringBuilder html = new StringBuilder("<html><body><h3>热门搜索</h3><ul>");
        for (String k : cat.hotKeywords()) {
            html.append("<li>").append(esc(k)).append("</li>");
        }
        return Response.text("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
    }

    /** A link that asks the app (JS bridge WXPandaReader.getJsCall) to open one of its screens. */
    private static String jsLink(String screen, JsonObject data, String text) {
        JsonObject params = new JsonObject();
        params.addProperty("screen", screen);
        params.add("data", data);
        JsonObject call = new JsonObject();
        call.addProperty("apiName", "view_to");
        call.add("params", params);
        String js = call.toString().replace("\\", "\\\\").replace("'", "\\'");
        return "<a href=\"javascript:WXPandaReader.getJsCall('" + esc(js).replace("\"", "&quot;") + "')\">"
                + esc(text) + "</a>";
    }

    /** A store tab: its books (or, for /category, the categories), each opening in the app. */
    Response storePage(Request r) {
        String column = r.path.substring(1);
        StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'></head><body><h3>")
                .append(esc(column)).append("</h3><ul>");
        if (column.equals("category")) {
            for (JsonObject c : cat.categories()) {
                JsonObject d = new JsonObject();
                d.addProperty("title", java.util.Base64.getEncoder().encodeToString(
                        str(c, "name").getBytes(StandardCharsets.UTF_8)));
                d.addProperty("columntype", str(c, "id"));
                html.append("<li>").append(jsLink("jump_to_category", d, str(c, "name"))).append("</li>");
            }
        } else {
            List<JsonObject> books = cat.search(null, null, null, null, column.equals("top") ? "hot" : "score");
            for (JsonObject b : books) {
                String categoryColumn = "";
                for (JsonObject c : cat.categories()) {
                    if (str(c, "id").equals(str(b, "category_id"))) {
                        categoryColumn = str(c, "column");
                    }
                }
                boolean shown = column.equals("recommend") || column.equals("top")
                        || column.equals(categoryColumn)
                        || (column.equals("publish") && !str(b, "publishing_house").isEmpty());
                if (shown) {
                    JsonObject d = new JsonObject();
                    d.addProperty("bookid", str(b, "book_id"));
                    d.addProperty("siteid", str(b, "site_id"));
                    html.append("<li><img src='").append(cover(b)).append("' width='45'/>")
                            .append(jsLink("jump_to_bookcover", d, str(b, "book_name"))).append(" - ")
                            .append(esc(str(b, "author_name"))).append("</li>");
                }
            }
            if (column.equals("recommend")) {
                for (JsonObject c : cat.collections()) {
                    JsonObject d = new JsonObject();
                    d.addProperty("title", str(c, "title"));
                    d.addProperty("id", num(c, "bcid"));
                    html.append("<li>").append(jsLink("jump_to_combination_book", d, str(c, "title"))).append("</li>");
                }
            }
        }
        return Response.text("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- category ------------------------------------------------------------------------

    private static JsonObject condition(String title, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("value", value);
        return c;
    }

    private static JsonObject filter(String key, JsonObject... conditions) {
        JsonObject f = new JsonObject();
        f.addProperty("key", key);
        JsonArray a = new JsonArray();
        for (JsonObject c : conditions) {
            a.add(c);
        }
        f.add("condition", a);
        return f;
    }

    /** Tabs (sort orders) and filters of one category column; its url lists the books. */
    Response column(Request r) {
        String column = r.param("columntype", "");
        JsonObject category = null;
        for (JsonObject c : cat.categories()) {
            if (str(c, "id").equals(column) || str(c, "name").equalsIgnoreCase(column)) {
                category = c;
            }
        }
        if (category == null) {
            return Response.error(10012, "栏目不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", url("/category/filterlist?cat=" + str(category, "id")));
        JsonObject data = new JsonObject();
        data.add("rank", filter("sort", condition("最热", "hot"), condition("最新", "new"),
                condition("评分最高", "score")));
        JsonArray filters = new JsonArray();
        filters.add(filter("status", condition("全部", "-1"), condition("连载", "0"), condition("完结", "1")));
        filters.add(filter("charge", condition("全部", "-1"), condition("免费", "0"), condition("付费", "1")));
        data.add("filter", filters);
        o.add("data", data);
        return Response.ok(o);
    }

    /** Books of a category with the chosen sort and filters, a page at a time. */
    /** A buy refused for too few coins: its pay list, one recharge entry leading to href. */
    static JsonObject rechargeOffer(String href) {
        JsonObject item = new JsonObject();
        item.addProperty("src", "");
        item.addProperty("href", href);
        item.addProperty("title", "充值");
        item.addProperty("islastpay", "1");
        item.addProperty("acttype", "1");
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject error = new JsonObject();
        error.add("paylist", list);
        return error;
    }

    Response categoryResults(Request r) {
        List<JsonObject> books = cat.search(null, r.param("cat"), r.param("status"), r.param("charge"),
                r.param("sort", "hot"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : books) {
            JsonObject o = new JsonObject();
            o.addProperty("bookid", str(b, "book_id"));
            o.addProperty("bookname", str(b, "book_name"));
            o.addProperty("bookdesc", str(b, "book_desc"));
            o.addProperty("image", cover(b));
            o.addProperty("booktype", str(b, "book_type_name"));
            o.addProperty("authorname", str(b, "author_name"));
            o.addProperty("booksize", cat.chapters(str(b, "book_id")).size() * 0.5f);
            rows.add(o);
        }
        JsonArray list = new JsonArray();
        JsonObject o = page(rows, r.intParam("pageid", 1), r.intParam("pagesize", 20), list);
        o.add("books", list);
        return Response.ok(o);
    }

    // ---- search --------------------------------------------------------------------------

    Response hotKeywords(Request r) {
        JsonArray a = new JsonArray();
        int i = 0;
        for (String k : cat.hotKeywords()) {
            JsonObject o = new JsonObject();
            o.addProperty("text", k);
            o.addProperty("url", "");
            o.addProperty("is_hot", i++ < 2 ? 1 : 0);
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("hot_keywords", a);
        return Response.ok(o);
    }

    Response searchFilters(Request r) {
        JsonArray filters = new JsonArray();
        JsonObject type = new JsonObject();
        type.addProperty("filter_name", "分类");
        type.addProperty("filter_type", "category");
        JsonArray opts = new JsonArray();
        opts.add(option("全部", "-1"));
        for (JsonObject c : cat.categories()) {
            opts.add(option(str(c, "name"), str(c, "id")));
        }
        type.add("filter_options", opts);
        filters.add(type);
        JsonObject status = new JsonObject();
        status.addProperty("filter_name", "状态");
        status.addProperty("filter_type", "status");
        JsonArray sopts = new JsonArray();
        sopts.add(option("全部", "-1"));
        sopts.add(option("连载", "0"));
        sopts.add(option("完结", "1"));
        status.add("filter_options", sopts);
        filters.add(status);
        JsonObject o = new JsonObject();
        o.add("filters", filters);
        return Response.ok(o);
    }

    private static JsonObject option(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("option_name", name);
        o.addProperty("option_value", value);
        return o;
    }

    Response searchResults(Request r) {
        String keyword = r.param("keyword", "");
        List<JsonObject> books = cat.search(keyword, r.param("category"), r.param("status"), r.param("charge"),
                r.param("sort"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : books) {
            rows.add(row(b));
        }
        JsonArray list = new JsonArray();
        page(rows, r.intParam("page_number", 1), r.intParam("page_size", 20), list);
        JsonObject o = new JsonObject();
        o.addProperty("total_number", rows.size());
        o.add("books", list);
        JsonArray keywords = new JsonArray();
        for (String k : cat.suggest(keyword)) {
            keywords.add(k);
        }
        o.add("keywords", keywords);
        return Response.ok(o);
    }

    // ---- chapters ------------------------------------------------------------------------

    private JsonObject chapterJson(String bookId, JsonObject b, Catalogue.Chapter c) {
        JsonObject o = new JsonObject();
        o.addProperty("chapter_id", String.valueOf(c.index));
        o.addProperty("chapter_name", c.title);
        int price = cat.chapterPrice(b, c.index);
        o.addProperty("license", price > 0 ? 1 : 0);
        o.addProperty("coin", price);
        o.addProperty("coin_original", String.valueOf(price));
        o.addProperty("zip_url", url("/v1/91down/chapter?bookid=" + bookId + "&chpid=" + c.index));
        o.addProperty("novel_bkid_crid", "novel_" + bookId + "_" + c.index);
        o.addProperty("buymessagevalue", price > 0 ? price + " coins" : "");
        return o;
    }

    /**
     * The catalogue, 'pagesize' chapters a page. With lastchapterid (0 = none yet) it gives the
     * chapters after that one (status 1), as the app asks while it fills its catalogue database.
     */
    Response chapterCatalog(Request r) {
        String id = r.param("bookid", r.param("book_id"));
        JsonObject b = cat.book(id);
        if (b == null) {
            return missingBook();
        }
        List<Catalogue.Chapter> chapters = cat.chapters(id);
        int size = Math.max(1, r.intParam("pagesize", 20));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        if (r.param("lastchapterid") != null) {
            // the app fills its catalogue in order: the chapters after the last one it holds
            from = Math.max(0, r.intParam("lastchapterid", 0));
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(chapters.size(), from + size); i++) {
            list.add(chapterJson(id, b, chapters.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("free", num(b, "charge_type") == 0);
        o.addProperty("updatetime", str(b, "last_update_time"));
        o.addProperty("caption", str(b, "book_name"));
        o.addProperty("isfull", num(b, "book_status"));
        // 0: an open catalogue (1 closes it), where the batch dialog offers its bundles
        o.addProperty("bookismulity", 0);
        JsonObject info = new JsonObject();
        info.addProperty("recordnum", chapters.size());
        info.addProperty("pagecross", (chapters.size() + size - 1) / size);
        o.add("pageinfo", info);
        o.add("pagelist", list);
        return Response.ok(o);
    }

    /** One chapter's text (GBK, the charset the reader takes a stored chapter in) as a zip holding CHAPTER.txt; paid chapters need a purchase. */
    Response chapterZip(Request r) throws IOException {
        String id = r.param("bookid");
        JsonObject b = cat.book(id);
        if (b == null) {
            return missingBook();
        }
        int index = r.intParam("chpid", 0);
        List<Catalogue.Chapter> chapters = cat.chapters(id);
        if (index < 1 || index > chapters.size()) {
            return Response.error(10013, "章节不存在");
        }
        String user = r.user() != null ? r.user() : receipts.get(r.param("receipt", ""));
        if (!mayRead(user, b, index)) {
            return user == null ? Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录")
                    : Response.error(CODE_NO_BALANCE, "章节未购买");
        }
        Catalogue.Chapter c = chapters.get(index - 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(index + ".txt"));
            zip.write((c.title + "\n\n" + c.text + "\n").getBytes(java.nio.charset.Charset.forName("GBK")));
            zip.closeEntry();
        }
        return new Response(200, "application/zip", bytes.toByteArray());
    }

    boolean mayRead(String user, JsonObject b, int index) {
        int type = num(b, "charge_type");
        if (type == 0 || index <= num(b, "freechapter")) {
            return true;
        }
        AccountRoutes a = AccountRoutes.of(server);
        return user != null && (boughtOf(user, str(b, "book_id")).contains(index)
                || a != null && a.ownedBooks.containsKey(user + "|" + str(b, "book_id")));
    }

    /**
     * A chapter purchase (UrlBuilder.getBookNameUrl: bookid, and as bookname the chapter id, the
     * third part of the catalogue's novel_bkid_crid), answered as PayResultBean: the price is taken
     * from the account stand-in's balance, the chapter (of a whole-book title: the book) recorded
     * as bought and data.paysuccess.downloadurl gives its zip; an owned or free chapter costs
     * nothing. 10001 with the recharge panel when the balance is short.
     */
    Response payChapter(Request r) {
        String id = r.param("bookid");
        JsonObject b = cat.book(id);
        if (b == null) {
            return missingBook();
        }
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        int index = r.intParam("bookname", 0);
        List<Catalogue.Chapter> chapters = cat.chapters(id);
        if (index < 1 || index > chapters.size()) {
            return Response.error(10013, "章节不存在");
        }
        List<Integer> toBuy = new ArrayList<>();
        int cost = 0;
        if (!mayRead(user, b, index)) {
            boolean whole = num(b, "charge_type") == 1;
            for (Catalogue.Chapter c : chapters) {
                if ((whole || c.index == index) && !mayRead(user, b, c.index)) {
                    toBuy.add(c.index);
                }
            }
            cost = whole ? num(b, "book_price") : cat.chapterPrice(b, index);
        }
        JsonObject data = new JsonObject();
        JsonObject o = new JsonObject();
        o.add("data", data);
        if (!toBuy.isEmpty() && !pay(user, cost)) {
            data.addProperty("iserror", "1");
            data.addProperty("headtitle", "余额不足");
            data.addProperty("toptip", String.valueOf(cost));
            data.addProperty("bottomtip", String.valueOf(coins(user)));
            data.addProperty("isgiftbuy", "0");
            data.add("payerror", rechargeOffer(url("/billing")));
            o.addProperty("msg", "余额不足");
            o.add("balance", userBalance(user));
            return Response.envelope(AccountRoutes.CODE_NO_BALANCE, "余额不足", o);
        }
        boughtOf(user, id).addAll(toBuy);
        if (num(b, "charge_type") == 1 && !toBuy.isEmpty()) {
            AccountRoutes.of(server).ownedBooks.put(user + "|" + id, true);
        }
        String receipt = java.util.UUID.randomUUID().toString().replace("-", "");
        receipts.put(receipt, user);
        JsonObject success = new JsonObject();
        success.addProperty("downloadurl", url("/v1/91down/chapter?bookid=" + id + "&chpid=" + index + "&receipt=" + receipt));
        success.addProperty("type", "0");
        success.addProperty("returnmsg", toBuy.isEmpty() ? "" : "已花费" + cost + "读读币购买");
        data.addProperty("iserror", "0");
        data.add("paysuccess", success);
        o.addProperty("msg", "");
        o.add("balance", userBalance(user));
        return Response.ok(o);
    }

    private JsonObject userBalance(String user) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", user);
        o.addProperty("balance", coins(user));
        o.addProperty("gift", 0);
        return o;
    }

    /** The ids of the book's paid chapters the user bought ({ChapterIDList:[{ChapterID}]}). */
    Response purchasedChapters(Request r) {
        String id = r.param("bookid");
        JsonObject b = cat.book(id);
        if (b == null) {
            return missingBook();
        }
        // without a session nothing is bought (the check runs in the background, so no 10002)
        String user = r.user();
        JsonArray list = new JsonArray();
        for (Catalogue.Chapter c : cat.chapters(id)) {
            if (user != null && num(b, "charge_type") != 0 && c.index > num(b, "freechapter") && mayRead(user, b, c.index)) {
                JsonObject o = new JsonObject();
                o.addProperty("ChapterID", String.valueOf(c.index));
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("ChapterIDList", list);
        return Response.ok(o);
    }

    /** Latest chapter of each book asked for (bookid / bookIds / bookids, comma separated). */
    Response lastChapters(Request r) {
        String ids = r.param("bookIds", r.param("bookids", r.param("bookid", "")));
        JsonArray a = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject b = cat.book(id.trim());
            if (b == null) {
                continue;
            }
            List<Catalogue.Chapter> chapters = cat.chapters(id.trim());
            Catalogue.Chapter lastChapter = chapters.get(chapters.size() - 1);
            JsonObject o = new JsonObject();
            o.addProperty("bookid", id.trim());
            o.addProperty("bookname", str(b, "book_name"));
            o.addProperty("chapterid", String.valueOf(lastChapter.index));
            o.addProperty("chaptername", lastChapter.title);
            o.addProperty("chapternum", chapters.size());
            o.addProperty("updatetime", str(b, "last_update_time"));
            a.add(o);
        }
        return Response.ok(a);
    }

    /**
     * The shelf's chapter-update check (NdChapterUpdateData): per book asked for, its chapter
     * count, last chapter and last update (the later of the catalogue's date and the chapter file's).
     */
    Response updateCheck(Request r) {
        JsonArray a = new JsonArray();
        for (String id : r.param("bookIds", r.param("bookids", "")).split(",")) {
            JsonObject b = cat.book(id.trim());
            List<Catalogue.Chapter> chapters = b == null ? null : cat.chapters(id.trim());
            if (chapters == null || chapters.isEmpty()) {
                continue;
            }
            String changed = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT)
                    .format(new java.util.Date(cat.file("chapters/" + id.trim() + ".txt").lastModified()));
            JsonObject o = new JsonObject();
            o.addProperty("BookID", id.trim());
            o.addProperty("BookName", str(b, "book_name"));
            o.addProperty("LastChapterID", chapters.size());
            o.addProperty("LastChapterName", chapters.get(chapters.size() - 1).title);
            o.addProperty("Href", "");
            o.addProperty("IsFull", num(b, "book_status"));
            o.addProperty("LastUpdateTime", changed.compareTo(str(b, "last_update_time")) > 0 ? changed : str(b, "last_update_time"));
            o.addProperty("ChapterNum", chapters.size());
            o.addProperty("Status", 1);
            o.addProperty("FreeStatus", num(b, "charge_type") == 0 ? 0 : 1);
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("PandaChapterInfoList", a);
        return Response.ok(o);
    }

    /** Coin balance and the chapter bundles offered from a chapter on (the coin dialog). */
    Response sale(Request r) {
        String id = r.param("bookid", r.param("bkid"));
        JsonObject b = cat.book(id);
        if (b == null) {
            return missingBook();
        }
        String user = r.user();
        int from = Math.max(1, r.intParam("chpid", 1));
        int remaining = 0;
        for (Catalogue.Chapter c : cat.chapters(id)) {
            if (c.index >= from && !mayRead(user, b, c.index)) {
                remaining++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("UserBalance", coins(user));
        o.addProperty("UserGiftAmount", 0);
        o.addProperty("Status", user == null ? 0 : 1);
        o.addProperty("AutoPandaMulityWMLStatus", user != null && autoBuy.getOrDefault(user + "|" + id, false) ? 1 : 0);
        o.addProperty("SurplusChpCount", remaining);
        JsonArray bundles = new JsonArray();
        int price = num(b, "chapter_price");
        int autoId = 1;
        for (int n : new int[] {10, 20, 50}) {
            if (n > remaining && autoId > 1) {
                break;
            }
            int count = Math.min(n, remaining);
            JsonObject s = new JsonObject();
            s.addProperty("AutoID", autoId++);
            s.addProperty("Name", count + "章");
            s.addProperty("Value", String.valueOf(count * price));
            s.addProperty("Discount", "-1");
            s.addProperty("Href", url("/v1/91recharge/paychapter?bookid=" + id + "&chpid=" + from + "&count=" + count));
            bundles.add(s);
        }
        o.add("PandaMulityWMLInfoList", bundles);
        o.add("CustomMulityWMLInfoList", new JsonArray());
        return Response.ok(o);
    }

    /**
     * Batch-purchase groups from chapter chpid on: the free ones, all the rest and sizes of 10
     * and 30; with count set, only the custom group of that many chapters (MultiGroupCustomBean).
     */
    Response multiGroup(Request r) {
        String id = r.param("bookid", r.param("book_id"));
        JsonObject b = cat.book(id);
        if (b == null) {
            return missingBook();
        }
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        int from = Math.max(1, r.intParam("chpid", 1));
        List<Integer> unpaid = new ArrayList<>();
        int free = 0;
        for (Catalogue.Chapter c : cat.chapters(id)) {
            if (c.index < from) {
                continue;
            }
            if (mayRead(user, b, c.index)) {
                free++;
            } else {
                unpaid.add(c.index);
            }
        }
        if (r.param("count") != null) {
            JsonObject o = new JsonObject();
            o.add("custom", span("后" + r.intParam("count", 0) + "章", user, b, from, r.intParam("count", 0)));
            return Response.ok(o);
        }
        JsonArray groups = new JsonArray();
        for (int n : new int[] {10, 30}) {
            if (n < unpaid.size()) {
                groups.add(span("后" + n + "章", user, b, from, n));
            }
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("title", "选择章节");
        custom.add("list", groups);
        JsonObject other = new JsonObject();
        other.addProperty("title", "其他");
        other.addProperty("discount", "-1");
        other.addProperty("url", url("/v3/recharge/multi_group_list?bookid=" + id + "&chpid=" + from + "&count="));
        other.addProperty("chargeNum", unpaid.size());
        other.addProperty("freeNum", free);
        custom.add("other", other);
        JsonObject down = new JsonObject();
        // the free download (PageRangeLoader) takes the readable chapters of the whole book, from page 1
        down.add("free", group("免费章节", 0, (int) cat.chapters(id).stream().filter(c -> mayRead(user, b, c.index)).count(), 0));
        down.add("all", group("全部剩余章节", unpaid.size(), free, price(b, unpaid)));
        down.add("custom", custom);
        JsonObject u = new JsonObject();
        u.addProperty("balance", coins(user));
        u.addProperty("gift", 0);
        // the app sets chpid=1 and appends the count: the start goes in its own parameter
        u.addProperty("buyUrl", url("/v1/91recharge/paychapter?bookid=" + id + "&start=" + from + "&chpid=1&count="));
        u.addProperty("payUrl", url("/billing?amount="));
        JsonObject o = new JsonObject();
        o.add("down", down);
        o.add("user", u);
        return Response.ok(o);
    }

    /** The group of the n chapters from chapter from on, as its buy (count = chargeNum + freeNum from the start) takes them. */
    private JsonObject span(String title, String user, JsonObject b, int from, int n) {
        List<Integer> charged = new ArrayList<>();
        int free = 0;
        for (Catalogue.Chapter c : cat.chapters(str(b, "book_id"))) {
            if (c.index >= from && c.index < from + n) {
                if (mayRead(user, b, c.index)) {
                    free++;
                } else {
                    charged.add(c.index);
                }
            }
        }
        return group(title, charged.size(), free, price(b, charged));
    }

    private static JsonObject group(String title, int charged, int free, int cost) {
        JsonObject g = new JsonObject();
        g.addProperty("title", title);
        g.addProperty("chargeNum", charged);
        g.addProperty("freeNum", free);
        g.addProperty("bookPrice", cost);
        g.addProperty("bookOriPrice", cost);
        g.addProperty("discount", "-1");
        JsonArray tags = new JsonArray();
        tags.add("付费" + charged + "章");
        tags.add("免费" + free + "章");
        g.add("tags", tags);
        return g;
    }

    /**
     * The chapters a buy request names: chpids (comma separated; the app posts them as a multipart
     * field), else count chapters from start (or chpid), or with num=all every chapter from chpid.
     */
    private static List<Integer> wanted(Request r, int size) {
        List<Integer> wanted = new ArrayList<>();
        String ids = r.param("chpids");
        if (ids != null) {
            for (String s : ids.split(",")) {
                try {
                    wanted.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException ignored) {
                    // not a chapter id
                }
            }
        } else {
            int from = r.intParam("start", r.intParam("chpid", 1));
            int count = "all".equals(r.param("num")) ? size : r.intParam("count", 1);
            for (int i = from; i < from + count; i++) {
                wanted.add(i);
            }
        }
        wanted.removeIf(i -> i < 1 || i > size);
        return wanted;
    }

    /** Of the wanted chapters those the user can't read yet; a whole-book title is sold whole. */
    private List<Integer> unpaid(String user, JsonObject b, List<Integer> wanted) {
        List<Integer> out = new ArrayList<>();
        boolean whole = num(b, "charge_type") == 1;
        for (Catalogue.Chapter c : cat.chapters(str(b, "book_id"))) {
            if ((whole || wanted.contains(c.index)) && !mayRead(user, b, c.index)) {
                out.add(c.index);
            }
        }
        return whole && out.stream().noneMatch(wanted::contains) ? new ArrayList<>() : out;
    }

    private int price(JsonObject b, List<Integer> chapters) {
        if (chapters.isEmpty() || num(b, "charge_type") == 1) {
            return chapters.isEmpty() ? 0 : num(b, "book_price");
        }
        return chapters.stream().mapToInt(i -> cat.chapterPrice(b, i)).sum();
    }

    /** The XML answer of the chapter buy endpoints: <root><resultState>..</resultState>body</root>. */
    private static Response xml(int code, String description, String head, String body) {
        return Response.text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><resultState><code>"
                + code + "</code><description>" + esc(description) + "</description>" + head + "</resultState>" + body + "</root>");
    }

    /** 10001: the balance doesn't cover the price; the recharge panel with the account's order page. */
    private Response noBalance(String user, int cost) {
        return xml(AccountRoutes.CODE_NO_BALANCE, "余额不足", "", "<data iserror=\"1\"><item>"
                + "<headtitle>余额不足</headtitle><toptip>" + cost + "</toptip><bottomtip>" + coins(user)
                + "</bottomtip><paylist><payitem src=\"\" href=\"" + esc(url("/billing")) + "\" title=\"充值\""
                + " islastpay=\"1\" acttype=\"1\"/></paylist></item></data>");
    }

    /** The chapter buy endpoints' answer to a missing book (10004) or no signed-in user; null when both are there. */
    private static Response batchRefusal(JsonObject b, String user) {
        if (b == null) {
            return xml(10004, "书籍不存在", "", "");
        }
        return user == null ? xml(DevServer.CODE_NOT_LOGGED_IN, "请先登录", "", "") : null;
    }

    /** The price check of a batch (/v1/91recharge/chapter): what the chapters cost, nothing taken. */
    Response buyCheck(Request r) {
        String id = r.param("bookid", r.param("bkid"));
        JsonObject b = cat.book(id);
        String user = r.user();
        Response refused = batchRefusal(b, user);
        if (refused != null) {
            return refused;
        }
        List<Integer> toBuy = unpaid(user, b, wanted(r, cat.chapters(id).size()));
        int cost = price(b, toBuy);
        if (cost > coins(user)) {
            return noBalance(user, cost);
        }
        return xml(0, "", "", "<data><item><message>" + (cost == 0 ? "" : "购买" + toBuy.size() + "章，共" + cost
                + "读读币") + "</message><buyChpNum>" + toBuy.size() + "</buyChpNum><bookNeedOriPrice>" + cost
                + "</bookNeedOriPrice><bookNeedPrice>" + cost + "</bookNeedPrice><userBalance>" + coins(user)
                + "</userBalance><userGift>0</userGift><noBuyNum>0</noBuyNum></item></data>");
    }

    /**
     * Buys the chapters with coins from the account stand-in's balance (/v1/91recharge/paychapter)
     * and answers the download of each wanted chapter the user may now read; nothing is taken when
     * the balance is short (10001).
     */
    Response payChapters(Request r) {
        String id = r.param("bookid", r.param("bkid"));
        JsonObject b = cat.book(id);
        String user = r.user();
        Response refused = batchRefusal(b, user);
        if (refused != null) {
            return refused;
        }
        List<Integer> wanted = wanted(r, cat.chapters(id).size());
        List<Integer> toBuy = unpaid(user, b, wanted);
        int cost = price(b, toBuy);
        if (!toBuy.isEmpty() && !pay(user, cost)) {
            return noBalance(user, cost);
        }
        boughtOf(user, id).addAll(toBuy);
        if (num(b, "charge_type") == 1 && !toBuy.isEmpty()) {
            AccountRoutes.of(server).ownedBooks.put(user + "|" + id, true);
        }
        String receipt = java.util.UUID.randomUUID().toString().replace("-", "");
        receipts.put(receipt, user);
        StringBuilder items = new StringBuilder();
        for (int i : wanted) {
            items.append("<item id=\"novel_").append(id).append('_').append(i).append("\" crid=\"").append(i)
                    .append("\"><downloadUrl>").append(java.net.URLEncoder.encode(url("/v1/91down/chapter?bookid=" + id
                    + "&chpid=" + i + "&receipt=" + receipt), StandardCharsets.UTF_8)).append("</downloadUrl></item>");
        }
        return xml(0, toBuy.isEmpty() ? "" : "已购买" + toBuy.size() + "章，花费" + cost + "读读币",
                "<userBalance>" + coins(user) + "</userBalance><userGift>0</userGift>",
                "<data downloadcount=\"" + wanted.size() + "\" epuburl=\"\" message=\"\">" + items + "</data>");
    }

    Response autoPay(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String id = r.param("bookid", "");
        if (cat.book(id) == null) {
            return missingBook();
        }
        autoBuy.put(user + "|" + id, "1".equals(r.param("autopay")));
        return Response.ok(null);
    }

    // ---- collections ---------------------------------------------------------------------

    Response collection(Request r) {
        JsonObject c = cat.collection(r.intParam("bcid", -1));
        if (c == null) {
            return Response.error(10014, "合集不存在");
        }
        String user = r.user();
        JsonObject o = new JsonObject();
        o.addProperty("bcid", num(c, "bcid"));
        o.addProperty("title", str(c, "title"));
        o.addProperty("desc", str(c, "desc"));
        o.addProperty("add_time", str(c, "add_time"));
        o.addProperty("buy_type", 1);
        o.addProperty("is_expire", 0);
        JsonArray rules = new JsonArray();
        rules.add("2_90");
        rules.add("3_" + num(c, "discount_percent"));
        o.add("buy_discount", rules);
        JsonArray books = new JsonArray();
        int all = 0;
        int allOri = 0;
        boolean ownsAll = user != null;
        for (com.google.gson.JsonElement e : c.getAsJsonArray("books")) {
            JsonObject b = cat.book(e.getAsString());
            int ori = num(b, "charge_type") == 0 ? 0 : Math.max(num(b, "book_price"),
                    num(b, "chapter_price") * cat.chapters(str(b, "book_id")).size());
            int price = ori;
            boolean owned = ori == 0 || (user != null && boughtOf(user, str(b, "book_id")).size()
                    >= cat.chapters(str(b, "book_id")).size() - num(b, "freechapter"));
            ownsAll &= owned;
            JsonObject row = new JsonObject();
            row.addProperty("bookid", str(b, "book_id"));
            row.addProperty("bookname", str(b, "book_name"));
            row.addProperty("authorname", str(b, "author_name"));
            row.addProperty("frontcover", cover(b));
            row.addProperty("bookdesc", str(b, "book_desc"));
            row.addProperty("booktypename", str(b, "book_type_name"));
            row.addProperty("bcid", num(c, "bcid"));
            row.addProperty("price", price);
            row.addProperty("org_price", ori);
            row.addProperty("buy_status", owned ? 1 : 0);
            books.add(row);
            all += price;
            allOri += ori;
        }
        o.addProperty("all_price", all * num(c, "discount_percent") / 100);
        o.addProperty("all_ori_price", allOri);
        o.addProperty("buy_status", ownsAll ? 1 : 0);
        o.addProperty("buy_tips", user == null ? "登录后购买" : "");
        o.add("books", books);
        return Response.ok(o);
    }

    // ---- rewards, tickets, fans ----------------------------------------------------------

    Response rewardInfo(Request r) {
        if (cat.book(r.param("bookid", "")) == null) {
            return missingBook();
        }
        JsonObject o = new JsonObject();
        o.addProperty("monthamount", num(cat.book(r.param("bookid")), "book_readers") / 1000);
        return Response.ok(o);
    }

    Response ticketInfo(Request r) {
        JsonObject b = cat.book(r.param("bookid", ""));
        if (b == null) {
            return missingBook();
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", num(b, "book_score") * 3);
        return Response.ok(o);
    }

    /**
     * The shelf header (BookShelfRecommendBean): the free books not yet on the user's cloud shelf
     * (best-rated first), one word leading to another book like the last-read one (bookid; else the
     * best-rated) that isn't on it either, the server time and the store's recommend page for more.
     */
    Response shelfHeader(Request r) {
        String user = r.user();
        List<String> shelf = user == null ? new ArrayList<>() : new ArrayList<>(favorites.getOrDefault(user, new ArrayList<>()));
        JsonObject last = cat.book(r.param("bookid", ""));
        JsonArray books = new JsonArray();
        JsonObject like = null;
        for (JsonObject b : cat.search(null, null, null, null, "score")) {
            String id = str(b, "book_id");
            if (shelf.contains(id)) {
                continue;
            }
            if (num(b, "charge_type") == 0) {
                JsonObject o = new JsonObject();
                o.addProperty("bookid", id);
                o.addProperty("bookname", str(b, "book_name"));
                o.addProperty("authorname", str(b, "author_name"));
                o.addProperty("description", str(b, "book_desc"));
                o.addProperty("frontcover", cover(b));
                o.addProperty("isepub", b.get("epub").getAsBoolean() ? 1 : 0);
                o.addProperty("epub_download", b.get("epub").getAsBoolean() ? url("/v1/91down/epub?bookid=" + id + "&chpid=1") : "");
                books.add(o);
            }
            if (b != last && (like == null || last != null && str(b, "category_id").equals(str(last, "category_id"))
                    && !str(like, "category_id").equals(str(last, "category_id")))) {
                like = b;
            }
        }
        JsonArray words = new JsonArray();
        if (like != null) {
            JsonObject w = new JsonObject();
            w.addProperty("word", (last != null && str(like, "category_id").equals(str(last, "category_id"))
                    ? "喜欢《" + str(last, "book_name") + "》的人也在读：" : "高分推荐：") + str(like, "book_name"));
            w.addProperty("value", str(like, "book_id"));
            w.addProperty("type", 0);
            words.add(w);
        }
        JsonObject other = new JsonObject();
        other.addProperty("current_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        other.addProperty("books_url", url("/recommend"));
        JsonObject o = new JsonObject();
        o.add("books", books);
        o.add("words", words);
        o.add("other", other);
        return Response.ok(o);
    }

    Response userTicket(Request r) {
        if (r.user() == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("remain_month_ticket", 0);
        return Response.ok(o);
    }

    /** Rewards and ticket votes cost coins; a balance short of them can't pay. */
    Response spend(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        int amount = r.intParam("rewards", r.intParam("count", 1));
        if (amount <= 0 || !pay(user, amount)) {
            return Response.error(CODE_NO_BALANCE, "余额不足");
        }
        return Response.ok(null);
    }

    Response fans(Request r) {
        JsonObject b = cat.book(r.param("bookid", ""));
        if (b == null) {
            return missingBook();
        }
        JsonArray a = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject c : cat.comments(str(b, "book_id"))) {
            if (!seen.contains(str(c, "user_id"))) {
                seen.add(str(c, "user_id"));
                JsonObject u = new JsonObject();
                u.addProperty("userId", str(c, "user_id"));
                u.addProperty("nick", str(c, "nick"));
                u.addProperty("avatar", "");
                a.add(u);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", a);
        return Response.ok(o);
    }

    // ---- sign-in days --------------------------------------------------------------------

    /** Days signed in a row for a user, counting today only once. */
    private int streak(String user) {
        java.time.LocalDate last = lastSign.get(user);
        java.time.LocalDate today = java.time.LocalDate.now();
        if (last == null || last.isBefore(today.minusDays(1))) {
            return 0;
        }
        return signDays.getOrDefault(user, 0);
    }

    /** The week's calendar; anyone may ask, a signed-in user gets their own streak. */
    Response signInfo(Request r) {
        String user = r.user();
        int days = user == null ? 0 : streak(user);
        boolean signedToday = signedToday(user);
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(days));
        o.addProperty("dayGift", gift(signedToday ? days : days + 1));
        o.addProperty("yesterday", days > 0 && !signedToday ? 1 : 0);
        JsonArray list = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonObject day = new JsonObject();
            day.addProperty("title", "第" + d + "天");
            day.addProperty("num", gift(d));
            list.add(day);
        }
        o.add("list", list);
        return Response.ok(o);
    }

    private static int gift(int day) {
        return Math.min(Math.max(day, 1), 7) * 5;
    }

    Response signSet(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        if (today.equals(lastSign.get(user))) {
            return Response.error(10016, "今天已签到");
        }
        int days = streak(user) + 1;
        signDays.put(user, days);
        lastSign.put(user, today);
        JsonObject o = new JsonObject();
        o.addProperty("giftamount", gift(days));
        JsonArray books = new JsonArray();
        for (JsonObject b : cat.search(null, null, null, "0", "score")) {
            JsonObject row = new JsonObject();
            row.addProperty("bookid", str(b, "book_id"));
            row.addProperty("bookname", str(b, "book_name"));
            row.addProperty("frontcover", cover(b));
            books.add(row);
        }
        o.add("book_list", books);
        return Response.envelope(0, "签到成功：第" + days + "天", o);
    }

    /** A user setting by type_id (1: the sign-in reminder): read it, or set it with op_type. */
    Response userConfig(Request r) {
        String user = r.user();
        if (user == null) {
            return Response.error(DevServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        String key = user + "|" + r.param("type_id");
        if (r.param("op_type") != null) {
            config.put(key, r.intParam("op_type", 2));
            return Response.ok(null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("state", config.getOrDefault(key, -1));
        return Response.ok(o);
    }

    /** Whether the user bought the book (or chapter chpid): buy_status 1 or 0. */
    Response checkBuy(Request r) {
        String id = r.param("bookid", r.param("bkid"));
        JsonObject b = cat.book(id);
        if (b == null) {
            return missingBook();
        }
        String user = r.user();
        int chapter = r.intParam("chpid", 0);
        boolean bought;
        if (chapter > 0) {
            bought = mayRead(user, b, chapter);
        } else {
            bought = num(b, "charge_type") == 0;
            if (!bought && user != null) {
                bought = true;
                for (Catalogue.Chapter c : cat.chapters(id)) {
                    bought &= mayRead(user, b, c.index);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("buy_status", bought ? 1 : 0);
        return Response.ok(o);
    }

    // ---- update --------------------------------------------------------------------------

    byte[] apkBytes() throws IOException {
        JsonObject u = cat.update();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry e = new ZipEntry("AndroidManifest.xml");
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write(("<manifest versionCode=\"" + num(u, "versioncode") + "\" versionName=\""
                    + str(u, "version") + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** {flag, patch}: flag 1 with the patch when the caller's version code is older. */
    Response upgrade(Request r) throws Exception {
        JsonObject u = cat.update();
        int client = -1;
        for (String k : new String[] {"versioncode", "version_code", "vc", "appver"}) {
            if (r.param(k) != null) {
                client = r.intParam(k, -1);
                break;
            }
        }
        JsonObject o = new JsonObject();
        boolean newer = client < num(u, "versioncode");
        o.addProperty("flag", newer ? 1 : 0);
        if (newer) {
            byte[] apk = apkBytes();
            StringBuilder md5 = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(apk)) {
                md5.append(String.format("%02x", x));
            }
            JsonObject p = new JsonObject();
            p.addProperty("md5", md5.toString());
            p.addProperty("url", url("/v1/91down/apk"));
            p.addProperty("version", str(u, "version"));
            p.addProperty("cmd", r.param("cmd", str(u, "cmd")));
            p.addProperty("size", String.valueOf(apk.length));
            p.addProperty("versioncode", num(u, "versioncode"));
            p.addProperty("desc", str(u, "desc"));
            o.add("patch", p);
        }
        return Response.json(o);
    }

    Response apk(Request r) throws IOException {
        return new Response(200, "application/vnd.android.package-archive", apkBytes());
    }

    // ---- ads -----------------------------------------------------------------------------

    /** The in-house ad of a position (AdEntity), its image on this host. */
    Response adPosition(Request r) {
        String position = r.param("position", "");
        for (JsonObject a : cat.ads()) {
            if (str(a, "position").equals(position)) {
                JsonObject o = new JsonObject();
                o.addProperty("img", url("/static/" + str(a, "img")));
                String link = str(a, "link");
                o.addProperty("url", link.startsWith("/") ? url(link) : link);
                o.addProperty("link_type", String.valueOf(num(a, "link_type")));
                o.addProperty("show_time", String.valueOf(num(a, "show_time")));
                o.addProperty("time_start", "0");
                o.addProperty("time_end", String.valueOf(Long.MAX_VALUE / 1000));
                o.addProperty("reopen", "1");
                o.addProperty("cache_time", "3600");
                o.addProperty("advert_type", "1");
                o.addProperty("comment", str(a, "title"));
                return Response.ok(o);
            }
        }
        return Response.error(10015, "该位置没有广告");
    }

    /** The placeId inside the dq SDK's "parammap" form field ({"stamp":..,"params":"<json>"}). */
    private static String dqPlaceId(Request r) {
        try {
            JsonObject map = com.google.gson.JsonParser.parseString(r.param("parammap", "{}")).getAsJsonObject();
            JsonObject params = com.google.gson.JsonParser.parseString(map.get("params").getAsString()).getAsJsonObject();
            return params.has("placeId") ? params.get("placeId").getAsString() : r.param("placeId", "");
        } catch (RuntimeException e) {
            return r.param("placeId", "");
        }
    }

    private static Response dqReply(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? com.google.gson.JsonNull.INSTANCE : data);
        return Response.json(o);
    }

    /** The dq ad SDK's ad request: the ad of the asked place id (any ad for an empty one). */
    Response dqLaunch(Request r) {
        String place = dqPlaceId(r);
        JsonObject a = null;
        for (JsonObject x : cat.ads()) {
            if (a == null && (place.isEmpty() || str(x, "position").equals(place) || str(x, "id").equals(place))) {
                a = x;
            }
        }
        if (a == null) {
            return dqReply(10003, "该位置没有广告：" + place, null);
        }
        JsonObject ad = new JsonObject();
        ad.addProperty("imgUrl", url("/static/" + str(a, "img")));
        ad.addProperty("packageName", "");
        String link = str(a, "link");
        ad.addProperty("landingPage", url(link.startsWith("/") ? link : "/book/commentlist?bookid=" + link));
        ad.addProperty("adType", 0);
        ad.addProperty("ideaType", 1);
        ad.addProperty("chargingMode", num(a, "show_time"));
        ad.addProperty("title", str(a, "title"));
        ad.addProperty("unitId", str(a, "id"));
        ad.addProperty("ddu", url("/statistics/tj.gif?ev=show&id=" + str(a, "id")));
        ad.addProperty("dcu", url("/statistics/tj.gif?ev=click&id=" + str(a, "id")));
        return dqReply(100, "", ad);
    }

    /** The dq ad SDK's reports (display, download, setup, open) and the statistics pixel. */
    Response dqReport(Request r) {
        String place = dqPlaceId(r);
        adReports.add(r.path + " " + (place.isEmpty() ? r.param("id", "") : place));
        return dqReply(100, "", null);
    }

    public List<String> adReports() {
        return adReports;
    }

    Response staticFile(Request r) throws IOException {
        String rel = r.path.substring("/static/".length());
        if (rel.contains("..")) {
            return Response.notFound();
        }
        java.io.File f = cat.file(rel);
        if (!f.isFile()) {
            return Response.notFound();
        }
        String type = rel.endsWith(".png") ? "image/png" : "application/octet-stream";
        return new Response(200, type, Files.readAllBytes(f.toPath()));
    }
}
