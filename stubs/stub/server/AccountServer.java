// Stands in for the SDK's account server (accounts, user centre, orders): plain HTTP on 127.0.0.1, state kept in memory.
package stub.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The SDK's account server on http://127.0.0.1:{@value #PORT}. Signed calls carry appID, timestamp and sign
 * (see app.util.SignUtils); replies are {code, msg, serverTime, data}. Codes: 0 ok, 1 sign not matched,
 * 1003 token invalid or expired, 1018 account already scheduled for deletion, 1019 account not found (deletion),
 * 1020 email is not the account's email, 1023 account scheduled for deletion (data = account), 1028 username not
 * registered (login), 1029 login (or a username registered onto another login's account) already linked to another account, 1030 username not registered (bind),
 * 1031 last login method can't be unlinked, 1101 missing or invalid parameter, 1102 account not found,
 * 1103 wrong password, 1104 wrong or expired verification code, 1105 email already in use, 1106 email not
 * registered or not bound, 1107 username/password must be 6-20 letters or digits, 1108 username already taken,
 * 1109 login not linked, 1110 gift not found, 1111 gift already claimed, 1112 questionnaire not found,
 * 1113 questionnaire already answered, 2101 unknown product, 2102 order not found.
 */
public final class AccountServer {
    public static final int PORT = Integer.getInteger("account.server.port", 18080);
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "local-app-key-10001";
    static final long CODE_LIFE = 10 * 60_000L, TOKEN_LIFE = 30 * 86_400_000L, DELETE_DELAY = 7 * 86_400_000L;
    static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static AccountServer instance;

    static final class Account {
        final String uid, name;
        final int type;
        final long registerTime = System.currentTimeMillis();
        String email, username, password;
        long cancelAt, deleteAt;
        final Map<Integer, String[]> links = new LinkedHashMap<>(); // account type -> {accountID, loginName}

        Account(String uid, int type, String name) {
            this.uid = uid;
            this.type = type;
            this.name = name != null ? name : "sf" + uid;
        }
    }

    record Token(String uid, long expires) {}

    static final class Fail extends RuntimeException {
        final int code;
        final JsonElement data;

        Fail(int code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private final int port;
    private final HttpServer http;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100001, nextOrder = 1;
    /**
     * Accounts, tokens, codes, claims, answers and orders live only in these maps, so every new
     * server starts with none of them, and only the seed file carries over.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // email -> {code, validType, sentAt, used}
    private final Map<String, String> claimed = new HashMap<>(); // uid:giftID -> code
    private final Map<String, String> answers = new HashMap<>(); // uid:qid -> optionlist
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> usedTokens = new HashMap<>(); // purchase token -> orderID
    private final List<Map<String, String>> roles = new ArrayList<>(), loginLogs = new ArrayList<>();

    /** Starts the server on {@link #PORT}, or returns the one already running in this class loader. */
    public static AccountServer start() {
        return start(PORT);
    }

    public static synchronized AccountServer start(int port) {
        if (instance != null) return instance;
        try {
            instance = new AccountServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("account server can't start on port " + port, e);
        }
        return instance;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    private AccountServer(int port) throws IOException {
        this.port = port;
        // Products, gifts, questionnaires, news, FAQ, window and app config all come from
        // seed.json, read from the working folder first and from the classpath after; nothing else
        // is fetched.
        seed = loadSeed();
        http = bind(port);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
        log("listening on " + baseUrl() + " (app id " + APP_ID + ")");
    }

    /** A server left on the port by another class loader (another Robolectric sandbox) is asked to stop first. */
    private static HttpServer bind(int port) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (i == 30) throw e;
                // Only after the first failed bind is the previous server asked to stop through
                // /stub/stop; binding is then retried every 100 ms, 31 tries in all, about three
                // seconds, before the BindException escapes.
                if (i == 0) {
                    try {
                        ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/stub/stop").openConnection()).getResponseCode();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    private static JsonObject loadSeed() throws IOException {
        Path file = Path.of("stubs/stub/server/seed.json");
        if (Files.exists(file)) return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        try (InputStream in = AccountServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("stubs/stub/server/seed.json not found");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public void stop() {
        synchronized (AccountServer.class) {
            if (instance == this) instance = null;
        }
        http.stop(0);
        log("stopped");
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    // ---- test helpers ----

    /** The last verification code sent to this email (as written to the log), or null. */
    public synchronized String lastCode(String email) {
        String[] c = codes.get(email.trim().toLowerCase());
        return c == null ? null : c[0];
    }

    /** Ends every token issued for this uid, so its next auto-login answers 1003. */
    public synchronized void expireTokens(String uid) {
        tokens.values().removeIf(t -> t.uid.equals(uid));
    }

    public synchronized List<Map<String, String>> roleUploads() {
        return new ArrayList<>(roles);
    }

    public synchronized List<Map<String, String>> loginLogs() {
        return new ArrayList<>(loginLogs);
    }

    public synchronized String answer(String uid, String qid) {
        return answers.get(uid + ":" + qid);
    }

    /** The live seed data (e.g. "products"); a test that changes it puts it back. */
    public synchronized JsonObject seed() {
        return seed;
    }

    public synchronized JsonObject order(String orderId) {
        JsonObject o = orders.get(orderId);
        return o == null ? null : o.deepCopy();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        String type = "application/json; charset=utf-8";
        String body;
        // Any /page/ path gets a placeholder HTML page whose heading is the rest of the path, with
        // no sign check.
        if (path.startsWith("/page/")) {
            type = "text/html; charset=utf-8";
            body = "<html><body><h1>" + path.substring(6) + "</h1><p>Local account server page.</p></body></html>";
        } else {
            JsonObject reply;
            try {
                // /stub/stop needs no sign, and the stop itself runs on a separate thread rather
                // than inside this handler.
                if (path.equals("/stub/stop")) {
                    new Thread(this::stop).start();
                    reply = reply(0, "stopping", null);
                } else {
                    synchronized (this) {
                        reply = reply(0, "success", route(path, p));
                    }
                }
            } catch (Fail f) {
                reply = reply(f.code, f.getMessage(), f.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = reply(500, "server error: " + e, null);
            }
            if (path.equals("/sdk/domain")) reply.addProperty("gameServerIp", "127.0.0.1");
            log(path + " -> " + reply.get("code") + (reply.get("code").getAsInt() == 0 ? "" : " " + reply.get("msg")));
            body = new GsonBuilder().disableHtmlEscaping().create().toJson(reply);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject o = obj("code", code, "msg", msg, "serverTime", System.currentTimeMillis());
        if (data != null && !data.isJsonNull()) o.add("data", data);
        return o;
    }

    private static void log(String line) {
        System.out.println("[account-server] " + line);
    }

    static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equalsIgnoreCase(e.getKey()) || e.getValue() == null || e.getValue().isEmpty()) continue;
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("secretKey=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routing ----

    private JsonElement route(String path, Map<String, String> p) {
        if (path.equals("/sdk/domain")) return domainTable();
        // /test/uid only advances the uid sequence, with no sign check and no account made, so the
        // next account created skips that uid.
        if (path.endsWith("/test/uid")) return new JsonPrimitive(newUid());
        if (!APP_ID.equals(p.get("appID")) || !sign(p, APP_KEY).equals(p.get("sign"))) throw new Fail(1, "sign not matched", null);
        long now = System.currentTimeMillis();
        switch (path) {
            case "/user/init":
                return seed.getAsJsonObject("appConfig").deepCopy();
            case "/user/emailCode":
                return sendCode(need(p, "email"), need(p, "validType"));
            case "/user/platformLogin": {
                int type = intParam(p, "accountType");
                if (type == 2 || type == 7 || type <= 0) throw fail(1101, "unsupported account type " + type);
                String accountId = need(p, "accountID");
                Account a = byLink(type, accountId);
                boolean fresh = a == null;
                if (fresh) {
                    a = create(type, null);
                    a.links.put(type, new String[]{accountId, ""});
                }
                if (p.get("loginName") != null) a.links.get(type)[1] = p.get("loginName");
                return login(a, type, fresh);
            }
            case "/user/platformBind": {
                Account a = authed(p);
                int type = intParam(p, "accountType");
                String accountId = need(p, "accountID");
                Account other = byLink(type, accountId);
                String[] mine = a.links.get(type);
                if (type == 2 || type == 7 || type <= 0) throw fail(1101, "unsupported account type " + type);
                if (other != null && other != a || mine != null && !mine[0].equals(accountId)) {
                    throw fail(1029, "this login is already linked to another account");
                }
                a.links.put(type, new String[]{accountId, p.getOrDefault("loginName", "")});
                return account(a, p.get("token"), type, false);
            }
            case "/usersf/sofishdeletebindlogin": {
                Account a = find(need(p, "uid"));
                int type = intParam(p, "accountType");
                String[] link = a.links.get(type);
                if (link == null || !link[0].equals(need(p, "accountID"))) throw fail(1109, "this login is not linked to the account");
                if (loginMethods(a) <= 1) throw fail(1031, "the last login method can't be unlinked");
                a.links.remove(type);
                return null;
            }
            case "/usersf/sofishfinduser": {
                Account a = byEmail(need(p, "email"));
                if (a == null || a.username == null) throw fail(1106, "no username is bound to this email");
                return obj("username", a.username);
            }
            case "/usersf/sofishbind":
            case "/usersf/sofishlogin": {
                Account a = byUsername(need(p, "username"));
                if (a == null) {
                    throw fail(path.endsWith("bind") ? 1030 : 1028, "username not registered");
                }
                checkPassword(a, p.get("password"));
                if (path.endsWith("bind") && a.type != 7) throw fail(1029, "this username is already linked to another account");
                return login(a, 7, false);
            }
            case "/usersf/sofishregister": {
                String username = need(p, "username"), password = need(p, "password");
                if (!PASSWORD.matcher(username).matches() || !PASSWORD.matcher(password).matches()) {
                    throw fail(1107, "username and password must be 6-20 letters or digits");
                }
                if (byUsername(username) != null) throw fail(1108, "username already taken");
                Account a = p.get("uid") == null ? create(7, username) : find(p.get("uid"));
                if (a.username != null) throw fail(1108, "this account already has a username");
                a.username = username;
                a.password = password;
                return login(a, 7, a.type == 7);
            }
            case "/usersf/sofishbindemail": {
                Account a = find(need(p, "uid"));
                String email = email(p);
                Account other = byEmail(email);
                if (other != null && other != a || a.email != null && !a.email.equals(email)) throw fail(1105, "email already in use");
                useCode(email, need(p, "code"), "2");
                a.email = email;
                return null;
            }
            case "/usersf/sofishdeletebindemail": {
                Account a = find(need(p, "uid"));
                String email = email(p);
                if (!email.equals(a.email)) throw fail(1106, "this email is not bound to the account");
                if (loginMethods(a) <= 1) throw fail(1031, "the last login method can't be unlinked");
                useCode(email, need(p, "code"), "1");
                a.email = null;
                return null;
            }
            case "/usersf/sofishifbindemail": {
                Account a = byUsername(need(p, "username"));
                if (a == null) throw fail(1102, "account not found");
                if (!email(p).equals(a.email)) throw fail(1106, "this email is not bound to the account");
                return null;
            }
            case "/usersf/sofishresertpassword": {
                Account a = byUsername(need(p, "username"));
                if (a == null) throw fail(1102, "account not found");
                String email = email(p);
                if (!email.equals(a.email)) throw fail(1106, "this email is not bound to the account");
                String password = newPassword(p);
                useCode(email, need(p, "code"), "1");
                a.password = password;
                return null;
            }
            case "/user/autoLogin":
            case "/user/autoLoginreflushtoken": {
                Account a = authed(p);
                int type = p.containsKey("accountType") ? intParam(p, "accountType") : a.type;
                if (path.endsWith("reflushtoken")) return login(a, type, false); // the token handed out stays valid
                deletionGuard(a, p.get("token"), type);
                return account(a, p.get("token"), type, false);
            }
            case "/user/login": {
                Account a = byEmail(email(p));
                if (a == null) throw fail(1106, "email not registered");
                checkPassword(a, p.get("password"));
                return login(a, 2, false);
            }
            case "/user/register": {
                String email = email(p);
                if (byEmail(email) != null) throw fail(1105, "email already in use");
                String password = newPassword(p);
                useCode(email, need(p, "code"), "2");
                Account a = create(2, null);
                a.email = email;
                a.password = password;
                return login(a, 2, true);
            }
            case "/user/resetPassword": {
                String email = email(p);
                Account a = byEmail(email);
                if (a == null) throw fail(1106, "email not registered");
                String password = newPassword(p);
                useCode(email, need(p, "code"), "1");
                a.password = password;
                return null;
            }
            case "/user/upgrade": {
                Account a = authed(p);
                String email = email(p);
                if (byEmail(email) != null || a.email != null) throw fail(1105, "email already in use");
                String password = newPassword(p);
                useCode(email, need(p, "code"), "2");
                a.email = email;
                a.password = password;
                return account(a, p.get("token"), 2, false);
            }
            case "/user/ifcancel": {
                Account a = accounts.get(need(p, "uid"));
                if (a == null || !a.name.equals(p.get("username"))) throw fail(1019, "account not found");
                if (a.deleteAt > 0) throw fail(1018, "account already scheduled for deletion");
                return obj("createTime", a.registerTime, "cancelTime", 0);
            }
            case "/user/cancel": {
                Account a = accounts.get(need(p, "uid"));
                if (a == null || !a.name.equals(p.get("username"))) throw fail(1019, "account not found");
                Token t = tokens.get(p.getOrDefault("sftoken", ""));
                if (t == null || !t.uid.equals(a.uid) || t.expires < now) throw fail(1003, "login expired, please log in again");
                if (a.deleteAt > 0) throw fail(1018, "account already scheduled for deletion");
                String email = email(p);
                if (a.email != null && !a.email.equals(email)) throw fail(1020, "this email is not the account's email");
                useCode(email, need(p, "code"), "0");
                a.cancelAt = now;
                a.deleteAt = now + DELETE_DELAY;
                return obj("createTime", a.cancelAt, "cancelTime", a.deleteAt);
            }
            case "/user/detail":
                return channels(find(need(p, "uid")));
            case "/server/sdkclient/log":
                for (JsonElement e : parseArray(need(p, "json"))) loginLogs.add(flat(e.getAsJsonObject()));
                return null;
            case "/user/role/upload":
                need(p, "uid");
                roles.add(new TreeMap<>(p));
                return null;
            case "/usersf/sofishwindowconfig": {
                JsonObject c = seed.getAsJsonObject("windowConfig").deepCopy();
                String qid = c.get("questionId").getAsString();
                if (answers.containsKey(need(p, "uid") + ":" + qid)) {
                    c.addProperty("enabled", false);
                    c.getAsJsonArray("window").remove(new JsonPrimitive("question"));
                }
                return c;
            }
            case "/gift/sofishwindowNews":
                return seed.get("news").deepCopy();
            case "/ticket/v1/getPublicFaqConfig.api":
                return seed.get("faq").deepCopy();
            case "/gift/getListByUid": {
                String uid = need(p, "uid");
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("gifts")) {
                    JsonObject g = e.getAsJsonObject().deepCopy();
                    g.addProperty("code", claimed.getOrDefault(uid + ":" + g.get("id").getAsString(), ""));
                    g.addProperty("appID", APP_ID);
                    list.add(g);
                }
                return list;
            }
            case "/gift/receiveGift": {
                String key = need(p, "uid") + ":" + need(p, "giftID");
                if (seedItem("gifts", "id", p.get("giftID")) == null) throw fail(1110, "gift not found");
                if (claimed.containsKey(key)) throw fail(1111, "gift already claimed");
                // Each claim gets a fresh random base-36 code in upper case, not a code from the
                // seed; the code is kept so that the gift list shows it afterwards.
                String code = "GIFT-" + Long.toString(Math.floorMod(random.nextLong(), 2_176_782_336L), 36).toUpperCase();
                claimed.put(key, code);
                return new JsonPrimitive(code);
            }
            case "/server/questionnaire/getQuestionnaire": {
                JsonObject q = seedItem("questionnaires", "qid", need(p, "qid"));
                if (q == null) throw fail(1112, "questionnaire not found");
                q = q.deepCopy();
                if (answers.containsKey(need(p, "uid") + ":" + q.get("qid").getAsString())) q.addProperty("state", 1);
                return q;
            }
            case "/server/questionnaire/answer": {
                String qid = need(p, "qid"), key = need(p, "uid") + ":" + qid;
                if (seedItem("questionnaires", "qid", qid) == null) throw fail(1112, "questionnaire not found");
                if (answers.containsKey(key)) throw fail(1113, "questionnaire already answered");
                answers.put(key, parseArray(need(p, "optionlist")).toString());
                return null;
            }
            case "/order/products": {
                JsonArray ids = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("products")) ids.add(e.getAsJsonObject().get("productID"));
                return ids;
            }
            case "/order/create":
                return createOrder(p, now);
            case "/order/orderList":
                return orderList(need(p, "uid"), p.containsKey("currentPage") ? intParam(p, "currentPage") : 1);
            case "/order/details":
                return ownOrder(p).deepCopy();
            default:
                if (path.startsWith("/order/complete/")) return completeOrder(p, path.endsWith("/check"));
                throw fail(404, "no such path: " + path);
        }
    }

    private JsonObject domainTable() {
        String base = baseUrl();
        JsonObject urls = obj("apiUrl", base, "imgUrl", base + "/img/", "fileUrl", base + "/file", "customerUrl", base);
        return obj("local", urls);
    }

    // ---- accounts ----

    private String newUid() {
        return String.valueOf(nextUid++);
    }

    private Account create(int type, String name) {
        Account a = new Account(newUid(), type, name);
        accounts.put(a.uid, a);
        return a;
    }

    /** An account whose deletion time has come is removed here, so every lookup passes through it. */
    private Account alive(Account a) {
        // Deletion is lazy: no timer runs, and an account past deleteAt is dropped with its tokens
        // only when a lookup that passes through here reaches it.
        if (a != null && a.deleteAt > 0 && a.deleteAt <= System.currentTimeMillis()) {
            accounts.remove(a.uid);
            tokens.values().removeIf(t -> t.uid.equals(a.uid));
            return null;
        }
        return a;
    }

    private Account find(String uid) {
        Account a = alive(accounts.get(uid));
        if (a == null) throw fail(1102, "account not found");
        return a;
    }

    private Account byLink(int type, String accountId) {
        for (Account a : new ArrayList<>(accounts.values())) {
            String[] l = a.links.get(type);
            if (l != null && l[0].equals(accountId)) return alive(a);
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : new ArrayList<>(accounts.values())) if (email.equals(a.email)) return alive(a);
        return null;
    }

    private Account byUsername(String username) {
        for (Account a : new ArrayList<>(accounts.values())) if (username.equalsIgnoreCase(String.valueOf(a.username))) return alive(a);
        return null;
    }

    private Account authed(Map<String, String> p) {
        Account a = find(need(p, "uid"));
        Token t = tokens.get(need(p, "token"));
        if (t == null || !t.uid.equals(a.uid) || t.expires < System.currentTimeMillis()) {
            throw fail(1003, "login expired, please log in again");
        }
        return a;
    }

    private static int loginMethods(Account a) {
        return a.links.size() + (a.email != null ? 1 : 0) + (a.username != null ? 1 : 0);
    }

    private static void checkPassword(Account a, String password) {
        if (a.password == null || !a.password.equals(password)) throw fail(1103, "wrong password");
    }

    private static String newPassword(Map<String, String> p) {
        String password = need(p, "password");
        if (!PASSWORD.matcher(password).matches()) throw fail(1107, "password must be 6-20 letters or digits");
        return password;
    }

    private JsonObject login(Account a, int type, boolean fresh) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, new Token(a.uid, System.currentTimeMillis() + TOKEN_LIFE));
        deletionGuard(a, token, type);
        return account(a, token, type, fresh);
    }

    private void deletionGuard(Account a, String token, int type) {
        if (a.deleteAt > 0) throw new Fail(1023, "account is scheduled for deletion", account(a, token, type, false));
    }

    private JsonObject account(Account a, String token, int type, boolean fresh) {
        Token t = tokens.get(token);
        long left = t == null ? 0 : Math.max(0, (t.expires - System.currentTimeMillis()) / 1000);
        return obj("uid", a.uid, "name", a.name, "token", token, "loginName", loginName(a, type), "countryCode", "",
                "expiredTime", left, "registerTime", a.registerTime, "newAccount", fresh ? 1 : 0);
    }

    private static String loginName(Account a, int type) {
        String[] l = a.links.get(type);
        if (type == 7 && a.username != null) return a.username;
        if (l != null && !l[1].isEmpty()) return l[1];
        return a.email != null ? a.email : a.username != null ? a.username : a.name;
    }

    private static JsonArray channels(Account a) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String[]> e : a.links.entrySet()) {
            String[] l = e.getValue();
            String login = l[1].isEmpty() ? l[0] : l[1]; // a channel's name is its login, as the client names the channels it adds
            list.add(obj("name", login, "loginName", login, "accountType", e.getKey(),
                    "newAccount", a.type == e.getKey() ? 1 : 0));
        }
        if (a.email != null) list.add(obj("name", a.email, "loginName", a.email, "accountType", 2, "newAccount", a.type == 2 ? 1 : 0));
        if (a.username != null) list.add(obj("name", a.username, "loginName", a.username, "accountType", 7, "newAccount", a.type == 7 ? 1 : 0));
        return list;
    }

    // ---- email codes ----

    private JsonElement sendCode(String rawEmail, String validType) {
        String email = rawEmail.trim().toLowerCase();
        if (!EMAIL.matcher(email).matches()) throw fail(1101, "invalid email");
        if (!validType.matches("[012]")) throw fail(1101, "invalid validType");
        if (validType.equals("2") && byEmail(email) != null) throw fail(1105, "email already in use");
        if (validType.equals("1") && byEmail(email) == null) throw fail(1106, "email not registered");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email, new String[]{code, validType, String.valueOf(System.currentTimeMillis()), ""});
        // The code is only printed to standard output, where a run can read it or fetch it with
        // lastCode; no email is sent.
        log("email code for " + email + ": " + code + " (validType " + validType + ")");
        return null;
    }

    private void useCode(String email, String code, String validType) {
        String[] c = codes.get(email);
        if (c == null || !c[0].equals(code) || !c[1].equals(validType) || !c[3].isEmpty()
                || Long.parseLong(c[2]) + CODE_LIFE < System.currentTimeMillis()) {
            throw fail(1104, "wrong or expired verification code");
        }
        c[3] = "used";
    }

    private static String email(Map<String, String> p) {
        String email = need(p, "email").trim().toLowerCase();
        if (!EMAIL.matcher(email).matches()) throw fail(1101, "invalid email");
        return email;
    }

    // ---- orders ----

    private static final String[] ORDER_FIELDS = {"uid", "payType", "orderType", "cpOrderID", "extra", "payNotifyUrl", "price",
            "currency", "productID", "productName", "productDesc", "serverID", "serverName", "roleID", "roleName", "roleLevel", "vip"};

    private JsonObject createOrder(Map<String, String> p, long now) {
        need(p, "uid");
        JsonObject product = seedItem("products", "productID", need(p, "productID"));
        if (product == null) throw fail(2101, "unknown product " + p.get("productID"));
        String id = String.format("SF%d%04d", now, nextOrder++);
        JsonObject o = obj("orderID", id, "realProductID", product.get("productID").getAsString(), "status", 0, "createTime", now);
        for (String f : ORDER_FIELDS) {
            String v = p.get(f);
            if (v == null && product.has(f)) v = product.get(f).getAsString();
            if (v != null) o.addProperty(f, v);
        }
        orders.put(id, o);
        return obj("orderID", id, "productID", o.get("productID").getAsString(), "realProductID", o.get("realProductID").getAsString(),
                "orderResult", "created");
    }

    private JsonObject orderList(String uid, int page) {
        int size = 10;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders.values()) if (uid.equals(o.get("uid").getAsString())) mine.add(0, o);
        JsonArray records = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < Math.min(mine.size(), Math.max(page, 1) * size); i++) {
            JsonObject o = mine.get(i), r = obj("id", o.get("orderID"));
            for (String f : new String[]{"productID", "productName", "productDesc", "price", "status", "roleID", "roleName", "serverID", "serverName"}) {
                if (o.has(f)) r.add(f, o.get(f));
            }
            records.add(r);
        }
        return obj("total", mine.size(), "pageSize", size, "currentPage", Math.max(page, 1), "records", records);
    }

    private JsonObject ownOrder(Map<String, String> p) {
        JsonObject o = orders.get(need(p, "orderID"));
        if (o == null || !o.get("uid").getAsString().equals(need(p, "uid"))) throw fail(2102, "order not found");
        return o;
    }

    /**
     * checkState: 1 delivered, 2 purchase still pending, 3 not valid (on /complete anything but 1 answers 3,
     * which the client re-checks). The purchase must name this order's product, carry the token it is sent
     * with, and its token may serve one order only.
     */
    private JsonObject completeOrder(Map<String, String> p, boolean recheck) {
        JsonObject o = ownOrder(p);
        String token = need(p, "purchaseToken");
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(p.getOrDefault("purchaseOrder", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            purchase = new JsonObject();
        }
        int state;
        String usedBy = usedTokens.get(token);
        if (usedBy != null) {
            state = usedBy.equals(o.get("orderID").getAsString()) ? 1 : 3;
        } else if (!o.get("productID").getAsString().equals(p.get("realProductID"))
                || !token.equals(purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString() : null)) {
            state = 3;
        } else {
            // purchaseState comes only from the purchaseOrder JSON in the request, and no store is
            // asked about the purchase, so a run sets the outcome by what it sends: 1 delivers, 2
            // is pending, and anything else is not valid.
            int purchaseState = purchase.has("purchaseState") ? purchase.get("purchaseState").getAsInt() : 0;
            state = purchaseState == 1 ? 1 : purchaseState == 2 ? 2 : 3;
        }
        if (state == 1 && usedBy == null) {
            usedTokens.put(token, o.get("orderID").getAsString());
            o.addProperty("purchaseToken", token);
            if (p.get("platformOrderID") != null) o.addProperty("platformOrderID", p.get("platformOrderID"));
        }
        o.addProperty("status", state);
        return obj("checkState", recheck || state == 1 ? state : 3);
    }

    // ---- helpers ----

    private JsonObject seedItem(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray parseArray(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw fail(1101, "not a JSON array");
        }
    }

    private static Map<String, String> flat(JsonObject o) {
        Map<String, String> m = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return m;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw fail(1101, "missing parameter " + key);
        return v;
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(need(p, key));
        } catch (NumberFormatException e) {
            throw fail(1101, "invalid parameter " + key);
        }
    }

    private static Fail fail(int code, String msg) {
        return new Fail(code, msg, null);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
