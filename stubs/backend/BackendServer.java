/*
 * Back-end replacement (stands in for the operator's back-end the app talks to, which cannot be
 * had): a small HTTPS server on the loopback interface, written from the app's own calls and
 * parsers. It routes the app's requests (customers and login, vehicles, payment accounts and the
 * payment-provider set-up, zones and tariffs, orders, bookmarks, fines, ePurse, version, trademark,
 * countries, translations, PDFs and web pages) and answers in the formats the app parses. Payment
 * provider card form, Google directions/geocoding and parking-pressure lines are plain stand-ins
 * (the lines: the data's street segments in the asked bounds, with their levels at the asked time).
 *
 * Tests: BackendServer.start(port) / stop(); lastSmsCode(), smsCode(identifier), lastResetToken(),
 * setVersion(min, last).
 * Alone: java backend.BackendServer [port]  (keystore: -Dbackend.keystore=..., default
 * stubs/server-keystore.p12 from the project root; PKCS12, password changeit).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    public static final int DEFAULT_PORT = 8443;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendServer current;

    private final HttpsServer server;
    private final ExecutorService executor;
    private final int port;
    final Catalog cat;
    final Accounts acc;
    final Orders orders;
    private final byte[] translationsZip;
    private final String translationsHash;

    private BackendServer(int port) throws Exception {
        this.port = port;
        cat = Catalog.load("zones.json", "https://localhost:" + port + "/");
        acc = new Accounts();
        orders = new Orders(cat, acc);
        translationsZip = buildTranslations();
        translationsHash = Util.hex(MessageDigest.getInstance("SHA-256").digest(translationsZip));
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the given loopback port (or returns the one already running there). */
    public static synchronized BackendServer start(int port) {
        if (current != null) {
            if (current.port == port) return current;
            current.stop();
        }
        try {
            current = new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("Back-end replacement did not start on port " + port, e);
        }
        return current;
    }

    public static BackendServer start() {
        return start(Integer.getInteger("backend.port", DEFAULT_PORT));
    }

    public static synchronized BackendServer current() {
        return current;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (BackendServer.class) {
            if (current == this) current = null;
        }
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return cat.base;
    }

    /** The last SMS verification code the server sent. */
    public synchronized String lastSmsCode() {
        return acc.lastSmsCode;
    }

    /** The pending SMS code sent to an identifier (phone or login), or null. */
    public synchronized String smsCode(String identifier) {
        String key = Util.digits(identifier).isEmpty() ? identifier.toLowerCase() : Util.digits(identifier);
        String[] e = acc.smsCodes.get(key);
        return e == null ? null : e[0];
    }

    /** The last password-reset token the server e-mailed. */
    public synchronized String lastResetToken() {
        return acc.lastResetToken;
    }

    /** The minimum and latest app versions the server announces from now on. */
    public synchronized void setVersion(String min, String last) {
        JsonObject v = cat.data.getAsJsonObject("version");
        v.addProperty("min", min);
        v.addProperty("last", last);
    }

    /** Test set-up: a customer with this e-mail login and password, as a finished sign-up leaves it. */
    public synchronized void addCustomer(String email, String password) {
        Accounts.Customer c = new Accounts.Customer();
        c.login = email.trim().toLowerCase();
        c.id = String.valueOf(acc.nextId());
        c.password = Util.ssha256(password);
        c.person.put("email", c.login);
        c.person.put("sha1", c.password);
        c.person.put("favouriteCountry", "FR");
        c.person.put("language", "en");
        c.person.put("platform", "europe");
        c.mpp.put("reminderDelayHourly", "PT15M");
        c.mpp.put("reminderDelayLongTerm", "P1DT0H");
        acc.customers.put(c.login, c);
    }

    /** Test set-up: a vehicle of the customer. */
    public synchronized void addVehicle(String login, String plate, String label) {
        JsonObject v = new JsonObject();
        v.addProperty("plate", plate);
        v.addProperty("label", label);
        acc.addVehicle(acc.find(login), v);
    }

    /** Test set-up: a registered bank card of the customer (the default payment account). */
    public synchronized void addCard(String login, String maskedPan) {
        JsonObject card = new JsonObject();
        card.addProperty("paymentSystem", "card-fr");
        card.addProperty("token", "TK" + acc.nextId());
        card.addProperty("cardType", "VISA");
        card.addProperty("maskedPAN", maskedPan);
        card.addProperty("expiryDate", "2030-12");
        card.addProperty("default", true);
        acc.saveCard(acc.find(login), card, cat);
    }

    /** The customer's orders as {id, status, amount in cents, end time (ISO)}, oldest first. */
    public synchronized List<String[]> orders(String login) {
        List<String[]> out = new ArrayList<>();
        for (Orders.Order o : orders.of(acc.find(login)))
            out.add(new String[]{String.valueOf(o.id), o.first().status, String.valueOf(o.paidAmount()),
                    Util.iso(o.end())});
        return out;
    }

    /** The options each order of the customer was paid with: {reminderDelay, autoRenewal, SMS alerts (comma-separated), redeem code}. */
    public synchronized List<String[]> orderOptions(String login) {
        List<String[]> out = new ArrayList<>();
        for (Orders.Order o : orders.of(acc.find(login)))
            out.add(new String[]{o.reminderDelay, String.valueOf(o.autoRenewal), String.join(",", o.alerts), o.validationCode});
        return out;
    }

    /**
     * Test set-up for the Facebook sign-in stand-in: a Facebook user whose login hands the app this
     * access token (the test does the part of Facebook's login page). Graph's /me answers for it.
     */
    public synchronized void addFacebookUser(String token, String id, String firstName, String lastName, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("first_name", firstName);
        u.addProperty("last_name", lastName);
        u.addProperty("name", firstName + " " + lastName);
        if (email != null) u.addProperty("email", email);
        facebookUsers.put(token, u);
    }

    /** Facebook's users by access token (the sign-in stand-in). */
    private final Map<String, JsonObject> facebookUsers = new LinkedHashMap<>();

    /**
     * The customer a Facebook access token signs in: the one it was sent with, or the one linked to
     * the Facebook user the token belongs to (asked of the sign-in stand-in).
     */
    private Accounts.Customer facebookCustomer(String token) {
        Accounts.Customer c = acc.byFacebook(token);
        JsonObject user = token == null ? null : facebookUsers.get(token);
        if (c != null || user == null) return c;
        for (Accounts.Customer o : acc.customers.values())
            if (user.get("id").getAsString().equals(o.person.get("facebookId"))) return o;
        return null;
    }

    /**
     * Plain stand-in for Facebook's Graph service, /{version}/me: the fields asked for of the user
     * the access token belongs to, as the Facebook SDK reads them.
     */
    private void graphMe(Req r) throws Exception {
        String token = r.p("access_token");
        JsonObject user = token == null ? null : facebookUsers.get(token);
        if (user == null) {
            JsonObject e = new JsonObject();
            e.addProperty("message", "Invalid OAuth access token.");
            e.addProperty("type", "OAuthException");
            e.addProperty("code", 190);
            JsonObject o = new JsonObject();
            o.add("error", e);
            json(r, 400, o);
            return;
        }
        JsonObject o = new JsonObject();
        // The Graph service also parses field expansion such as picture{url}. This stub does not:
        // each requested name is matched exactly against the stored keys (id, first_name,
        // last_name, name and, when given, email), and any other field is left out without an
        // error.
        for (String f : Util.nz(r.p("fields"), "id,name").split(",")) {
            if (user.has(f.trim())) o.add(f.trim(), user.get(f.trim()));
        }
        json(r, o);
    }

    /**
     * Test set-up: the customer's ePurse at a park facility (opened if missing), topped up with the
     * customer's default card by the amount in cents; returns its uid.
     */
    public synchronized String addEPurse(String login, String facilityCode, long amount) {
        Accounts.Customer c = acc.find(login);
        JsonObject o = orders.topUpCreate(c, GSON.fromJson("{\"pos\":\"" + facilityCode + "\"}", JsonObject.class));
        Orders.Order order = orders.get(c, o.get("id").getAsString().replaceAll(".*/order/v1/([^/]+)/?$", "$1"));
        Map<String, String> q = new LinkedHashMap<>();
        for (Accounts.Account a : acc.accountsOf(c)) if (!a.isEPurse() && a.isDefault) q.put("paymentAccountUid", a.uid);
        q.put("topUpAmount", String.valueOf(amount));
        orders.topUpConfirm(c, order, q);
        return order.wallet.uid;
    }

    /** Test set-up: a paid on-street ticket (standard user type) at a zone for some minutes, from now; its order id. */
    public synchronized String addTicket(String login, String zoneId, String plate, int minutes) {
        return ticket(login, zoneId, plate, X.type("ParkingTicketOrder").a("class", "hourly").span("usertype", "1")
                .span("duration", Util.dur(minutes)));
    }

    /** Test set-up: a paid long-term product (resident user type, e.g. RES_DAY) at a zone; its order id. */
    public synchronized String addProductTicket(String login, String zoneId, String plate, String productName) {
        return ticket(login, zoneId, plate, X.type("ParkingTicketOrder").a("class", "longTerm").span("usertype", "2")
                .span("productName", productName));
    }

    private String ticket(String login, String zoneId, String plate, X order) {
        Accounts.Customer c = acc.find(login);
        JsonObject facility = cat.facilityOfPos(zoneId);
        String url = cat.posUrl(facility, cat.pos(facility, zoneId));
        order.link("pos", url, url).add(X.prop("vehicle").span("plate", plate).span("country", "FR"));
        Orders.Order o = orders.create(c, X.el("div").add(X.type("Order").add(order)).doc(), true, null);
        orders.confirm(c, o, new LinkedHashMap<>());
        return String.valueOf(o.id);
    }

    /** Test set-up: a fine the enforcement side issued three days ago in the park facility, payable for 90 days. */
    public synchronized void addFine(String fineLegalId, String plate, int parkCode, long amountCents) {
        JsonObject f = new JsonObject();
        f.addProperty("fineLegalId", fineLegalId);
        f.addProperty("plate", plate);
        f.addProperty("country", "FR");
        f.addProperty("parkCode", parkCode);
        f.addProperty("statementStreetAddress", "1 place de la Bourse");
        f.addProperty("daysAgo", 3);
        f.addProperty("validityDays", 90);
        f.addProperty("fineAmount", amountCents);
        f.addProperty("fineDiscountAmount", 0);
        f.addProperty("fineAlreadyPaidAmount", 0);
        orders.addFine(f);
    }

    /** Test set-up: a fine (as addFine) that the customer searched and paid with the default account; the order id. */
    public synchronized String addPaidFine(String login, String fineLegalId, String plate, int parkCode, long amountCents) {
        addFine(fineLegalId, plate, parkCode, amountCents);
        Accounts.Customer c = acc.find(login);
        X fine = X.type("FineOrder").span("fineLegalId", fineLegalId).add(X.prop("vehicle").span("plate", plate).span("country", "FR"));
        Orders.Order o = orders.fine(c, X.el("div").add(fine).doc());
        orders.confirm(c, o, new LinkedHashMap<>());
        return String.valueOf(o.id);
    }

    /**
     * Test set-up: a bookmark the customer saved from the confirmation of a paid parking session in a
     * zone (standard user type), a session that has ended since.
     */
    public synchronized void addBookmark(String login, String posNumber, String plate, String duration) {
        Accounts.Customer c = acc.find(login);
        JsonObject facility = cat.facilityOfPos(posNumber);
        JsonObject b = new JsonObject();
        b.addProperty("parkCode", Catalog.str(facility, "code", ""));
        b.addProperty("posNumber", posNumber);
        b.addProperty("duration", duration);
        JsonObject v = new JsonObject();
        v.addProperty("plate", plate);
        b.add("vehicle", v);
        Orders.Order o = orders.fromBookmark(c, b, true);
        orders.confirm(c, o, new LinkedHashMap<>());
        c.bookmarks.add(newBookmark(c, o));
        orders.confirm(c, orders.stop(o), new LinkedHashMap<>());
    }

    /** Test set-up: a paid booking of the customer in the garage (park facility code), from start to end. */
    public synchronized void addBooking(String login, int parkCode, String plate, Instant start, Instant end) {
        Accounts.Customer c = acc.find(login);
        JsonObject facility = cat.facility(String.valueOf(parkCode));
        JsonObject pos = Catalog.list(facility, "pos").get(0);
        X t = X.type("ParkingTicketOrder").span("usertype", "1").span("startTime", Util.iso(start)).span("endTime", Util.iso(end))
                .link("pos", cat.posUrl(facility, pos), cat.posUrl(facility, pos))
                .add(X.prop("vehicle").span("plate", plate).span("country", Catalog.str(facility, "country", "")));
        Orders.Order o = orders.create(c, X.el("div").add(X.type("Order").add(t)).doc(), true, null);
        orders.confirm(c, o, new LinkedHashMap<>());
    }

    /** The customer's bookmarks as {id, label, reminderDelay, orderId}. */
    public synchronized List<String[]> bookmarks(String login) {
        List<String[]> out = new ArrayList<>();
        for (JsonObject b : acc.find(login).bookmarks)
            out.add(new String[]{Catalog.str(b, "id", ""), Catalog.str(b, "label", null), Catalog.str(b, "reminderDelay", null),
                    Catalog.str(b, "orderId", "")});
        return out;
    }

    /** The state of the fine: the id of the order that paid it, or null while unpaid. */
    public synchronized String finePaidBy(String fineLegalId) {
        for (JsonObject f : orders.fines)
            if (Catalog.str(f, "fineLegalId", "").equals(fineLegalId)) return Catalog.str(f, "paidOrder", null);
        return null;
    }

    /** Test set-up: a vehicle of the customer of the given category (car, pmr, ...). */
    public synchronized void addVehicle(String login, String plate, String label, String category) {
        JsonObject v = new JsonObject();
        v.addProperty("plate", plate);
        v.addProperty("label", label);
        v.addProperty("category", category);
        acc.addVehicle(acc.find(login), v);
    }

    /** The customer's orders as {user type, product name, the vehicle's ID-card number}, oldest first. */
    public synchronized List<String[]> orderChoices(String login) {
        List<String[]> out = new ArrayList<>();
        for (Orders.Order o : orders.of(acc.find(login)))
            out.add(new String[]{o.userType, o.productName, o.vehicle.get("cardIdentifier")});
        return out;
    }

    /** Orders waiting for the bank's 3-D Secure page, with the app's confirmation fields. */
    private final Map<Integer, Map<String, String>> pending3ds = new LinkedHashMap<>();

    /**
     * The bank's 3-D Secure page (stand-in) posted: a code of six digits pays the order with the
     * fields the app sent and goes on to its accept URL; anything else goes to its decline URL.
     */
    private synchronized void threeDSecurePage(Req r) throws Exception {
        Map<String, String> f = pending3ds.remove(Orders.parseInt(r.form.get("order"), -1));
        if (f == null) throw new Util.Fail(404, "No payment waiting");
        Orders.Order o = orders.orders.get(Orders.parseInt(r.form.get("order"), -1));
        String target;
        // A real issuer checks the one-time code it sent to the cardholder. Here no code is ever
        // sent, and any six digits pay the order. Five or seven digits, or none, send the app to
        // the decline URL, or to the exception URL when no decline URL was given.
        if (Util.digits(Util.nz(r.form.get("code"), "")).length() == 6) {
            orders.confirm(acc.find(o.customer), o, f);
            target = f.get("acceptUrl");
        } else {
            target = Util.nz(f.get("declineUrl"), f.get("exceptionUrl"));
        }
        r.ex.getResponseHeaders().set("Location", target);
        send(r, 302, "text/html", ("<a href=\"" + X.esc(target) + "\">continue</a>").getBytes(StandardCharsets.UTF_8));
    }

    /** The push system the server announces from now on (BATCH, PARKEON, ...). */
    public synchronized void setPushService(String pushService) {
        cat.data.getAsJsonObject("version").addProperty("pushService", pushService);
    }

    /** The customer's push token as {value, type}, or null while the app sent none. */
    public synchronized String[] pushToken(String login) {
        Map<String, String> t = acc.find(login).pushToken;
        return t == null ? null : new String[]{t.get("value"), t.get("type")};
    }

    /** Test set-up: one more country (in zones.json's format), from now on. */
    public synchronized void addCountry(String countryJson) {
        cat.data.getAsJsonArray("countries").add(new JsonParser().parse(countryJson));
    }

    /** Test set-up: one more park facility with its zones (in zones.json's format), from now on. */
    public synchronized void addParkFacility(String facilityJson) {
        cat.data.getAsJsonArray("parkFacilities").add(new JsonParser().parse(facilityJson));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT);
        start(port);
        System.out.println("Back-end replacement on https://localhost:" + port + "/");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore", "stubs" + File.separator + "server-keystore.p12");
        char[] pw = System.getProperty("backend.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- request plumbing ----

    static final class Req {
        HttpExchange ex;
        String method;
        String path;
        String[] seg;
        Map<String, String> query;
        String body;
        Map<String, String> form = new LinkedHashMap<>();

        String h(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        boolean wantsJson() {
            String a = h("Accept");
            return a != null && a.contains("json");
        }

        String p(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod().toUpperCase();
            URI uri = ex.getRequestURI();
            r.path = uri.getRawPath().replaceAll("/{2,}", "/");
            r.query = Util.form(uri.getRawQuery());
            r.body = read(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.contains("form-urlencoded")) r.form = Util.form(r.body);
            String p = r.path.replaceAll("^/|/$", "");
            List<String> segs = new ArrayList<>();
            for (String s : p.split("/")) if (!s.isEmpty()) segs.add(java.net.URLDecoder.decode(s, "UTF-8"));
            r.seg = segs.toArray(new String[0]);
            try {
                synchronized (this) {
                    route(r);
                }
            } catch (Util.Fail f) {
                fail(r, f.code, f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                fail(r, 500, "Internal error: " + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(Req r, int status, String type, byte[] body) throws java.io.IOException {
        if (type != null) r.ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = body == null || status == 204 || r.method.equals("HEAD");
        r.ex.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) try (OutputStream os = r.ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void xml(Req r, int status, String doc) throws java.io.IOException {
        send(r, status, "application/xml; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static void xml(Req r, String doc) throws java.io.IOException {
        xml(r, 200, doc);
    }

    private static void json(Req r, int status, JsonElement e) throws java.io.IOException {
        send(r, status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static void json(Req r, JsonElement e) throws java.io.IOException {
        json(r, 200, e);
    }

    private static void empty(Req r, int status) throws java.io.IOException {
        send(r, status, null, null);
    }

    private static void html(Req r, int status, String title, String bodyHtml) throws java.io.IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + X.esc(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>" + X.esc(title) + "</h1>"
                + bodyHtml + "</body></html>";
        send(r, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void fail(Req r, int status, String message) {
        try {
            if (r.wantsJson()) {
                JsonObject o = new JsonObject();
                o.addProperty("code", status);
                o.addProperty("error", message);
                json(r, status, o);
            } else {
                send(r, status, "application/xml; charset=utf-8", X.error(message).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
        }
    }

    private static boolean is(Req r, String method, String... pattern) {
        if (method != null && !method.equals(r.method)) return false;
        if (r.seg.length != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) if (!pattern[i].equals("?") && !pattern[i].equals(r.seg[i])) return false;
        return true;
    }

    // ---- authentication ----

    /** The customer of the request's Basic credentials (login:password) or Facebook token, or null. */
    private Accounts.Customer user(Req r) {
        String auth = r.h("Authorization");
        if (auth != null && auth.startsWith("Basic ") && auth.length() > 6) {
            try {
                String dec = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                int i = dec.indexOf(':');
                if (i > 0) {
                    Accounts.Customer c = acc.find(dec.substring(0, i));
                    if (c != null && Util.checkPassword(dec.substring(i + 1), c.password)) return c;
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return facebookCustomer(r.h("X-MPP-Facebook-AccessToken"));
    }

    private Accounts.Customer need(Req r) {
        Accounts.Customer c = user(r);
        if (c == null) throw new Util.Fail(401, "Authentication failed");
        return c;
    }

    /** The authenticated customer, who must be the one named in the path. */
    private Accounts.Customer owner(Req r, String login) {
        Accounts.Customer c = need(r);
        Accounts.Customer named = acc.find(login);
        if (named != null && named != c) throw new Util.Fail(403, "Forbidden");
        return c;
    }

    // ---- routing ----

    private void route(Req r) throws Exception {
        String[] s = r.seg;
        if (s.length >= 2 && s[0].equals("tm")) {
            String[] rest = new String[s.length - 2];
            System.arraycopy(s, 2, rest, 0, rest.length);
            r.seg = rest;
            routeApi(r);
            return;
        }
        if (is(r, null, "payment")) {
            payment(r);
        } else if (is(r, "GET", "payment", "accept") || is(r, "GET", "payment", "error")) {
            html(r, 200, s[1].equals("accept") ? "Card registered" : "Card not registered", "<p>You can go back to the app.</p>");
        } else if (is(r, null, "psp", "form")) {
            cardForm(r);
        } else if (is(r, null, "psp", "3ds")) {
            threeDSecurePage(r);
        } else if (is(r, null, "customer", "login")) {
            webLogin(r);
        } else if (is(r, "GET", "order", "pdf")) {
            pdf(r);
        } else if (is(r, "GET", "translate", "countries")) {
            countries(r);
        } else if (is(r, "GET", "translate", "checkupdate")) {
            JsonObject o = new JsonObject();
            o.addProperty("isValid", translationsHash.equals(r.query.get("hash")));
            json(r, o);
        } else if (is(r, "GET", "translate", "android")) {
            r.ex.getResponseHeaders().set("X-Checksum", translationsHash);
            r.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=translations.zip");
            send(r, 200, "application/zip", translationsZip);
        } else if (is(r, "GET", "maps", "api", "geocode", "json")) {
            geocode(r);
        } else if (is(r, "GET", "maps", "api", "directions", "json")) {
            directions(r);
        } else if (is(r, "GET", "prediction", "lines")) {
            JsonObject o = new JsonObject();
            JsonObject q = new JsonObject();
            q.addProperty("time", Long.parseLong(Util.nz(r.query.get("time"), "0")));
            o.add("request", q);
            o.add("segments", cat.segments(Double.parseDouble(r.query.get("minLat")), Double.parseDouble(r.query.get("maxLat")),
                    Double.parseDouble(r.query.get("minLon")), Double.parseDouble(r.query.get("maxLon")),
                    Instant.ofEpochMilli(q.get("time").getAsLong())));
            json(r, o);
        } else if (s.length >= 1 && (s[0].equals("faq") || s[0].equals("tutorial") || s[0].equals("legal") || s[0].equals("social")
                || s[0].equals("app"))) {
            page(r);
        } else if (s.length == 2 && s[0].matches("v\\d+\\.\\d+") && s[1].equals("me")) {
            graphMe(r);
        } else {
            throw new Util.Fail(404, "Not found: " + r.path);
        }
    }

    private void routeApi(Req r) throws Exception {
        String[] s = r.seg;
        if (s.length == 0 && r.method.equals("GET")) {
            xml(r, trademark());
        } else if (is(r, "GET", "versions", "android")) {
            JsonObject v = cat.data.getAsJsonObject("version");
            X android = X.prop("android").span("min", Catalog.str(v, "min", "1.0.0")).span("last", Catalog.str(v, "last", "2.4.3"))
                    .add(X.el("a").a("class", "updateUrl").a("href", Catalog.str(v, "updateUrl", "")).t(Catalog.str(v, "updateUrl", "")))
                    .span("pushService", Catalog.str(v, "pushService", null));
            xml(r, X.entry(cat.base + "tm/" + cat.tm + "/versions/android/", "versions", X.prop("appVersions").add(android)).doc());
        } else if (s.length >= 2 && s[0].equals("customer") && s[1].equals("v2")) {
            customer(r);
        } else if (s.length >= 2 && s[0].equals("paymentAccount") && s[1].equals("v1")) {
            paymentAccount(r);
        } else if (is(r, "GET", "PSP", "?")) {
            JsonObject psp = cat.data.getAsJsonObject("psps").getAsJsonObject(s[1]);
            if (psp == null) throw new Util.Fail(404, "Unknown payment provider");
            json(r, pspJson(psp));
        } else if (s.length >= 2 && s[0].equals("order") && s[1].equals("v1")) {
            order(r);
        } else if (s.length >= 5 && s[0].equals("parkFacility") && s[3].equals("PoS")) {
            zone(r);
        } else if (s.length >= 1 && s[0].equals("search")) {
            search(r);
        } else {
            throw new Util.Fail(404, "Not found: " + r.path);
        }
    }

    private String trademark() {
        X ul = X.el("ul").a("itemprop", "deploymentCountries");
        for (JsonObject c : cat.countries()) {
            X li = X.el("li");
            for (String k : new String[]{"id", "outSMSActive", "fpsActive", "dataPrivacyActive", "serviceFee", "smsReminderFee",
                    "smsConfirmationFee", "smsProvider", "platform", "currency", "businessPricingDescription", "defaultPSPReference",
                    "ePurseActive", "offstreetProvider", "isWhooshSupportDisabled"})
                if (c.has(k)) li.span(k, c.get(k).getAsString());
            li.add(X.prop("geo").meta("latitude", Catalog.dbl(c, "latitude")).meta("longitude", Catalog.dbl(c, "longitude"))
                    .meta("distance", Catalog.dbl(c, "distance")));
            JsonObject ct = c.getAsJsonObject("contact");
            if (ct != null) {
                X contact = X.el("div").a("itemtype", "contact").span("phoneNumber", Catalog.str(ct, "phoneNumber", null))
                        .span("email", Catalog.str(ct, "email", null)).span("whatsapp", Catalog.str(ct, "whatsapp", null));
                for (String k : new String[]{"facebook", "twitter"})
                    if (ct.has(k)) contact.add(X.el("a").a("itemprop", k).a("href", Catalog.str(ct, k, "")).t(Catalog.str(ct, k, "")));
                li.add(contact);
            }
            ul.add(li);
        }
        return X.entry(cat.base + "tm/" + cat.tm + "/", cat.tm, ul).doc();
    }

    private void countries(Req r) throws Exception {
        String iso = Util.nz(r.query.get("country"), "FR");
        if (iso.contains("-")) iso = iso.substring(iso.lastIndexOf('-') + 1).replace("r", "");
        JsonObject c = cat.country(iso.toUpperCase());
        String code = c != null ? Catalog.str(c, "id", "FR") : iso.toUpperCase();
        String b = cat.base + "legal/";
        JsonObject o = new JsonObject();
        o.addProperty("iso", code);
        o.addProperty("name", c != null ? Catalog.str(c, "name", code) : code);
        o.addProperty("personal_data_policy", b + "privacy?country=" + code);
        o.addProperty("terms_and_conditions", b + "terms?country=" + code);
        o.addProperty("impressum", b + "impressum?country=" + code);
        o.addProperty("legal_referencies", b + "references?country=" + code);
        o.addProperty("commercial", b + "commercial?country=" + code);
        o.addProperty("cookies_policy", b + "cookies?country=" + code);
        JsonObject ct = c == null ? null : c.getAsJsonObject("contact");
        o.addProperty("email", Catalog.str(ct, "email", "support@localhost"));
        o.addProperty("facebook", Catalog.str(ct, "facebook", null));
        o.addProperty("faq", cat.base + "faq/general?country=" + code);
        o.addProperty("how_it_works", cat.base + "tutorial/start-parking?country=" + code);
        o.addProperty("twitter", Catalog.str(ct, "twitter", null));
        o.addProperty("whatsapp", Catalog.str(ct, "whatsapp", null));
        json(r, o);
    }

    private byte[] buildTranslations() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JsonObject all = cat.data.getAsJsonObject("translations");
            if (all != null) for (Map.Entry<String, JsonElement> lang : all.entrySet()) {
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
                for (Map.Entry<String, JsonElement> e : lang.getValue().getAsJsonObject().entrySet())
                    sb.append("    <string name=\"").append(X.esc(e.getKey())).append("\">")
                            .append(X.esc(e.getValue().getAsString()).replace("'", "\\'")).append("</string>\n");
                sb.append("</resources>\n");
                zip.putNextEntry(new ZipEntry("values-" + lang.getKey() + "/"));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("values-" + lang.getKey() + "/strings.xml"));
                zip.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---- customers ----

    private void customer(Req r) throws Exception {
        String[] s = r.seg;
        if (is(r, "HEAD", "customer", "v2")) {
            empty(r, facebookCustomer(r.h("X-MPP-Facebook-AccessToken")) != null ? 200 : 204);
        } else if (is(r, "PUT", "customer", "v2")) {
            Accounts.Customer c = createCustomer(r);
            xml(r, 201, acc.customerEntry(c, cat));
        } else if (is(r, "HEAD", "customer", "v2", "*")) {
            empty(r, acc.find(r.query.get("identifier")) == null ? 204 : 200);
        } else if (is(r, "GET", "customer", "v2", "*")) {
            Accounts.Customer c = need(r);
            xml(r, acc.customerEntry(c, cat));
        } else if (is(r, "POST", "customer", "v2", "*")) {
            resetPassword(r);
        } else if (is(r, "POST", "customer", "v2", "*", "password", "reset")) {
            newPassword(r);
        } else if (is(r, "GET", "customer", "v2", "*", "verification", "code")) {
            String id = Util.nz(r.query.get("identifier"), "");
            int sends = acc.smsSends.merge(Util.digits(id).isEmpty() ? id : Util.digits(id), 1, Integer::sum);
            if (sends > 5) throw new Util.Fail(406, "Resend limit reached");
            acc.sendSmsCode(id);
            empty(r, 200);
        } else if (is(r, "POST", "customer", "v2", "*", "verification")) {
            int res = acc.checkSmsCode(Util.nz(r.p("identifier"), ""), r.p("code"), false);
            if (res == 404) throw new Util.Fail(404, "Code expired");
            if (res == 406) throw new Util.Fail(406, "Wrong code");
            empty(r, 200);
        } else if (s.length == 3) {
            Accounts.Customer c = owner(r, s[2]);
            if (r.method.equals("GET")) {
                xml(r, acc.customerEntry(c, cat));
            } else if (r.method.equals("PUT")) {
                org.w3c.dom.Document d = X.parse(r.body);
                if (d == null) throw new Util.Fail(400, "Invalid customer");
                String used = usedByAnother(c, d);
                if (used != null) {
                    send(r, 406, "application/xml; charset=utf-8",
                            ("<error>Field '" + used + "' already used</error>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                acc.read(c, d, false);
                linkFacebook(r, c);
                xml(r, acc.customerEntry(c, cat));
            } else if (r.method.equals("PATCH")) {
                acc.patch(c, new JsonParser().parse(r.body).getAsJsonArray());
                empty(r, 204);
            } else if (r.method.equals("POST") && "updatePassword".equals(r.p("action"))) {
                String old = r.p("old"), nw = r.p("new");
                // the app sends the current password as it holds it: the stored {SSHA256} value
                if (old == null || !old.equals(c.password) && !Util.checkPassword(old, c.password)) throw new Util.Fail(406, "Wrong password");
                if (nw == null || !nw.startsWith("{SSHA256}")) throw new Util.Fail(400, "Invalid password");
                c.password = nw;
                c.person.put("sha1", nw);
                c.person.remove("passwordStatus");
                xml(r, acc.customerEntry(c, cat));
            } else {
                throw new Util.Fail(405, "Method not allowed");
            }
        } else if (s.length >= 4 && s[3].equals("vehicle")) {
            vehicles(r, owner(r, s[2]));
        } else if (s.length >= 4 && s[3].equals("bookmark")) {
            bookmarks(r, owner(r, s[2]));
        } else {
            throw new Util.Fail(404, "Not found: " + r.path);
        }
    }

    private Accounts.Customer createCustomer(Req r) {
        org.w3c.dom.Document d = X.parse(r.body);
        if (d == null) throw new Util.Fail(400, "Invalid customer");
        org.w3c.dom.Element title = (org.w3c.dom.Element) d.getElementsByTagName("title").item(0);
        String login = title == null ? null : title.getTextContent().trim();
        org.w3c.dom.Element person = X.byType(d, "Person");
        java.util.Map<String, String> p = X.props(person);
        for (String id : new String[]{login, p.get("email"), p.get("telephone")})
            if (id != null && !id.isEmpty() && acc.find(id) != null) throw new Util.Fail(406, "Customer already exists");
        Accounts.Customer c = acc.create(d, login);
        if (c.login == null || c.login.isEmpty()) throw new Util.Fail(400, "No login");
        // a Facebook sign-up has no password: its Facebook id ties it to the Facebook user
        if (c.password == null && r.h("X-MPP-Facebook-AccessToken") == null && c.person.get("facebookId") == null)
            throw new Util.Fail(400, "No password");
        linkFacebook(r, c);
        return c;
    }

    private void linkFacebook(Req r, Accounts.Customer c) {
        String token = r.h("X-MPP-Facebook-AccessToken");
        if (token != null && !token.isEmpty() && (c.facebookToken == null || user(r) == c)) {
            c.facebookToken = token;
            // Facebook gives each user one fixed numeric id. This one is built from the access
            // token's bytes, so two tokens for the same user would give two ids. It is only
            // written while the customer has no facebookId yet.
            if (c.person.get("facebookId") == null) c.person.put("facebookId", "fb" + Util.hex(token.getBytes(StandardCharsets.UTF_8)).substring(0, 12));
            c.person.put("createdViaSocialNetwork", String.valueOf(c.password == null));
        }
    }

    /** The person field (email, telephone) of an update that another customer already holds, or null. */
    private String usedByAnother(Accounts.Customer c, org.w3c.dom.Document d) {
        java.util.Map<String, String> p = X.props(X.byType(d, "Person"));
        for (String field : new String[]{"email", "telephone"}) {
            String v = p.get(field);
            Accounts.Customer holder = v == null || v.isEmpty() ? null : acc.find(v);
            if (holder != null && holder != c) return field;
        }
        return null;
    }

    private void resetPassword(Req r) throws Exception {
        if (!"resetPassword".equals(r.p("action"))) throw new Util.Fail(400, "Unknown action");
        String id = Util.nz(r.p("identifier"), "");
        Accounts.Customer c = acc.find(id);
        if (c == null) throw new Util.Fail(404, "Unknown login");
        boolean phone = !id.contains("@") && !Util.digits(id).isEmpty();
        if (phone) acc.sendSmsCode(id);
        else acc.newResetToken(c);
        if (!r.wantsJson()) {
            empty(r, 200);
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("email", c.email());
        o.addProperty("platform", c.platform());
        o.addProperty("channel", phone ? "phone" : "email");
        json(r, o);
    }

    private void newPassword(Req r) throws Exception {
        String pwd = r.p("password");
        if (pwd == null || pwd.isEmpty()) throw new Util.Fail(400, "No password");
        Accounts.Customer c;
        if (r.p("token") != null) {
            String login = acc.resetTokens.remove(r.p("token"));
            c = acc.find(login);
            if (c == null) throw new Util.Fail(404, "Expired");
        } else {
            String id = Util.nz(r.p("identifier"), "");
            c = acc.find(id);
            if (c == null) throw new Util.Fail(404, "Expired");
            int res = acc.checkSmsCode(id, r.p("code"), true);
            if (res != 0) throw new Util.Fail(res, res == 404 ? "Expired" : "Wrong code");
        }
        if (!pwd.startsWith("{SSHA256}")) throw new Util.Fail(400, "Invalid password");
        c.password = pwd;
        c.person.put("sha1", c.password);
        empty(r, 200);
    }

    private void webLogin(Req r) throws Exception {
        Accounts.Customer c = acc.find(r.p("username"));
        if (c == null || !Util.checkPassword(r.p("password"), c.password)) throw new Util.Fail(401, "Authentication failed");
        JsonObject o = new JsonObject();
        o.addProperty("token", acc.newWebToken(c));
        o.addProperty("message", "OK");
        json(r, o);
    }

    private void vehicles(Req r, Accounts.Customer c) throws Exception {
        String[] s = r.seg;
        if (s.length == 4 && r.method.equals("GET")) {
            int page = Math.max(1, Orders.parseInt(r.query.get("page"), 1));
            int count = Math.max(1, Orders.parseInt(r.query.get("count"), 10));
            JsonArray a = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(c.vehicles.size(), page * count); i++) a.add(c.vehicles.get(i));
            json(r, a);
        } else if (s.length == 4 && r.method.equals("POST")) {
            JsonObject v = new JsonParser().parse(r.body).getAsJsonObject();
            if (Catalog.str(v, "plate", "").trim().isEmpty()) throw new Util.Fail(400, "No plate");
            json(r, 201, acc.addVehicle(c, v));
        } else if (s.length == 5 && s[4].equals("search") && r.method.equals("GET")) {
            JsonArray a = new JsonArray();
            String plate = Util.nz(r.query.get("plate"), "").trim();
            String country = r.query.get("country-plate");
            for (JsonObject v : c.vehicles)
                if (Catalog.str(v, "plate", "").equalsIgnoreCase(plate)
                        && (country == null || Catalog.str(v, "country-plate", "").equalsIgnoreCase(country))) a.add(v);
            if (a.size() == 0) throw new Util.Fail(404, "No vehicle");
            json(r, a);
        } else if (s.length == 5) {
            JsonObject v = Accounts.vehicle(c, s[4]);
            if (v == null) throw new Util.Fail(404, "No vehicle");
            if (r.method.equals("PUT")) {
                JsonObject n = Accounts.vehicleFields(new JsonParser().parse(r.body).getAsJsonObject());
                for (Map.Entry<String, JsonElement> e : n.entrySet()) v.add(e.getKey(), e.getValue());
                if (Catalog.bool(v, "default")) for (JsonObject o : c.vehicles) if (o != v) o.addProperty("default", false);
                json(r, v);
            } else if (r.method.equals("DELETE")) {
                c.vehicles.remove(v);
                if (Catalog.bool(v, "default") && !c.vehicles.isEmpty()) c.vehicles.get(0).addProperty("default", true);
                empty(r, 204);
            } else if (r.method.equals("GET")) {
                json(r, v);
            } else {
                throw new Util.Fail(405, "Method not allowed");
            }
        } else {
            throw new Util.Fail(404, "Not found: " + r.path);
        }
    }

    // ---- bookmarks ----

    private void bookmarks(Req r, Accounts.Customer c) throws Exception {
        String[] s = r.seg;
        if (s.length == 4 && r.method.equals("GET")) {
            JsonArray a = new JsonArray();
            for (JsonObject b : c.bookmarks) a.add(b);
            json(r, a);
        } else if (s.length == 4 && r.method.equals("POST")) {
            JsonObject req = new JsonParser().parse(r.body).getAsJsonObject();
            JsonObject b = newBookmark(c, orders.get(c, Catalog.str(req, "orderId", "")));
            c.bookmarks.add(b);
            json(r, 201, b);
        } else if (s.length >= 5) {
            JsonObject b = null;
            for (JsonObject x : c.bookmarks) if (Catalog.str(x, "id", "").equals(s[4])) b = x;
            if (b == null) throw new Util.Fail(404, "No bookmark");
            if (s.length == 6 && s[5].equals("order") && r.method.equals("POST")) {
                Orders.Order o = orders.fromBookmark(c, b, Util.yes(r.query.get("force")));
                xml(r, orders.entry(c, o));
            } else if (s.length == 5 && r.method.equals("PATCH")) {
                for (JsonElement e : new JsonParser().parse(r.body).getAsJsonArray()) {
                    JsonObject op = e.getAsJsonObject();
                    String path = Catalog.str(op, "path", "").replaceFirst("^/", "");
                    if (path.equals("reminderDelay") || path.equals("label") || path.equals("duration") || path.equals("paymentAccountUid"))
                        b.add(path, op.get("value"));
                }
                json(r, b);
            } else if (s.length == 5 && r.method.equals("DELETE")) {
                c.bookmarks.remove(b);
                json(r, new JsonObject());
            } else {
                throw new Util.Fail(405, "Method not allowed");
            }
        } else {
            throw new Util.Fail(404, "Not found: " + r.path);
        }
    }

    /** A bookmark of a paid parking order: the same zone, user type, vehicle, duration and payment account. */
    private JsonObject newBookmark(Accounts.Customer c, Orders.Order o) {
        if (!o.kind.equals("parking") || !o.confirmed()) throw new Util.Fail(406, "Order cannot be bookmarked");
        JsonObject b = new JsonObject();
        b.addProperty("id", acc.nextId());
        b.addProperty("orderId", o.id);
        b.addProperty("class", o.cls);
        b.addProperty("userType", o.userType);
        b.addProperty("usertypeLabel", o.userTypeLabel);
        JsonObject v = new JsonObject();
        JsonObject known = Accounts.vehicleByPlate(c, o.plate());
        v.addProperty("plate", o.plate());
        v.addProperty("label", o.vehicle.get("label"));
        v.addProperty("country", Util.nz(o.vehicle.get("country"), "FR"));
        v.addProperty("id", known == null ? 0 : Catalog.num(known, "id", 0));
        v.addProperty("category", Util.nz(o.vehicle.get("category"), "car"));
        b.add("vehicle", v);
        b.addProperty("parkCode", Catalog.str(o.facility, "code", ""));
        b.addProperty("posNumber", Catalog.str(o.pos, "number", ""));
        b.addProperty("posLabel", Catalog.str(o.pos, "label", ""));
        b.addProperty("city", Catalog.str(o.facility, "name", ""));
        Accounts.Account paid = o.first().paidWith;
        b.addProperty("paymentAccountUid", paid == null ? "" : paid.uid);
        b.addProperty("duration", o.first().duration);
        if (o.productName != null) b.addProperty("productName", o.productName);
        b.addProperty("reminderDelay", Util.nz(o.reminderDelay, "PT0S"));
        b.addProperty("label", Catalog.str(o.pos, "label", "") + " - " + o.plate());
        return b;
    }

    // ---- payment accounts and provider ----

    private Accounts.Customer customerParam(Req r, String id) {
        Accounts.Customer c = need(r);
        Accounts.Customer named = acc.find(id);
        if (named != null && named != c) throw new Util.Fail(403, "Forbidden");
        return c;
    }

    private void paymentAccount(Req r) throws Exception {
        String[] s = r.seg;
        if (s.length == 2 && r.method.equals("GET")) {
            Accounts.Customer c = customerParam(r, r.query.get("customerId"));
            String classes = Util.nz(r.query.get("class"), "bankingCard,ePurse").toLowerCase();
            String recipient = r.query.get("recipient");
            JsonObject facility = recipient == null ? null : cat.facility(Catalog.facilityCode(recipient));
            if (facility != null && classes.contains("epurse") && Catalog.bool(facility, "ePurseActive")
                    && Catalog.bool(cat.countryOf(facility), "ePurseActive")) acc.ePurse(c, facility, cat, true);
            JsonArray a = new JsonArray();
            for (Accounts.Account x : acc.accountsOf(c)) {
                if (!classes.contains(x.cls.toLowerCase())) continue;
                if (x.isEPurse() && facility != null && !Catalog.str(facility, "code", "").equals(Catalog.facilityCode(x.recipient))) continue;
                a.add(acc.accountJson(x, c));
            }
            json(r, a);
            return;
        }
        if (s.length < 3) throw new Util.Fail(404, "Not found: " + r.path);
        Accounts.Customer c = need(r);
        Accounts.Account a = acc.account(s[2]);
        if (a == null || !a.customer.equals(c.login)) throw new Util.Fail(404, "No payment account");
        if (s.length == 4 && s[3].equals("operation") && r.method.equals("GET")) {
            String type = r.query.get("type");
            JsonArray ops = new JsonArray();
            for (JsonObject op : a.operations) if (type == null || type.isEmpty() || type.equalsIgnoreCase(Catalog.str(op, "type", ""))) ops.add(op);
            json(r, ops);
        } else if (s.length == 3 && r.method.equals("GET")) {
            orders.autoTopUp(c, a);
            json(r, acc.accountJson(a, c));
        } else if (s.length == 3 && r.method.equals("PATCH")) {
            for (JsonElement e : new JsonParser().parse(r.body).getAsJsonArray()) {
                JsonObject op = e.getAsJsonObject();
                String path = Catalog.str(op, "path", "");
                JsonElement v = op.get("value");
                if (path.equals("/data/minThreshold")) a.minThreshold = Math.round(v.getAsDouble());
                else if (path.equals("/data/autoRecharge/amount")) a.autoAmount = Math.round(v.getAsDouble());
                else if (path.equals("/data/autoRecharge/paymentMethod")) a.autoMethod = v.isJsonNull() ? null : v.getAsString();
                else if (path.equals("/data/autoRecharge/isActive")) a.autoActive = v.getAsBoolean();
                else if (path.equals("/label")) a.label = v.getAsString();
                else if (path.equals("/isDefault")) a.isDefault = v.getAsBoolean();
            }
            a.updated = Instant.now();
            orders.autoTopUp(c, a);
            json(r, acc.accountJson(a, c));
        } else if (s.length == 3 && r.method.equals("DELETE")) {
            if (a.isEPurse() && a.balance > 0 && !Util.yes(r.query.get("force")))
                throw new Util.Fail(406, "PaymentAccount can't be removed in this park");
            acc.accounts.remove(a.uid);
            empty(r, 204);
        } else {
            throw new Util.Fail(405, "Method not allowed");
        }
    }

    /** POST payment/?action=updateToken|deleteToken (JSON body, or the legacy form field data). */
    private void payment(Req r) throws Exception {
        if (!r.method.equals("POST")) throw new Util.Fail(405, "Method not allowed");
        String action = Util.nz(r.query.get("action"), "");
        if (action.equals("updateTransaction")) {
            empty(r, 200);
            return;
        }
        Accounts.Customer c = need(r);
        JsonObject req;
        if (r.form.containsKey("data")) {
            org.w3c.dom.Document d = X.parse(r.form.get("data"));
            org.w3c.dom.Element div = d == null ? null : X.byType(d, "PaymentAccount");
            if (div == null && d != null) div = (org.w3c.dom.Element) d.getElementsByTagName("div").item(1);
            req = new JsonObject();
            for (Map.Entry<String, String> e : X.props(div).entrySet()) req.addProperty(e.getKey(), e.getValue());
            req.addProperty("default", "yes".equalsIgnoreCase(Catalog.str(req, "default", "")) || "true".equalsIgnoreCase(Catalog.str(req, "default", "")));
            req.addProperty("newToken", "true".equalsIgnoreCase(Catalog.str(req, "newToken", "false")));
        } else {
            req = new JsonParser().parse(r.body).getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        if (action.equals("deleteToken")) {
            Accounts.Account a = acc.account(Catalog.str(req, "uid", ""));
            if (a == null || !a.customer.equals(c.login)) throw new Util.Fail(404, "No payment account");
            for (Orders.Order ord : orders.of(c))
                if (ord.active(Instant.now()) && ord.autoRenewal && ord.first().paidWith == a && !Util.yes(r.query.get("force")))
                    throw new Util.Fail(406, "PaymentAccount can't be removed in this park");
            acc.accounts.remove(a.uid);
            if (a.isDefault) for (Accounts.Account x : acc.accountsOf(c)) if (!x.isEPurse()) {
                x.isDefault = true;
                break;
            }
            o.addProperty("uid", a.uid);
        } else if (action.equals("updateToken")) {
            if (Catalog.str(req, "token", null) == null && Catalog.str(req, "uid", null) == null) throw new Util.Fail(400, "No token");
            o.addProperty("uid", acc.saveCard(c, req, cat).uid);
        } else {
            throw new Util.Fail(400, "Unknown action");
        }
        json(r, o);
    }

    private JsonObject pspJson(JsonObject psp) {
        JsonObject o = new JsonObject();
        o.addProperty("psp", Catalog.str(psp, "psp", "ogone"));
        o.addProperty("merchantId", Catalog.str(psp, "merchantId", ""));
        o.addProperty("defaultCurrency", Catalog.str(psp, "defaultCurrency", "EUR"));
        o.addProperty("tokenCreationFormUrl", cat.base + "psp/form");
        o.addProperty("tokenUpdateFormUrl", cat.base + "psp/form");
        o.addProperty("tokenOppUrl", cat.base + "psp/opp");
        o.add("cardTypeAccepted", psp.getAsJsonArray("cardTypeAccepted"));
        o.addProperty("certificatePinningActive", false);
        for (String k : new String[]{"shaInKey", "channel", "securitySender", "transactionMode", "userLogin", "userPwd", "accessToken",
                "accessKey", "profileId", "secretKey", "transactionKey"})
            o.addProperty(k, Catalog.str(psp, k, ""));
        return o;
    }

    /**
     * The payment provider's card form (stand-in): GET shows a form carrying the app's parameters,
     * POST checks the card number (Luhn) and expiry and redirects to the accept URL with the alias,
     * masked number, brand and expiry (MMyy), or to the exception URL.
     */
    private void cardForm(Req r) throws Exception {
        Map<String, String> in = new LinkedHashMap<>(r.query);
        in.putAll(r.form);
        String accept = in.get("Parameters.AcceptUrl");
        String error = Util.nz(in.get("Parameters.ExceptionUrl"), accept);
        if (r.method.equals("GET")) {
            StringBuilder f = new StringBuilder("<form method=\"post\" action=\"/psp/form\">");
            for (Map.Entry<String, String> e : in.entrySet())
                f.append("<input type=\"hidden\" name=\"").append(X.esc(e.getKey())).append("\" value=\"").append(X.esc(e.getValue())).append("\">");
            f.append("<p>Card number <input name=\"CardNo\" id=\"CardNo\" inputmode=\"numeric\"></p>")
                    .append("<p>Expiry (MMYY) <input name=\"ED\" id=\"ED\" inputmode=\"numeric\"></p>")
                    .append("<p>CVC <input name=\"CVC\" id=\"CVC\" inputmode=\"numeric\"></p>")
                    .append("<p><button type=\"submit\" id=\"submit\">Register card</button></p></form>");
            html(r, 200, "Card registration", f.toString());
            return;
        }
        // The CVC field is never read, and only the expiry's month is checked. A payment provider
        // would reject a wrong CVC or a past date. Here "0120" passes just like "1230", while
        // "1330" fails because 13 is not a month.
        String number = Util.digits(in.get("CardNo"));
        String ed = Util.digits(in.get("ED"));
        // A number needs at least 12 digits and must pass the Luhn check. For example, a 16-digit
        // number with a valid check digit passes, but the same number with its last digit changed
        // fails and goes to the exception URL with Status=0.
        boolean ok = number.length() >= 12 && luhn(number) && ed.length() == 4 && Integer.parseInt(ed.substring(0, 2)) >= 1
                && Integer.parseInt(ed.substring(0, 2)) <= 12;
        String target;
        if (ok && accept != null) {
            String alias = Util.nz(in.get("Alias.AliasId"), "AL" + acc.nextId());
            // Card.Brand is used when the form sends one. Otherwise the brand comes from the first
            // digit only: 4 gives VISA, 5 gives MasterCard, and every other digit gives American
            // Express. A provider would look the number's issuer up from its leading digits
            // instead.
            String brand = Util.nz(in.get("Card.Brand"), number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MasterCard" : "American Express");
            // Every digit but the last four becomes X. A 16-digit number ending 1234 comes back as
            // twelve X characters followed by 1234.
            String masked = new String(new char[number.length() - 4]).replace('\0', 'X') + number.substring(number.length() - 4);
            target = accept + (accept.contains("?") ? "&" : "?") + "Alias=" + enc(alias) + "&CardNo=" + enc(masked) + "&Brand=" + enc(brand) + "&ED=" + ed;
        } else {
            target = (error == null ? cat.base + "payment/error" : error) + ((error != null && error.contains("?")) ? "&" : "?") + "Status=0";
        }
        r.ex.getResponseHeaders().set("Location", target);
        send(r, 302, "text/html", ("<a href=\"" + X.esc(target) + "\">continue</a>").getBytes(StandardCharsets.UTF_8));
    }

    private static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    // ---- orders ----

    private void order(Req r) throws Exception {
        String[] s = r.seg;
        if (s.length == 2 && r.method.equals("GET")) {
            Accounts.Customer c = need(r);
            boolean reservation = "reservation".equals(r.query.get("mode"));
            boolean validOnly = !"false".equals(r.query.get("validOnly"));
            Instant now = Instant.now();
            List<Orders.Order> list = new ArrayList<>();
            for (Orders.Order o : orders.of(c)) {
                orders.renew(o);
                if (!o.kind.equals("parking") || !o.confirmed() || o.reservation != reservation) continue;
                if (validOnly && !o.active(now)) continue;
                list.add(o);
            }
            list.sort((a, b) -> a.end().compareTo(b.end()));
            int start = Math.max(0, Orders.parseInt(r.query.get("startIndex"), 0));
            int count = Orders.parseInt(r.query.get("count"), Integer.MAX_VALUE);
            List<Orders.Order> page = list.subList(Math.min(start, list.size()), (int) Math.min(list.size(), (long) start + count));
            xml(r, orders.feed(c, page));
        } else if (s.length == 2 && r.method.equals("POST")) {
            Accounts.Customer c = need(r);
            if (!r.form.containsKey("order") && r.body.trim().startsWith("{")) {
                json(r, orders.topUpCreate(c, new JsonParser().parse(r.body).getAsJsonObject()));
                return;
            }
            String xmlOrder = r.p("order");
            if (xmlOrder != null && X.byType(X.parse(xmlOrder), "FineOrder") != null) {
                xml(r, orders.entry(c, orders.fine(c, xmlOrder)));
                return;
            }
            Orders.Order o = orders.create(c, xmlOrder, Util.yes(r.query.get("force")), r.query.get("startTime"));
            xml(r, orders.entry(c, o));
        } else if (s.length == 5 && s[2].equals("history") && s[3].equals("customer") && r.method.equals("GET")) {
            Accounts.Customer c = owner(r, s[4]);
            xml(r, orders.historyXml(c, r.query));
        } else if (s.length == 3) {
            Accounts.Customer c = need(r);
            Orders.Order o = orders.get(c, s[2]);
            if (r.method.equals("GET")) {
                xml(r, orders.entry(c, o));
                return;
            }
            if (!r.method.equals("POST")) throw new Util.Fail(405, "Method not allowed");
            String action = Util.nz(r.query.get("action"), r.p("action"));
            if ("confirm".equals(action)) {
                if (o.kind.equals("topUp")) {
                    json(r, orders.topUpConfirm(c, o, r.query));
                    return;
                }
                Map<String, String> f = r.form.isEmpty() ? r.query : r.form;
                if (f.get("acceptUrl") != null && orders.needs3ds(o, acc.account(f.get("paymentAccountUid")))) {
                    // The bank's page: the app shows it; the payment is made when it is passed.
                    pending3ds.put(o.id, new LinkedHashMap<>(f));
                    html(r, 200, "3-D Secure", "<form method=\"post\" action=\"" + cat.base + "psp/3ds\">"
                            + "<input type=\"hidden\" name=\"order\" value=\"" + o.id + "\">"
                            + "<p>Code sent to your phone <input name=\"code\" id=\"code\" inputmode=\"numeric\"></p>"
                            + "<p><button type=\"submit\" id=\"submit\">Confirm</button></p></form>");
                    return;
                }
                orders.confirm(c, o, f);
                Accounts.Account w = o.first().paidWith;
                if (w != null && w.isEPurse()) orders.autoTopUp(c, w);
            } else if ("extend".equals(action)) {
                orders.extend(o, r.p("order"));
            } else if ("stop".equals(action)) {
                orders.stop(o);
            } else if ("modify".equals(action)) {
                orders.modify(o, r.p("order"));
            } else {
                throw new Util.Fail(400, "Unknown action");
            }
            xml(r, orders.entry(c, o));
        } else if (s.length == 4 && s[3].equals("note")) {
            Accounts.Customer c = need(r);
            Orders.Order o = orders.get(c, s[2]);
            if (r.method.equals("PUT")) {
                String note = Catalog.str(new JsonParser().parse(r.body).getAsJsonObject(), "note", null);
                o.note = note == null || note.isEmpty() ? null : note;
            } else if (r.method.equals("DELETE")) {
                o.note = null;
                empty(r, 204);
                return;
            }
            if (o.note == null) throw new Util.Fail(404, "No note");
            JsonObject n = new JsonObject();
            n.addProperty("note", o.note);
            json(r, n);
        } else {
            throw new Util.Fail(404, "Not found: " + r.path);
        }
    }

    private void pdf(Req r) throws Exception {
        String token = r.h("x-authorization-token");
        Accounts.Customer c = token == null ? null : acc.find(acc.webTokens.get(token));
        if (c == null) c = user(r);
        if (c == null) throw new Util.Fail(401, "Authentication failed");
        List<String> lines = new ArrayList<>();
        String name;
        if (r.query.get("uid") != null) {
            Accounts.Account a = acc.account(r.query.get("uid"));
            if (a == null || !a.customer.equals(c.login)) throw new Util.Fail(404, "No payment account");
            String type = r.query.get("type");
            lines.add("ePurse statement - " + Util.nz(a.label, a.uid));
            lines.add("Balance: " + Orders.money(a.balance, a.currency));
            for (JsonObject op : a.operations)
                if (type == null || type.equalsIgnoreCase(Catalog.str(op, "type", "")))
                    lines.add(Catalog.str(op, "dateAdded", "") + "  " + Catalog.str(op, "type", "") + "  "
                            + Orders.money(Long.parseLong(Catalog.str(op, "amount", "0")), a.currency));
            name = "epurse-" + a.uid;
        } else if (r.query.get("id") != null && r.query.get("start") == null) {
            Orders.Order o = orders.get(c, r.query.get("id"));
            lines.addAll(orders.receipt(o));
            name = "ticket-" + o.id;
        } else {
            Map<String, String> q = new LinkedHashMap<>(r.query);
            q.put("start", "0");
            List<Orders.Order> all = orders.history(c, q);
            int start = Orders.parseInt(r.query.get("start"), 0), rows = Orders.parseInt(r.query.get("rows"), all.size());
            lines.add("Tickets of " + c.login);
            for (int i = start; i < Math.min(all.size(), start + rows); i++) {
                Orders.Order o = all.get(i);
                lines.add("#" + o.id + "  " + Util.iso(o.start) + "  " + Catalog.str(o.facility, "name", "") + "  " + o.plate() + "  "
                        + Orders.money(o.kind.equals("fine") ? o.first().amount : o.paidAmount(), o.currency));
            }
            name = "tickets";
        }
        r.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + name + ".pdf");
        send(r, 200, "application/pdf", Pdf.of(lines));
    }

    // ---- zones ----

    private void zone(Req r) throws Exception {
        String[] s = r.seg;
        JsonObject facility = s.length < 6 ? null : cat.facility(s[2]);
        JsonObject pos = facility == null ? null : cat.pos(facility, s[5]);
        if (pos == null) throw new Util.Fail(404, "Unknown zone");
        if (s.length == 6 && r.method.equals("GET")) {
            xml(r, cat.posEntry(facility, pos));
        } else if (s.length == 8 && s[6].equals("catalog")) {
            Instant start = Util.parseInstant(r.query.get("start_time"));
            xml(r, cat.catalog(facility, pos, Util.nz(r.query.get("user_type"), "1"), start == null ? Instant.now() : start));
        } else if (s.length == 7 && s[6].equals("user_types")) {
            xml(r, cat.userTypes(facility, pos, r.query.get("category")));
        } else if (s.length == 7 && s[6].equals("tariff_steps")) {
            String userType = Util.nz(r.query.get("user_type"), "1");
            JsonObject tariff = cat.tariff(pos, userType);
            if (!Catalog.hourly(tariff)) throw new Util.Fail(406, "Order creation is not allowed for selected usertype");
            String orderId = r.query.get("orderId");
            if (orderId != null && !orderId.isEmpty()) {
                Orders.Order o = orders.get(need(r), orderId);
                xml(r, cat.tariffSteps(facility, o.tariff, o.end(), o.paidMinutes()));
            } else {
                Instant start = Util.parseInstant(r.query.get("startTime"));
                if (start == null || start.isBefore(Instant.now())) start = Instant.now();
                xml(r, cat.tariffSteps(facility, tariff, start, 0));
            }
        } else if (s.length == 7 && s[6].equals("spaces")) {
            JsonObject o = new JsonObject();
            o.add("spaces", pos.has("spaces") ? pos.getAsJsonArray("spaces") : new JsonArray());
            json(r, o);
        } else {
            throw new Util.Fail(404, "Not found: " + r.path);
        }
    }

    private void search(Req r) throws Exception {
        double lat = Double.parseDouble(Util.nz(r.query.get("latitude"), "0"));
        double lon = Double.parseDouble(Util.nz(r.query.get("longitude"), "0"));
        double dist = Double.parseDouble(Util.nz(r.query.get("distance"), "5000"));
        if (is(r, "GET", "search", "pos", "grouping") || is(r, "GET", "search", "pos", "grouping", "detail")) {
            // the app asks for zones within a distance in kilometres
            json(r, cat.groupsAndPoses(lat, lon, r.query.containsKey("distance") ? dist * 1000 : 20000));
        } else if (is(r, "GET", "search", "pos")) {
            json(r, cat.searchPos(lat, lon, dist));
        } else if (is(r, "GET", "search", "parkFacility")) {
            json(r, cat.facilitiesJson("true".equals(r.query.get("withFpsPaymentActive"))));
        } else if (is(r, "GET", "search", "order")) {
            Accounts.Customer c = customerParam(r, r.query.get("customer"));
            JsonObject data = new JsonObject();
            data.add("parkFacility", cat.facilitiesJson(true));
            JsonArray cars = new JsonArray();
            for (JsonObject v : c.vehicles) {
                JsonObject car = new JsonObject();
                car.addProperty("label", Catalog.str(v, "label", null));
                car.addProperty("plate", Catalog.str(v, "plate", ""));
                cars.add(car);
            }
            data.add("car", cars);
            JsonArray pas = new JsonArray();
            for (Accounts.Account a : acc.accountsOf(c)) {
                JsonObject p = new JsonObject();
                p.addProperty("uid", a.uid);
                p.addProperty("maskedPANNumber", Util.nz(a.maskedPAN, ""));
                p.addProperty("label", a.label);
                pas.add(p);
            }
            data.add("paymentAccount", pas);
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.addProperty("error", false);
            o.add("data", data);
            json(r, o);
        } else if (is(r, "GET", "search", "reservation")) {
            json(r, reservations(r, lat, lon, dist));
        } else {
            throw new Util.Fail(404, "Not found: " + r.path);
        }
    }

    /** Off-street offers: each garage near the point, priced from its tariff for the time asked. */
    private JsonArray reservations(Req r, double lat, double lon, double dist) {
        Instant start = Util.parseInstant(r.query.get("startTime"));
        Instant end = Util.parseInstant(r.query.get("endTime"));
        if (start == null) start = Instant.now();
        if (end == null || !end.isAfter(start)) end = start.plusSeconds(3600);
        long minutes = Util.minutesBetween(start, end);
        JsonArray out = new JsonArray();
        int max = Orders.parseInt(r.query.get("count"), 20);
        for (JsonObject f : cat.facilities()) {
            if (!Catalog.bool(f, "offstreet") || out.size() >= max) continue;
            JsonObject pos = Catalog.list(f, "pos").get(0);
            double d = Catalog.distance(lat, lon, Catalog.dbl(pos, "latitude"), Catalog.dbl(pos, "longitude"));
            if (d > dist * 1000) continue; // the app asks within a distance in kilometres
            JsonObject tariff = cat.tariff(pos, "1");
            JsonObject o = cat.posJson(f, pos);
            o.remove("details");
            o.remove("alternateName");
            o.remove("city");
            o.addProperty("itemType", "parking");
            o.addProperty("source", "zones");
            o.addProperty("tariff", Catalog.str(tariff, "name", ""));
            o.addProperty("version", "1");
            o.addProperty("country", Catalog.str(f, "country", ""));
            o.addProperty("location", Catalog.dbl(pos, "latitude") + "," + Catalog.dbl(pos, "longitude"));
            o.addProperty("timezone", cat.tz(f));
            o.addProperty("trademark", cat.tm);
            o.addProperty("parkCode", Catalog.num(f, "code", 0));
            o.addProperty("parkName", Catalog.str(f, "name", ""));
            JsonObject data = new JsonObject();
            data.addProperty("amount", Catalog.price(tariff, minutes));
            data.addProperty("currency", cat.currency(f));
            data.addProperty("startTime", Util.iso(start));
            data.addProperty("endTime", Util.iso(end));
            data.addProperty("address", Catalog.str(f, "address", ""));
            data.addProperty("region", Catalog.str(f, "region", ""));
            data.addProperty("postalCode", Catalog.str(f, "postalCode", ""));
            data.addProperty("distance", Math.round(d));
            data.add("disclaimers", new JsonArray());
            data.add("serviceOptions", new JsonArray());
            JsonObject avail = new JsonObject();
            long taken = 0;
            for (Orders.Order x : orders.orders.values())
                if (x.reservation && x.facility == f && x.confirmed() && x.start.isBefore(end) && x.end().isAfter(start)) taken++;
            long capacity = Catalog.num(f, "capacity", 100);
            avail.addProperty("status", taken < capacity ? "available" : "full");
            avail.addProperty("remaining", Math.max(0, capacity - taken));
            avail.addProperty("maximum", capacity);
            data.add("spaceAvailability", avail);
            data.addProperty("hours", "24/7");
            data.addProperty("rating", 4);
            data.addProperty("proposalId", Catalog.str(f, "code", "") + ":" + Util.iso(start) + ":" + Util.iso(end));
            data.add("additions", new JsonArray());
            o.add("data", data);
            out.add(o);
        }
        return out;
    }

    // ---- outside services (stand-ins) ----

    private void geocode(Req r) throws Exception {
        // Google's Geocoding service refuses a request without a valid key and answers
        // INVALID_REQUEST when the address is missing. This stub reads no key, and an empty
        // address returns every zone of every park facility.
        String address = Util.nz(r.query.get("address"), "").trim();
        JsonArray results = new JsonArray();
        String needle = address.toLowerCase();
        for (JsonObject f : cat.facilities()) {
            // Only catalogue names are searched, not real addresses. If the address text contains
            // a facility's name, all of that facility's zones come back and the search stops
            // there. Otherwise, each facility adds at most its first zone whose label appears in
            // the text.
            boolean match = needle.isEmpty() || needle.contains(Catalog.str(f, "name", "").toLowerCase());
            for (JsonObject p : Catalog.list(f, "pos")) {
                if (!match && !needle.contains(Catalog.str(p, "label", "").toLowerCase())) continue;
                results.add(place(Catalog.str(p, "label", "") + ", " + Catalog.str(f, "name", ""), Catalog.dbl(p, "latitude"),
                        Catalog.dbl(p, "longitude"), Catalog.str(p, "label", ""), Catalog.str(f, "name", ""), Catalog.str(f, "country", "")));
                if (!match) break;
            }
            if (match && !needle.isEmpty()) break;
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        json(r, o);
    }

    private static JsonObject place(String formatted, double lat, double lng, String street, String city, String country) {
        JsonObject p = new JsonObject();
        p.addProperty("formatted_address", formatted);
        JsonObject loc = new JsonObject();
        loc.addProperty("lat", lat);
        loc.addProperty("lng", lng);
        JsonObject geo = new JsonObject();
        geo.add("location", loc);
        p.add("geometry", geo);
        JsonArray comps = new JsonArray();
        // Google gives the country component its ISO code as short_name and its full name as
        // long_name, and adds types such as political. Here every component carries the same
        // string in both names, and only one type.
        String[][] parts = {{street, "route"}, {city, "locality"}, {city, "administrative_area_level_2"}, {country, "country"}};
        for (String[] part : parts) {
            JsonObject c = new JsonObject();
            c.addProperty("long_name", part[0]);
            c.addProperty("short_name", part[0]);
            JsonArray types = new JsonArray();
            types.add(part[1]);
            c.add("types", types);
            comps.add(c);
        }
        p.add("address_components", comps);
        return p;
    }

    /** Walking directions as a straight line from origin to destination (5 km/h). */
    private void directions(Req r) throws Exception {
        // The mode parameter and any key are not read. Google's Directions service defaults to
        // driving and follows the streets. This stub always answers with a single walking step
        // along the straight line from origin to destination. A missing origin or destination
        // counts as 0,0.
        double[] a = latLng(r.query.get("origin")), b = latLng(r.query.get("destination"));
        long metres = Math.round(Catalog.distance(a[0], a[1], b[0], b[1]));
        // 5 km/h is 5000/3600, about 1.389 m/s. So 1000 m gives 720 s, shown as "12 min" and "1.0
        // km". Any walk under a minute is still shown as "1 min", and any distance under 1000 m is
        // shown in whole metres.
        long seconds = Math.round(metres / (5000.0 / 3600));
        String poly = polyline(a, b);
        JsonObject dist = value(metres, metres >= 1000 ? String.format(java.util.Locale.ROOT, "%.1f km", metres / 1000.0) : metres + " m");
        JsonObject dur = value(seconds, Math.max(1, seconds / 60) + " min");
        JsonObject step = new JsonObject();
        step.addProperty("travel_mode", "WALKING");
        step.add("start_location", point(a));
        step.add("end_location", point(b));
        JsonObject pl = new JsonObject();
        pl.addProperty("points", poly);
        step.add("polyline", pl);
        step.add("duration", dur);
        step.add("distance", dist);
        step.addProperty("html_instructions", "Walk to destination");
        JsonObject leg = new JsonObject();
        leg.add("duration", dur);
        leg.add("distance", dist);
        leg.addProperty("start_address", a[0] + "," + a[1]);
        leg.addProperty("end_address", b[0] + "," + b[1]);
        JsonArray steps = new JsonArray();
        steps.add(step);
        leg.add("steps", steps);
        JsonObject route = new JsonObject();
        route.addProperty("summary", "Straight line");
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        route.add("overview_polyline", pl);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject wp = new JsonObject();
        wp.addProperty("geocoder_status", "OK");
        JsonArray wps = new JsonArray();
        wps.add(wp);
        wps.add(wp);
        JsonObject o = new JsonObject();
        o.add("geocoded_waypoints", wps);
        o.add("routes", routes);
        o.addProperty("status", "OK");
        json(r, o);
    }

    private static JsonObject value(long v, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("value", v);
        o.addProperty("text", text);
        return o;
    }

    private static JsonObject point(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static double[] latLng(String s) {
        String[] p = Util.nz(s, "0,0").split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p.length > 1 ? p[1].trim() : "0")};
    }

    /** Google's encoded polyline of a two-point line. */
    private static String polyline(double[] a, double[] b) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : new double[][]{a, b}) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - pLat, sb);
            encode(lng - pLng, sb);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** Web pages the app opens in web views (FAQ, tutorials, legal texts). */
    private void page(Req r) throws Exception {
        String topic = String.join(" / ", r.seg);
        String lang = Util.nz(r.query.get("lang"), Util.nz(r.query.get("country"), "en"));
        html(r, 200, Character.toUpperCase(topic.charAt(0)) + topic.substring(1),
                "<p>This page (" + X.esc(topic) + ", " + X.esc(lang) + ") is served by the local back-end.</p>");
    }
}
