package devserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own servers (JSON API of ApiUrls/UrlBuilder, the web pages of ServerUrls,
 * and the ad hosts of AdReporter): a small HTTP server on 127.0.0.1 that answers by path from a
 * catalogue folder (stubs/devserver/data). Not the real service; the README names it.
 *
 * Start: {@code new DevServer().start(port)} (port 0 picks a free one), then point the app at
 * {@link #host()} with the system property {@code pandareader.host}. By hand:
 * {@code java -cp <classes> devserver.DevServer 18080}.
 */
public class DevServer {

    /** Answers one request. */
    public interface Handler {
        Response handle(Request req) throws Exception;
    }

    /** One request: path, query and form parameters (merged), body and headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final byte[] body;
        final DevServer server;

        Request(DevServer server, String method, String path, Map<String, String> params,
                Map<String, String> headers, byte[] body) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The signed-in user of this request, or null: the session the account stand-in issued. */
        public String user() {
            return server.userOf(this);
        }

        /** This server's own base URL, for the URLs it returns. */
        public String host() {
            return server.host();
        }
    }

    /** One reply. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(String contentType, String text) {
            return new Response(200, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(JsonElement json) {
            return text("application/json; charset=utf-8", json.toString());
        }

        /** The API envelope the app parses: {"code":..,"msg":..,"result":..}. */
        public static Response envelope(int code, String msg, Object result) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg == null ? "" : msg);
            if (result instanceof JsonElement) {
                o.add("result", (JsonElement) result);
            } else if (result != null) {
                o.add("result", GSON.toJsonTree(result));
            }
            return json(o);
        }

        public static Response ok(Object result) {
            return envelope(0, "", result);
        }

        public static Response error(int code, String msg) {
            return envelope(code, msg, null);
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Code the app reads as "not signed in" (BdwxResponse opens the login page on it). */
    public static final int CODE_NOT_LOGGED_IN = 10002;

    static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<String> log;
    private final File dataDir;
    private Catalogue catalogue;
    private HttpServer server;

    private static DevServer shared;

    /**
     * One server per test run, started on first use on the loopback port that pandareader.host
     * names (the build reserves a free one, so hosts the app reads before this still reach it),
     * else on a free port, with pandareader.host pointed at it. Robolectric loads this class once
     * per sandbox: a later sandbox joins the running server (its address and request log) instead
     * of starting another.
     */
    @SuppressWarnings("unchecked")
    public static synchronized DevServer shared() {
        if (shared == null) {
            Object[] running = (Object[]) System.getProperties().get("devserver.running");
            if (running != null) {
                shared = new DevServer(findDataDir(), (HttpServer) running[0], (List<String>) running[1]);
                try {
                    shared.addRoutes();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                String given = System.getProperty("pandareader.host", "");
                int port = given.matches("http://127\\.0\\.0\\.1:\\d+") ? Integer.parseInt(given.substring(17)) : 0;
                try {
                    shared = new DevServer().start(port);
                } catch (IOException e) {
                    try {
                        shared = new DevServer().start(0);
                    } catch (IOException again) {
                        throw new IllegalStateException(again);
                    }
                }
                System.getProperties().put("devserver.running", new Object[] {shared.server, shared.log});
            }
            System.setProperty("pandareader.host", shared.host());
        }
        // The running server answers through the routes of the sandbox whose tests use it now, so the hooks those
        // tests call (balances, purchases) act on what it serves.
        if (System.getProperties().get("devserver.serving") != shared) {
            shared.server.removeContext("/");
            shared.server.createContext("/", shared::serve);
            System.getProperties().put("devserver.serving", shared);
        }
        return shared;
    }

    public DevServer() {
        this(findDataDir());
    }

    public DevServer(File dataDir) {
        this(dataDir, null, Collections.synchronizedList(new ArrayList<String>()));
    }

    private DevServer(File dataDir, HttpServer server, List<String> log) {
        this.dataDir = dataDir;
        this.server = server;
        this.log = log;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the store routes and the account routes. */
    public DevServer start(int port) throws IOException {
        addRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "devserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    /** The store, account, font and core routes, over the catalogue of the data folder. */
    private void addRoutes() throws IOException {
        catalogue = new Catalogue(dataDir);
        StoreRoutes.register(this);
        AccountRoutes.register(this);
        FontRoutes.register(this);
        CoreRoutes.register(this);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL, e.g. http://127.0.0.1:18080 (no trailing slash). */
    public String host() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Answers every path that starts with pathPrefix; the longest matching prefix wins. */
    public void route(String pathPrefix, Handler h) {
        routes.put(pathPrefix, h);
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    public File dataDir() {
        return dataDir;
    }

    /** Records a session (token or session id) for a user; the account stand-in calls this at sign-in. */
    public void addSession(String session, String userId) {
        sessions.put(session, userId);
    }

    public void removeSession(String session) {
        sessions.remove(session);
    }

    /** Paths (with query) that were requested, oldest first. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    String userOf(Request r) {
        for (String key : new String[] {"sessionid", "session_id", "sid", "token", "p16"}) {
            String v = r.param(key);
            if (v != null && sessions.containsKey(v)) {
                return sessions.get(v);
            }
        }
        String cookie = r.header("cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Response resp;
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            log.add(path + (query == null ? "" : "?" + query));
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(query, params);
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, params);
            }
            Handler h = null;
            String best = null;
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                    best = e.getKey();
                    h = e.getValue();
                }
            }
            resp = h == null ? Response.notFound()
                    : h.handle(new Request(this, ex.getRequestMethod(), path, params, headers, body));
            if (resp == null) {
                resp = Response.notFound();
            }
        } catch (Exception e) {
            resp = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text fields of a multipart body (the app posts chpids / bookids this way). */
    static void parseMultipart(String type, byte[] body, Map<String, String> into) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find() || head.contains("filename=")) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /**
     * The catalogue folder: system property devserver.data, else stubs/devserver/data above the
     * working directory or above the project root that Robolectric's test_config names.
     */
    static File findDataDir() {
        String prop = System.getProperty("devserver.data");
        if (prop != null) {
            return new File(prop);
        }
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try (InputStream in = DevServer.class.getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties")) {
            if (in != null) {
                Properties p = new Properties();
                p.load(in);
                String manifest = p.getProperty("android_merged_manifest");
                if (manifest != null) {
                    starts.add(new File(manifest).getAbsoluteFile());
                }
            }
        } catch (IOException ignored) {
            // no test config: only the working directory is searched
        }
        for (File start : starts) {
            for (File d = start; d != null; d = d.getParentFile()) {
                File data = new File(d, "stubs/devserver/data");
                if (new File(data, "catalogue.json").isFile()) {
                    return data;
                }
            }
        }
        throw new IllegalStateException("stubs/devserver/data not found; set -Ddevserver.data");
    }

    public static void main(String[] args) throws Exception {
        DevServer s = new DevServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("DevServer on " + s.host() + " (set -Dpandareader.host=" + s.host() + ")");
        Thread.currentThread().join();
    }
}
