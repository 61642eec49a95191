// Stand-in for the SDK's back-end servers (config, auth, hub, payment, translate), used by tests and the example game.
// One loopback origin serves every role; all state lives in memory.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class LocalServer {

    /** An account as the server stores it. Hosts may read it and adjust fields (e.g. createdAt). */
    public static final class Account {
        public final long id;
        public final String kind; // password | guest | google | facebook
        public String username, passwordMd5, deviceId, socialToken;
        public String fullName, birthday, address, passport, passportDate, passportPlaceOfIssue;
        public String email, mobile, avatar = "";
        public boolean emailVerified, phoneVerified, active = true;
        public Instant createdAt = Instant.now();
        public JsonObject lastAuthenticate;
        public final Map<String, JsonObject> characters = new LinkedHashMap<>();

        Account(long id, String kind) {
            this.id = id;
            this.kind = kind;
        }

        public String accountName() {
            return username != null ? username : kind + "_" + id;
        }

        public boolean isNotAccountVtvLive() {
            return username == null || passwordMd5 == null;
        }

        public boolean isUpdateNameAndBirthday() {
            return fullName != null && !fullName.isEmpty() && birthday != null;
        }

        @Override
        public String toString() {
            return "Account{" + id + ", " + accountName() + ", " + kind + (active ? "" : ", deactivated") + "}";
        }
    }

    public static final class Order {
        public final String orderId, productId, characterId, serverId;
        public final long accountId;
        public final Instant createdAt = Instant.now();
        public String status = "created"; // created | paid
        public String purchaseToken;

        Order(String orderId, long accountId, String productId, String characterId, String serverId) {
            this.orderId = orderId;
            this.accountId = accountId;
            this.productId = productId;
            this.characterId = characterId;
            this.serverId = serverId;
        }
    }

    public static final class Gift {
        public final long transactionId, accountId;
        public final String serverId, characterId, giftType;
        public final JsonObject request;

        Gift(long transactionId, long accountId, String serverId, String characterId, String giftType, JsonObject request) {
            this.transactionId = transactionId;
            this.accountId = accountId;
            this.serverId = serverId;
            this.characterId = characterId;
            this.giftType = giftType;
            this.request = request;
        }
    }

    public static final class Post {
        public final int id;
        public final String title, description, thumbUrl;
        public final Instant publishedAt, createdAt;

        Post(int id, String title, String description, String thumbUrl, Instant publishedAt) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.thumbUrl = thumbUrl;
            this.publishedAt = publishedAt;
            this.createdAt = publishedAt;
        }
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http, code;

        Fail(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    private static final class Otp {
        final String value, contact;
        final long accountId, expiresAt;
        int attempts;

        Otp(String value, long accountId, String contact, long ttlSeconds) {
            this.value = value;
            this.accountId = accountId;
            this.contact = contact;
            this.expiresAt = System.currentTimeMillis() + ttlSeconds * 1000;
        }

        boolean expired() {
            return System.currentTimeMillis() > expiresAt;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** One request: path without leading slash, query, form fields and JSON body merged for lookup. */
    private static final class Req {
        final String method, path, remoteIp;
        final Headers headers;
        final Map<String, String> query, form;
        final JsonObject json;
        String message = "OK";

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = path;
            this.headers = ex.getRequestHeaders();
            this.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
            this.query = parseForm(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String type = String.valueOf(headers.getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (body.startsWith("{") || type.contains("json")) {
                form = Collections.emptyMap();
                try {
                    json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(200, 1, "Malformed JSON body");
                }
            } else {
                form = parseForm(body);
                json = null;
            }
        }

        String param(String key) {
            String v = form.get(key);
            if (v == null && json != null && json.has(key) && !json.get(key).isJsonNull()) {
                JsonElement e = json.get(key);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v != null ? v : query.get(key);
        }

        String need(String key) {
            String v = param(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(200, 1, "Missing field: " + key);
            return v.trim();
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        void method(String m) {
            if (!method.equals(m)) throw new Fail(405, 405, "Method " + method + " not allowed, use " + m);
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern USERNAME = Pattern.compile("^[a-z][a-z0-9_]{5,30}$");
    private static final Pattern MD5_HEX = Pattern.compile("^[0-9a-fA-F]{32}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{9,15}$");
    private static final Pattern PASSPORT = Pattern.compile("^([0-9]{9,12}|[A-Z][0-9]{8})$");
    private static final String ACCESS = "access", ID = "id";
    private static final long OTP_TTL = 300, RESET_TTL = 900, SIGN_SKEW_MS = 600_000;

    private final HttpServer http;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];

    // settings
    private final JsonObject app = new JsonObject();
    private boolean maintained, googleLogin = true, facebookLogin = true, appleLogin = true, strictTokenUse = true;
    private String maintainMessage = "", geoCountryCode = "VN", geoCountryName = "Vietnam", clientIpOverride;
    private List<String> fcmTopics;
    private long tokenLifetimeSeconds = 86_400;
    private final List<String> products = new ArrayList<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> translations = new HashMap<>();

    // state
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> socialAccounts = new HashMap<>(), guestAccounts = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Set<String> revoked = new LinkedHashSet<>();
    private final Map<String, Otp> otps = new HashMap<>(), resetTokens = new HashMap<>();
    private final Map<String, String> lastOtps = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final Map<String, JsonObject> pushTokens = new LinkedHashMap<>();
    private final List<JsonObject> notificationEvents = new ArrayList<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private long nextAccountId = 1_000_001, nextOrder = 1, nextTransaction = 5_000_001;
    private int nextPost = 1;

    private LocalServer(int port) throws IOException {
        random.nextBytes(secret);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        app.addProperty("packageId", "com.example.game");
        app.addProperty("appId", "1001");
        app.addProperty("platformOS", "android");
        app.addProperty("scope", "openid profile offline_access");
        app.addProperty("clientId", "local-client");
        app.addProperty("clientSecret", "local-secret");
        app.addProperty("googleWebClientId", "local-google-web-client");
        app.addProperty("siteKey", "local-site-key");
        app.addProperty("tikTokAppId", "1000000000");
        app.addProperty("accessTokenTikTok", "local-tiktok-token");
        app.addProperty("afDevKey", "local-af-dev-key");
        app.addProperty("version", "1.0.0");
        app.addProperty("versionStore", "1.0.0");
        app.add("languageList", GSON.toJsonTree(Arrays.asList("vi", "en")));
        app.addProperty("license", false);
        app.addProperty("appCode", "LOCAL");
        app.addProperty("showFloating", true);
        app.addProperty("multilingual", true);
        JsonObject reward = new JsonObject();
        reward.add("enabledVersions", new JsonArray());
        for (String k : new String[]{"introVerticalUrl", "introHorizontalUrl", "verifyVerticalUrl", "verifyHorizontalUrl",
                "dialogUrl", "finishVerticalUrl", "finishHorizontalUrl", "btnIntroUrl", "btnFinishUrl", "btnDoneUrl",
                "btnVerifyOtpActiveUrl", "btnVerifyOtpInactiveUrl"}) {
            reward.addProperty(k, "");
        }
        app.add("rewardProfileEvent", reward);
        JsonObject countDown = new JsonObject();
        countDown.addProperty("timeStart", ISO.format(Instant.now().plus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.HOURS)));
        countDown.addProperty("title", "event_countdown_title");
        countDown.addProperty("imageBanner", "");
        countDown.addProperty("closeEvent", true);
        countDown.addProperty("gmtEvent", false);
        countDown.addProperty("link", "");
        countDown.addProperty("status", false);
        countDown.add("versions", new JsonArray());
        app.add("eventCountDown", countDown);
        app.add("achievedLevels", new JsonArray());
        app.add("achievedVips", new JsonArray());
        app.add("hiddenFloatingVersion", new JsonArray());
        app.addProperty("appleClientId", "local-apple-client");
        app.addProperty("locale", "vi");
        products.addAll(Arrays.asList("com.example.game.gem_100", "com.example.game.gem_500"));
    }

    // ---------------------------------------------------------------- lifecycle

    public static LocalServer start() {
        return start(0);
    }

    public static LocalServer start(int port) {
        try {
            LocalServer s = new LocalServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        synchronized (s) {
            System.out.println("local-server: listening on " + s.baseUrl() + " (appPackage=" + s.str("packageId")
                    + ", client_id=" + s.str("clientId") + ", client_secret=" + s.str("clientSecret")
                    + ", scope=" + s.str("scope") + ")");
        }
    }

    // ---------------------------------------------------------------- settings

    /** Sets any key of the config document (v1/remote-config/sdk-config); a String that holds JSON is not parsed. */
    public synchronized LocalServer setAppField(String key, Object value) {
        app.add(key, GSON.toJsonTree(value));
        return this;
    }

    public LocalServer setClientId(String v) { return setAppField("clientId", v); }

    public LocalServer setClientSecret(String v) { return setAppField("clientSecret", v); }

    public LocalServer setScope(String v) { return setAppField("scope", v); }

    public LocalServer setAppPackage(String v) { return setAppField("packageId", v); }

    public LocalServer setAppId(String numeric) { return setAppField("appId", numeric); }

    public LocalServer setLanguages(String... ids) { return setAppField("languageList", Arrays.asList(ids)); }

    public LocalServer setMultilingual(boolean on) { return setAppField("multilingual", on); }

    public LocalServer setLicense(boolean on) { return setAppField("license", on); }

    public LocalServer setShowFloating(boolean on) { return setAppField("showFloating", on); }

    /** A JsonObject, Map, POJO (e.g. RewardProfileEvent) or JSON text. */
    public LocalServer setRewardProfileEvent(Object event) { return setAppField("rewardProfileEvent", tree(event)); }

    /** Keys: timeStart, title, imageBanner, closeEvent, gmtEvent, link, status, versions. JsonObject, Map, POJO or JSON text. */
    public LocalServer setEventCountDown(Object event) { return setAppField("eventCountDown", tree(event)); }

    public synchronized LocalServer setProducts(String... productIds) {
        products.clear();
        products.addAll(Arrays.asList(productIds));
        return this;
    }

    /** Adds a news post and returns its id. */
    public synchronized int addPost(String title, String descriptionHtml, String thumbUrl, Instant publishedAt) {
        int id = nextPost++;
        posts.put(id, new Post(id, title, descriptionHtml, thumbUrl == null ? "" : thumbUrl,
                (publishedAt == null ? Instant.now() : publishedAt).truncatedTo(ChronoUnit.SECONDS)));
        return id;
    }

    public synchronized LocalServer clearPosts() {
        posts.clear();
        return this;
    }

    public synchronized LocalServer setMaintenance(boolean on, String message) {
        maintained = on;
        maintainMessage = message == null ? "" : message;
        return this;
    }

    /** Login switches of service/app-config; the SDK shows the guest button for the apple flag. */
    public synchronized LocalServer setLoginEnabled(boolean google, boolean facebook, boolean apple) {
        googleLogin = google;
        facebookLogin = facebook;
        appleLogin = apple;
        return this;
    }

    public synchronized LocalServer setFcmTopics(String... topics) {
        fcmTopics = Arrays.asList(topics);
        return this;
    }

    public synchronized LocalServer setGeoCountry(String countryCode, String countryName) {
        geoCountryCode = countryCode == null ? "" : countryCode;
        geoCountryName = countryName == null ? "" : countryName;
        return this;
    }

    /** The address getclientip reports; null (default) reports the caller's own address. */
    public synchronized LocalServer setClientIp(String ip) {
        clientIpOverride = ip;
        return this;
    }

    public synchronized LocalServer setTranslation(String lang, String key, String text) {
        translations.computeIfAbsent(lang, k -> new LinkedHashMap<>()).put(key, text);
        return this;
    }

    public synchronized LocalServer setTranslations(String lang, Map<String, String> texts) {
        translations.put(lang, new LinkedHashMap<>(texts));
        return this;
    }

    /** Lifetime of newly issued access and id tokens. */
    public synchronized LocalServer setTokenLifetimeSeconds(long seconds) {
        tokenLifetimeSeconds = seconds;
        return this;
    }

    /** When true (default) access-token endpoints refuse an id token and vice versa. */
    public synchronized LocalServer setStrictTokenUse(boolean strict) {
        strictTokenUse = strict;
        return this;
    }

    /** Creates a username/password account directly (as auth/register would). */
    public synchronized Account addAccount(String username, String password) {
        if (findByUsername(username) != null) throw new IllegalArgumentException("username taken: " + username);
        Account a = newAccount("password");
        a.username = username;
        a.passwordMd5 = md5(password);
        return a;
    }

    // ---------------------------------------------------------------- state for hosts

    public synchronized String lastOtp(String contact) {
        return lastOtps.get(norm(contact));
    }

    public synchronized Account account(String username) {
        return findByUsername(username);
    }

    public synchronized Account account(long id) {
        return accounts.get(id);
    }

    public synchronized Account guestAccount(String deviceId) {
        Long id = guestAccounts.get(deviceId);
        return id == null ? null : accounts.get(id);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts);
    }

    /** Requests received for a path (no query; leading slash optional), whatever their outcome. */
    public synchronized int hits(String path) {
        return hits.getOrDefault(path.startsWith("/") ? path.substring(1) : path, 0);
    }

    public synchronized Set<String> revokedTokens() {
        return new LinkedHashSet<>(revoked);
    }

    public synchronized boolean isRevoked(String token) {
        return revoked.contains(token);
    }

    /** Registered push tokens by device id: {token, deviceId, appPackage, platform, accountId?}. */
    public synchronized Map<String, JsonObject> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    /** Notification events received: {trackId, senderTrackId, event, deviceId, appPackage}. */
    public synchronized List<JsonObject> notificationEvents() {
        return new ArrayList<>(notificationEvents);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
        Reply reply;
        int code = 0;
        synchronized (this) {
            hits.merge(path, 1, Integer::sum);
            try {
                Req q = new Req(ex, path);
                if (path.equals("authen-service/infos/getclientip")) {
                    q.method("GET");
                    // Unlike a public server, this one listens only on loopback, so the caller's
                    // address it sees is always a loopback one; setClientIp makes it report
                    // another.
                    reply = new Reply(200, "text/plain; charset=utf-8", clientIpOverride != null ? clientIpOverride : q.remoteIp);
                } else if (path.equals("geoip-service/api")) {
                    q.method("POST");
                    reply = new Reply(200, "application/json; charset=utf-8", GSON.toJson(geoIp(q)));
                } else {
                    JsonElement data = route(q);
                    reply = envelope(200, 0, q.message, data);
                }
            } catch (Fail f) {
                code = f.code;
                reply = envelope(f.http, f.code, f.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                reply = envelope(500, 500, "Internal error: " + e, JsonNull.INSTANCE);
            }
        }
        System.out.println("local-server: " + ex.getRequestMethod() + " /" + path + " -> " + reply.status + (code != 0 ? " code=" + code : ""));
        if (reply.status == 401) ex.getResponseHeaders().add("WWW-Authenticate", "Bearer");
        ex.getResponseHeaders().add("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply envelope(int status, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o));
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Fail fail(int code, String message) {
        return new Fail(200, code, message);
    }

    private static Fail unauthorized(String message) {
        return new Fail(401, 401, message);
    }

    private JsonElement route(Req q) {
        String p = q.path;
        switch (p) {
            case "v1/remote-config/sdk-config": q.method("GET"); return sdkConfig(q);
            case "oauth2/token": q.method("POST"); return token(q);
            case "oauth2/token/revocation": q.method("POST"); return revoke(q);
            case "auth/register": q.method("POST"); return register(q);
            case "auth/forgot-password/send-otp": q.method("POST"); return forgotSendOtp(q);
            case "auth/forgot-password/verify-otp": q.method("POST"); return forgotVerifyOtp(q);
            case "auth/forgot-password/update-password": q.method("POST"); return forgotUpdatePassword(q);
            case "oauth2/me": q.method("GET"); return user(bearer(q, ACCESS));
            case "accounts/update/profile": q.method("POST"); return updateProfile(q, bearer(q, ACCESS));
            case "accounts/update/passport": q.method("POST"); return updatePassport(q, bearer(q, ACCESS));
            case "accounts/update/profile_and_passport": q.method("POST"); return updateProfileAndPassport(q, bearer(q, ACCESS));
            case "accounts/update/password": q.method("POST"); return changePassword(q, bearer(q, ACCESS));
            case "accounts/update/username": q.method("POST"); return transfer(q, bearer(q, ACCESS));
            case "accounts/deactivate": q.method("POST"); return deactivate(bearer(q, ACCESS));
            case "accounts/otp/email": q.method("POST"); return contactOtp(q, bearer(q, ACCESS), "email", "1");
            case "accounts/otp/phone": q.method("POST"); return contactOtp(q, bearer(q, ACCESS), "phone", "2");
            case "accounts/otp/email/confirm": q.method("POST"); return contactConfirm(q, bearer(q, ACCESS), "email");
            case "accounts/otp/phone/confirm": q.method("POST"); return contactConfirm(q, bearer(q, ACCESS), "phone");
            case "service/app-config": q.method("GET"); return appConfig(q);
            case "auth/authenticate": q.method("POST"); return authenticate(q, bearer(q, ID));
            case "service-account-character/on-selected": q.method("POST"); return characterSelected(q, bearer(q, ID));
            case "auth/retention-day": q.method("GET"); return retention(q, bearer(q, ID));
            case "news/posts": q.method("GET"); return listPosts(q, bearer(q, ID));
            case "payment/GetIapProduct": q.method("GET"); return listProducts(q, bearer(q, ID));
            case "v2/security-verify-gift/check": q.method("GET"); return giftCheck(q, bearer(q, ACCESS));
            case "v2/security-verify-gift/receive": q.method("POST"); return giftReceive(q, bearer(q, ACCESS));
            case "payment-service/gate/api/iap/initorder_oidc": q.method("POST"); return createOrder(q, bearer(q, ACCESS));
            case "payment-service/gate/api/iap/confirm_oidc": q.method("POST"); return confirmOrder(q, bearer(q, ACCESS));
            case "v2/notifications/tokens": q.method("POST"); return pushToken(q);
            case "v2/notifications/events": q.method("POST"); return pushEvents(q);
            case "translations": q.method("GET"); return translationsFor(q);
            case "translations/by-key": q.method("GET"); return translationByKey(q);
            default:
                if (p.startsWith("news/posts/")) {
                    q.method("GET");
                    return postDetail(q, bearer(q, ID), p.substring("news/posts/".length()));
                }
                throw new Fail(404, 404, "No such endpoint: /" + p);
        }
    }

    // ---------------------------------------------------------------- helpers

    private String str(String appKey) {
        JsonElement e = app.get(appKey);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonElement tree(Object o) {
        if (o instanceof String) return JsonParser.parseString((String) o);
        return GSON.toJsonTree(o);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** Lower-cased e-mail, or a phone number with +84/84 turned into a leading 0. */
    private static String norm(String contact) {
        String s = contact == null ? "" : contact.trim().toLowerCase(Locale.ROOT);
        if (s.contains("@")) return s;
        s = s.replaceAll("[\\s.()-]", "");
        if (s.startsWith("+84")) return "0" + s.substring(3);
        if (s.startsWith("84") && s.length() == 11) return "0" + s.substring(2);
        return s;
    }

    private Account findByUsername(String username) {
        for (Account a : accounts.values()) if (username != null && username.equals(a.username)) return a;
        return null;
    }

    private Account byVerifiedContact(String contact) {
        String c = norm(contact);
        for (Account a : accounts.values()) {
            if (!a.active) continue;
            if (a.emailVerified && c.equals(norm(a.email)) || a.phoneVerified && c.equals(norm(a.mobile))) return a;
        }
        return null;
    }

    private Account newAccount(String kind) {
        Account a = new Account(nextAccountId++, kind);
        accounts.put(a.id, a);
        return a;
    }

    private void checkClient(String clientId, String clientSecret) {
        if (!clientId.equals(str("clientId")) || clientSecret != null && !clientSecret.equals(str("clientSecret"))) {
            throw fail(41, "Invalid client credentials");
        }
    }

    private void checkPackage(String appPackage) {
        if (!appPackage.equals(str("packageId"))) throw fail(2, "Unknown appPackage: " + appPackage);
    }

    private static void checkPassword(String pw) {
        if (pw.length() < 6 || pw.length() > 30) throw fail(212, "Password must be 6-30 characters");
    }

    private static void checkUsername(String u) {
        if (!USERNAME.matcher(u).matches()) {
            throw fail(211, "Username must be 6-31 characters of a-z, 0-9 or _, starting with a letter");
        }
    }

    private static String checkMd5(String m, String field) {
        if (!MD5_HEX.matcher(m).matches()) throw fail(1, field + " must be an MD5 hex digest");
        return m.toLowerCase(Locale.ROOT);
    }

    /** Accepts dd/MM/yyyy, yyyy-MM-dd, and ISO date-times with or without zone; returns the ISO form the SDK reads. */
    private static String parseDate(String s, String field) {
        s = s.trim();
        Instant t = null;
        try {
            if (s.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
                t = LocalDate.parse(s, DateTimeFormatter.ofPattern("d/M/yyyy")).atStartOfDay().toInstant(ZoneOffset.UTC);
            } else if (s.matches("\\d{4}-\\d{2}-\\d{2}")) {
                t = LocalDate.parse(s).atStartOfDay().toInstant(ZoneOffset.UTC);
            } else if (s.matches("\\d{4}-\\d{2}-\\d{2}T[0-9:.]+")) {
                t = LocalDateTime.parse(s).toInstant(ZoneOffset.UTC);
            } else {
                t = OffsetDateTime.parse(s).toInstant();
            }
        } catch (RuntimeException ignored) {
        }
        if (t == null || t.isAfter(Instant.now())) throw fail(1, field + " is not a valid past date: " + s);
        return ISO.format(t);
    }

    private String jwt(Account a, String use, long now) {
        JsonObject c = new JsonObject();
        c.addProperty("iss", baseUrl());
        c.addProperty("sub", String.valueOf(a.id));
        c.addProperty("aud", str("clientId"));
        c.addProperty("AccountID", a.id);
        c.addProperty("AccountName", a.accountName());
        c.addProperty("token_use", use);
        c.addProperty("scope", str("scope"));
        c.addProperty("iat", now);
        c.addProperty("exp", now + tokenLifetimeSeconds);
        c.addProperty("jti", randomToken());
        return Jwt.sign(c, secret);
    }

    private JsonObject issueTokens(Account a) {
        long now = Instant.now().getEpochSecond();
        String access = jwt(a, ACCESS, now), id = jwt(a, ID, now), refresh = randomToken();
        refreshTokens.put(refresh, a.id);
        JsonObject d = new JsonObject();
        d.addProperty("access_token", access);
        d.addProperty("accessToken", access);
        d.addProperty("refresh_token", refresh);
        d.addProperty("refreshToken", refresh);
        d.addProperty("id_token", id);
        d.addProperty("idToken", id);
        d.addProperty("token_type", "Bearer");
        d.addProperty("expires_in", tokenLifetimeSeconds);
        return d;
    }

    /** The account a valid token of the given use (null = any) belongs to, or null. */
    private Account tokenAccount(String token, String use, String[] why) {
        JsonObject c = Jwt.verify(token, secret);
        if (c == null || !c.has("exp") || !c.has("AccountID")) { why[0] = "Invalid token"; return null; }
        if (c.get("exp").getAsLong() <= Instant.now().getEpochSecond()) { why[0] = "Token expired"; return null; }
        if (revoked.contains(token)) { why[0] = "Token revoked"; return null; }
        if (use != null && !use.equals(c.get("token_use").getAsString())) { why[0] = "An " + use + " token is required"; return null; }
        Account a = accounts.get(c.get("AccountID").getAsLong());
        if (a == null || !a.active) { why[0] = "Account is not active"; return null; }
        return a;
    }

    private Account bearer(Req q, String use) {
        String h = q.header("Authorization");
        if (h == null || h.trim().isEmpty()) throw unauthorized("Missing bearer token");
        h = h.trim();
        String token = h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : h;
        String[] why = new String[1];
        Account a = tokenAccount(token, strictTokenUse ? use : null, why);
        if (a == null) throw unauthorized(why[0]);
        return a;
    }

    /**
     * Nothing is delivered: the code is only printed and kept in lastOtps, where hosts read it
     * through lastOtp(contact). A real service sends it to the e-mail address or phone number.
     */
    private void sendOtp(String purpose, long accountId, String contact) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        String c = norm(contact);
        otps.put(purpose + "|" + accountId + "|" + c, new Otp(code, accountId, c, OTP_TTL));
        lastOtps.put(c, code);
        System.out.println("local-server: OTP " + code + " sent to " + contact + " (" + purpose + ")");
    }

    private boolean checkOtp(String purpose, long accountId, String contact, String code) {
        String key = purpose + "|" + accountId + "|" + norm(contact);
        Otp o = otps.get(key);
        if (o == null) return false;
        if (o.expired()) {
            otps.remove(key);
            return false;
        }
        if (!o.value.equals(code.trim())) {
            if (++o.attempts >= 5) otps.remove(key);
            return false;
        }
        otps.remove(key);
        return true;
    }

    private void checkSign(Req q) {
        String ver = q.header("x-sign-ver"), tsm = q.header("x-sign-tsm"), rand = q.header("x-sign-rand"), val = q.header("x-sign-val");
        if (ver == null || tsm == null || rand == null || val == null) throw fail(1, "Missing x-sign headers");
        if (!"v1.0".equals(ver)) throw fail(1, "Unsupported x-sign-ver: " + ver);
        long ts;
        try {
            ts = Long.parseLong(tsm.trim());
        } catch (NumberFormatException e) {
            throw fail(1, "x-sign-tsm is not a number");
        }
        if (Math.abs(System.currentTimeMillis() - ts) > SIGN_SKEW_MS) throw fail(1, "x-sign-tsm is too far from the server time");
        if (!md5(str("clientSecret") + tsm.trim() + rand).equalsIgnoreCase(val.trim())) throw fail(1, "Bad request signature");
    }

    private void checkAppId(String appId) {
        if (!appId.equals(str("appId"))) throw fail(2, "Unknown appId: " + appId);
    }

    private void checkJwtField(Req q, Account a) {
        String[] why = new String[1];
        Account j = tokenAccount(q.need("jwt"), null, why);
        if (j == null || j.id != a.id) throw fail(1, "jwt does not match the caller: " + (j == null ? why[0] : "other account"));
        checkClient(q.need("client_id"), null);
        String cid = q.param("cid");
        if (cid != null && !cid.equals(str("clientId"))) throw fail(41, "Invalid cid");
    }

    // ---------------------------------------------------------------- config / translate / notifications

    private JsonElement sdkConfig(Req q) {
        checkPackage(q.need("appPackage"));
        JsonObject d = app.deepCopy();
        for (String k : new String[]{"authenApiBaseUrl", "hubApiBaseUrl", "paymentApiBaseUrl", "translateApiBaseUrl"}) {
            d.addProperty(k, baseUrl());
        }
        return d;
    }

    private JsonElement translationsFor(Req q) {
        checkPackage(q.need("appPackage"));
        return GSON.toJsonTree(translations.getOrDefault(q.need("lang"), Collections.emptyMap()));
    }

    private JsonElement translationByKey(Req q) {
        checkPackage(q.need("appPackage"));
        String key = q.need("key"), lang = q.need("lang");
        String text = translations.getOrDefault(lang, Collections.emptyMap()).get(key);
        if (text == null) throw fail(99, "No translation for key " + key + " in " + lang);
        return new JsonPrimitive(text);
    }

    private JsonElement pushToken(Req q) {
        checkPackage(q.need("appPackage"));
        JsonObject t = new JsonObject();
        for (String k : new String[]{"token", "deviceId"}) t.addProperty(k, q.need(k));
        t.addProperty("appPackage", q.need("appPackage"));
        t.addProperty("platform", q.param("platform"));
        String h = q.header("Authorization");
        if (h != null && !h.trim().isEmpty()) {
            String token = h.trim().regionMatches(true, 0, "Bearer ", 0, 7) ? h.trim().substring(7).trim() : h.trim();
            Account a = tokenAccount(token, null, new String[1]);
            if (a != null) t.addProperty("accountId", a.id);
        }
        pushTokens.put(t.get("deviceId").getAsString(), t);
        return JsonNull.INSTANCE;
    }

    private JsonElement pushEvents(Req q) {
        String deviceId = q.need("deviceId"), appPackage = q.need("appPackage");
        checkPackage(appPackage);
        JsonElement events = q.json == null ? null : q.json.get("events");
        if (events == null || !events.isJsonArray()) throw fail(1, "Missing field: events (array)");
        List<JsonObject> add = new ArrayList<>();
        for (JsonElement e : events.getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("event")) throw fail(1, "Each event needs trackId, senderTrackId, event");
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("deviceId", deviceId);
            o.addProperty("appPackage", appPackage);
            add.add(o);
        }
        notificationEvents.addAll(add);
        return JsonNull.INSTANCE;
    }

    // ---------------------------------------------------------------- auth

    private JsonElement token(Req q) {
        String grant = q.need("grant_type");
        checkClient(q.need("client_id"), q.need("client_secret"));
        if (!grant.equals("refresh_token")) {
            Set<String> allowed = new HashSet<>(Arrays.asList(str("scope").split("\\s+")));
            for (String s : q.need("scope").split("\\s+")) if (!allowed.contains(s)) throw fail(41, "Invalid scope: " + s);
        }
        Account a;
        switch (grant) {
            case "password": {
                a = findByUsername(q.need("username"));
                if (a == null || a.passwordMd5 == null || !a.passwordMd5.equalsIgnoreCase(md5(q.need("password")))) {
                    throw fail(42, "Wrong username or password");
                }
                break;
            }
            case "social": {
                String provider = q.need("provider").toLowerCase(Locale.ROOT), token = q.need("token");
                if (!provider.equals("google") && !provider.equals("facebook")) throw fail(1, "Unsupported provider: " + provider);
                // The provider token is never checked with Google or Facebook and is itself the
                // account key. Any non-empty string therefore logs in, and a fresh token for the
                // same person, as those providers issue on each sign-in, gives a new account.
                Long id = socialAccounts.get(provider + ":" + token);
                if (id == null) {
                    a = newAccount(provider);
                    a.socialToken = token;
                    a.deviceId = q.param("deviceId");
                    socialAccounts.put(provider + ":" + token, a.id);
                } else {
                    a = accounts.get(id);
                }
                break;
            }
            case "fast_login": {
                String device = q.need("deviceId");
                Long id = guestAccounts.get(device);
                if (id == null) {
                    a = newAccount("guest");
                    a.deviceId = device;
                    guestAccounts.put(device, a.id);
                } else {
                    a = accounts.get(id);
                }
                break;
            }
            case "refresh_token": {
                Long id = refreshTokens.remove(q.need("refresh_token"));
                if (id == null) throw fail(85, "Refresh token is invalid, used or revoked");
                a = accounts.get(id);
                if (!a.active) throw fail(85, "Account is deactivated");
                break;
            }
            default:
                throw fail(1, "Unsupported grant_type: " + grant);
        }
        if (!a.active) throw fail(46, "Account is deactivated");
        return issueTokens(a);
    }

    private JsonElement revoke(Req q) {
        String token = q.need("token");
        checkClient(q.need("client_id"), q.need("client_secret"));
        refreshTokens.remove(token);
        revoked.add(token);
        return JsonNull.INSTANCE;
    }

    private JsonElement register(Req q) {
        q.need("token");
        checkClient(q.need("client_id"), null);
        String u = q.need("username"), pw = q.need("password");
        checkUsername(u);
        checkPassword(pw);
        if (!pw.equals(q.need("rePassword"))) throw fail(213, "Passwords do not match");
        if (findByUsername(u) != null) throw fail(47, "Username already exists");
        Account a = newAccount("password");
        a.username = u;
        a.passwordMd5 = md5(pw);
        a.deviceId = q.param("deviceId");
        return new JsonPrimitive(a.id);
    }

    private JsonElement forgotSendOtp(Req q) {
        // The reCAPTCHA token only has to be present here; it is never sent to the reCAPTCHA
        // verification service, which a real back end calls to check it.
        q.need("reCaptChaToken");
        checkClient(q.need("client_id"), null);
        String info = q.need("verifyInfo");
        Account a = byVerifiedContact(info);
        if (a == null) throw fail(49, "No account has this verified e-mail or phone number");
        sendOtp("forgot", a.id, info);
        q.message = "OTP sent";
        return JsonNull.INSTANCE;
    }

    private JsonElement forgotVerifyOtp(Req q) {
        checkClient(q.need("client_id"), null);
        String info = q.need("verifyInfo");
        Account a = byVerifiedContact(info);
        if (a == null) throw fail(49, "No account has this verified e-mail or phone number");
        if (!checkOtp("forgot", a.id, info, q.need("otp"))) throw fail(48, "Wrong or expired OTP");
        String token = randomToken();
        resetTokens.put(token, new Otp(token, a.id, norm(info), RESET_TTL));
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        return d;
    }

    private JsonElement forgotUpdatePassword(Req q) {
        checkClient(q.need("clientId"), null);
        String pw = q.need("password");
        checkPassword(pw);
        Otp r = resetTokens.remove(q.need("token"));
        if (r == null || r.expired()) throw fail(48, "Reset token is invalid or expired");
        Account a = accounts.get(r.accountId);
        if (!a.active) throw fail(46, "Account is deactivated");
        a.passwordMd5 = md5(pw);
        return JsonNull.INSTANCE;
    }

    private JsonElement user(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("accountID", a.id);
        d.addProperty("accountName", a.accountName());
        d.addProperty("fullName", a.fullName);
        d.addProperty("birthday", a.birthday);
        d.addProperty("email", a.email);
        d.addProperty("mobile", a.mobile);
        d.addProperty("emailVerified", a.emailVerified);
        d.addProperty("phoneVerified", a.phoneVerified);
        d.addProperty("avatar", a.avatar);
        d.addProperty("address", a.address);
        d.addProperty("passport", a.passport);
        d.addProperty("passportDate", a.passportDate);
        d.addProperty("passportPlateOfIssue", a.passportPlaceOfIssue);
        d.addProperty("isNotAccountVtvLive", a.isNotAccountVtvLive());
        d.addProperty("isUpdateNameAndBirthday", a.isUpdateNameAndBirthday());
        d.addProperty("createdAt", ISO.format(a.createdAt));
        return d;
    }

    private static String text(Req q, String key, int max) {
        String v = q.param(key);
        if (v == null) return null;
        v = v.trim();
        if (v.isEmpty() || v.length() > max) throw fail(1, key + " must be 1-" + max + " characters");
        return v;
    }

    private JsonElement updateProfile(Req q, Account a) {
        String name = text(q, "fullName", 100), address = text(q, "address", 255), birthday = q.param("birthday");
        if (name == null && address == null && birthday == null) throw fail(1, "Nothing to update (fullName, birthday, address)");
        String b = birthday == null ? null : parseDate(birthday, "birthday");
        if (name != null) a.fullName = name;
        if (address != null) a.address = address;
        if (b != null) a.birthday = b;
        return JsonNull.INSTANCE;
    }

    private JsonElement updatePassport(Req q, Account a) {
        String passport = q.need("passport");
        if (!PASSPORT.matcher(passport).matches()) throw fail(1, "Invalid passport number");
        a.passport = passport;
        return JsonNull.INSTANCE;
    }

    private JsonElement updateProfileAndPassport(Req q, Account a) {
        String name = text(q, "fullName", 100), birthday = parseDate(q.need("birthday"), "birthday"), passport = q.need("passport");
        if (name == null) throw fail(1, "Missing field: fullName");
        if (!PASSPORT.matcher(passport).matches()) throw fail(1, "Invalid passport number");
        String date = q.param("passportDate") == null ? null : parseDate(q.param("passportDate"), "passportDate");
        String place = text(q, "passportPlateOfIssue", 255), address = text(q, "address", 255);
        a.fullName = name;
        a.birthday = birthday;
        a.passport = passport;
        if (date != null) a.passportDate = date;
        if (place != null) a.passportPlaceOfIssue = place;
        if (address != null) a.address = address;
        return user(a);
    }

    private JsonElement changePassword(Req q, Account a) {
        String oldMd5 = q.need("oldPasswordMd5"), newMd5 = checkMd5(q.need("newPasswordMd5"), "newPasswordMd5");
        if (a.passwordMd5 == null) throw fail(214, "This account has no password; give it a username first");
        if (!a.passwordMd5.equalsIgnoreCase(oldMd5)) throw fail(50, "Old password is wrong");
        a.passwordMd5 = newMd5;
        return JsonNull.INSTANCE;
    }

    private JsonElement transfer(Req q, Account a) {
        String name = q.need("newAccountName"), pwMd5 = checkMd5(q.need("passwordMd5"), "passwordMd5");
        if (!a.isNotAccountVtvLive()) throw fail(214, "This account already has a username and password");
        checkUsername(name);
        if (findByUsername(name) != null) throw fail(47, "Username already exists");
        a.username = name;
        a.passwordMd5 = pwMd5;
        return JsonNull.INSTANCE;
    }

    private JsonElement deactivate(Account a) {
        a.active = false;
        refreshTokens.values().removeIf(id -> id == a.id);
        return JsonNull.INSTANCE;
    }

    private JsonElement contactOtp(Req q, Account a, String kind, String type) {
        String contact = q.need(kind);
        boolean valid = kind.equals("email") ? EMAIL.matcher(contact).matches() : PHONE.matcher(contact.replaceAll("[\\s.()-]", "")).matches();
        if (!valid) {
            throw fail(1, "Invalid " + kind + ": " + contact);
        }
        String t = q.param("type");
        if (t != null && !t.equals(type)) throw fail(1, "type must be " + type + " for " + kind);
        Account other = byVerifiedContact(contact);
        if (other != null && other != a) throw fail(53, "This " + kind + " is already used by another account");
        sendOtp(kind, a.id, contact);
        q.message = "OTP sent to " + contact;
        return JsonNull.INSTANCE;
    }

    private JsonElement contactConfirm(Req q, Account a, String kind) {
        String contact = q.need(kind);
        boolean ok = checkOtp(kind, a.id, contact, q.need("otp"));
        if (ok && kind.equals("email")) {
            a.email = contact.trim();
            a.emailVerified = true;
        } else if (ok) {
            a.mobile = contact.trim();
            a.phoneVerified = true;
        }
        JsonObject d = new JsonObject();
        d.addProperty("confirmed", ok);
        if (!ok) q.message = "Wrong or expired OTP";
        return d;
    }

    // ---------------------------------------------------------------- hub

    private JsonElement appConfig(Req q) {
        String pkg = q.need("appPackage");
        checkPackage(pkg);
        JsonObject d = new JsonObject();
        d.addProperty("isMaintained", maintained);
        d.addProperty("messageMaintain", maintained ? maintainMessage : "");
        d.addProperty("timeServer", ISO.format(Instant.now()));
        d.addProperty("enableGoogleLogin", googleLogin);
        d.addProperty("enableFacebookLogin", facebookLogin);
        d.addProperty("enableAppleLogin", appleLogin);
        d.add("fcmTopics", GSON.toJsonTree(fcmTopics != null ? fcmTopics : Arrays.asList(pkg + ".all", pkg + ".android")));
        return d;
    }

    private JsonElement authenticate(Req q, Account a) {
        checkPackage(q.need("appPackage"));
        q.need("platformOS");
        a.lastAuthenticate = q.json == null ? new JsonObject() : q.json.deepCopy();
        return JsonNull.INSTANCE;
    }

    private JsonElement characterSelected(Req q, Account a) {
        checkPackage(q.need("appPackage"));
        String server = q.need("server"), character = q.need("characterId");
        JsonObject c = q.json == null ? new JsonObject() : q.json.deepCopy();
        c.addProperty("selectedAt", ISO.format(Instant.now()));
        a.characters.put(server + "/" + character, c);
        return JsonNull.INSTANCE;
    }

    private JsonElement retention(Req q, Account a) {
        checkPackage(q.need("appPackage"));
        long days = ChronoUnit.DAYS.between(a.createdAt.atZone(ZoneOffset.UTC).toLocalDate(), LocalDate.now(ZoneOffset.UTC));
        JsonObject d = new JsonObject();
        d.addProperty("eventName", "af_retention_d" + Math.max(0, days));
        return d;
    }

    private static int intParam(Req q, String key, int def, int min, int max) {
        String v = q.param(key);
        if (v == null || v.isEmpty()) return def;
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(v.trim())));
        } catch (NumberFormatException e) {
            throw fail(1, key + " must be a number");
        }
    }

    private static JsonObject postJson(Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("newsId", p.id);
        o.addProperty("id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("description", p.description);
        o.addProperty("thumbUrl", p.thumbUrl);
        o.addProperty("publishedAt", ISO.format(p.publishedAt));
        o.addProperty("createdAt", ISO.format(p.createdAt));
        return o;
    }

    private JsonElement listPosts(Req q, Account a) {
        checkPackage(q.need("appPackage"));
        int page = intParam(q, "page", 1, 1, Integer.MAX_VALUE), size = intParam(q, "size", 10, 1, 100);
        List<Post> all = new ArrayList<>(posts.values());
        all.sort(Comparator.comparing((Post p) -> p.publishedAt).reversed().thenComparing(p -> -p.id));
        JsonArray arr = new JsonArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) arr.add(postJson(all.get((int) i)));
        JsonObject d = new JsonObject();
        d.add("posts", arr);
        d.addProperty("total", all.size());
        return d;
    }

    private JsonElement postDetail(Req q, Account a, String id) {
        checkPackage(q.need("appPackage"));
        Post p;
        try {
            p = posts.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) throw fail(99, "Post not found: " + id);
        return postJson(p);
    }

    private JsonElement listProducts(Req q, Account a) {
        checkPackage(q.need("appPackage"));
        JsonArray arr = new JsonArray();
        for (String id : products) {
            JsonObject o = new JsonObject();
            o.addProperty("productId", id);
            arr.add(o);
        }
        return arr;
    }

    private boolean gifted(Account a, String serverId, String characterId, String type) {
        for (Gift g : gifts) {
            if (g.accountId == a.id && g.serverId.equals(serverId) && g.characterId.equals(characterId) && g.giftType.equals(type)) return true;
        }
        return false;
    }

    private JsonElement giftCheck(Req q, Account a) {
        checkSign(q);
        checkPackage(q.need("appPackage"));
        checkAppId(q.need("appId"));
        String server = q.need("serverId"), character = q.need("characterId");
        JsonObject d = new JsonObject();
        d.addProperty("phoneGifted", gifted(a, server, character, "phone"));
        d.addProperty("emailGifted", gifted(a, server, character, "email"));
        return d;
    }

    private JsonElement giftReceive(Req q, Account a) {
        checkSign(q);
        if (q.json == null) throw fail(1, "A JSON body is required");
        checkPackage(q.need("appPackage"));
        checkAppId(q.need("appId"));
        for (String k : new String[]{"sdkVersion", "serverName", "characterName"}) q.need(k);
        String server = q.need("serverId"), character = q.need("characterId"), type = q.need("giftType");
        if (type.equals("phone") ? !a.phoneVerified : type.equals("email") ? !a.emailVerified : true) {
            throw fail(631, type.equals("phone") || type.equals("email") ? "The account's " + type + " is not verified" : "Unknown giftType: " + type);
        }
        if (gifted(a, server, character, type)) throw fail(632, "This " + type + " gift was already received for this character");
        Gift g = new Gift(nextTransaction++, a.id, server, character, type, q.json.deepCopy());
        gifts.add(g);
        JsonObject d = new JsonObject();
        d.addProperty("transactionId", g.transactionId);
        return d;
    }

    // ---------------------------------------------------------------- payment

    private JsonObject geoIp(Req q) {
        String ip = q.json == null ? null : q.param("clientIp");
        if (ip == null || ip.trim().isEmpty()) throw new Fail(400, 1, "Missing field: clientIp");
        JsonObject d = new JsonObject();
        d.addProperty("countryCode", geoCountryCode);
        d.addProperty("countryName", geoCountryName);
        d.addProperty("cityCode", "");
        d.addProperty("cityName", "");
        d.addProperty("clientIp", ip.trim().replace("\"", ""));
        d.add("latitude", JsonNull.INSTANCE);
        d.add("longitude", JsonNull.INSTANCE);
        return d;
    }

    private JsonElement createOrder(Req q, Account a) {
        checkJwtField(q, a);
        String product = q.need("makercode");
        if (!products.contains(product)) throw fail(701, "Unknown product: " + product);
        String id = String.format("ORD-%06d", nextOrder++);
        orders.put(id, new Order(id, a.id, product, q.param("characterId"), q.param("serverId")));
        JsonObject d = new JsonObject();
        d.addProperty("orderId", id);
        return d;
    }

    private JsonElement confirmOrder(Req q, Account a) {
        checkJwtField(q, a);
        Order o = orders.get(q.need("transId"));
        if (o == null || o.accountId != a.id) throw fail(702, "Unknown order: " + q.param("transId"));
        // The purchase token in b_code is not checked with Google Play, as a real payment back end
        // does. Any non-empty value marks the order paid, and confirming again with the same token
        // succeeds again.
        String token = q.need("b_code"), maker = q.param("makercode");
        if (maker != null && !maker.equals(o.productId)) throw fail(702, "makercode does not match the order's product");
        if ("paid".equals(o.status) && !token.equals(o.purchaseToken)) throw fail(702, "Order was confirmed with another purchase token");
        o.status = "paid";
        o.purchaseToken = token;
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        d.addProperty("productId", o.productId);
        d.addProperty("status", o.status);
        return d;
    }
}
