/*
 * Back-end replacement (stands in for the operator's back-end the app talks to): customer
 * accounts kept in memory: person/company data, accepted conditions, reminder settings, push token,
 * the password in the "{SSHA256}" form the app writes, vehicles, payment accounts (bank cards and
 * ePurse wallets with their operations), bookmarks, SMS verification codes and reset tokens.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class Accounts {

    static final class Customer {
        String id;
        String login;
        String category = "personal";
        String password;
        String facebookToken;
        final Instant created = Instant.now();
        Instant updated = Instant.now();
        Map<String, String> person = new LinkedHashMap<>();
        Map<String, String> personAddress = new LinkedHashMap<>();
        Map<String, String> org;
        Map<String, String> orgAddress;
        List<String[]> conditions = new ArrayList<>();
        Map<String, String> mpp = new LinkedHashMap<>();
        Map<String, String> pushToken;
        final List<JsonObject> vehicles = new ArrayList<>();
        final List<JsonObject> bookmarks = new ArrayList<>();

        String email() {
            return person.get("email");
        }

        String phone() {
            return person.get("telephone");
        }

        String platform() {
            return Util.nz(person.get("platform"), "europe");
        }
    }

    static final class Account {
        String uid;
        String cls;
        String label;
        String customer;
        boolean isDefault;
        String psp;
        String pspId;
        String token;
        String maskedPAN;
        String cardType;
        String type = "personal";
        String expiryDate;
        long balance;
        String currency;
        String recipient;
        String recipientName;
        long minThreshold;
        long autoAmount;
        boolean autoActive;
        String autoMethod;
        final Instant created = Instant.now();
        Instant updated = Instant.now();
        final List<JsonObject> operations = new ArrayList<>();

        boolean isEPurse() {
            return "ePurse".equalsIgnoreCase(cls);
        }
    }

    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** SMS codes by normalised identifier: {code, expiry millis}. */
    final Map<String, String[]> smsCodes = new LinkedHashMap<>();
    final Map<String, Integer> smsSends = new LinkedHashMap<>();
    final Map<String, String> resetTokens = new LinkedHashMap<>();
    final Map<String, String> webTokens = new LinkedHashMap<>();
    volatile String lastSmsCode;
    volatile String lastSmsIdentifier;
    volatile String lastResetToken;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Random random = new Random();

    // ---- customers ----

    Customer find(String identifier) {
        if (identifier == null || identifier.isEmpty() || identifier.equals("*")) return null;
        String low = identifier.trim().toLowerCase();
        Customer c = customers.get(low);
        if (c != null) return c;
        String digits = Util.digits(identifier);
        for (Customer x : customers.values()) {
            if (x.id.equals(identifier.trim()) || low.equalsIgnoreCase(x.email())) return x;
            if (!digits.isEmpty() && digits.length() >= 6 && low.replaceAll("[+ ()-]", "").matches("[0-9]+")
                    && digits.equals(Util.digits(x.phone()))) return x;
        }
        return null;
    }

    Customer byFacebook(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Customer c : customers.values()) if (token.equals(c.facebookToken)) return c;
        return null;
    }

    /** Reads a customer entry the app sends (create or full update) into c. */
    void read(Customer c, Document doc, boolean creating) {
        Element root = doc.getDocumentElement();
        Element person = X.byType(root, "Person");
        if (person != null) {
            Map<String, String> p = X.props(person);
            if (!creating && p.get("sha1") == null && c.person.get("sha1") != null) p.put("sha1", c.person.get("sha1"));
            c.person = p;
            Element addr = X.child(person, "address");
            c.personAddress = X.props(addr);
            if (p.get("sha1") != null && p.get("sha1").startsWith("{SSHA256}")) c.password = p.get("sha1");
        }
        Element org = X.byType(root, "Organization");
        if (org != null) {
            c.org = X.props(org);
            c.orgAddress = X.props(X.child(org, "address"));
            c.category = "business";
        } else if (creating) {
            c.org = null;
        }
        Element cond = X.byType(root, "ConditionsAccepted");
        if (cond != null) {
            c.conditions = new ArrayList<>();
            Element ul = X.byClass(cond, "ul", null);
            for (Element li : X.kids(ul)) {
                Element a = X.kids(li).isEmpty() ? null : X.kids(li).get(0);
                c.conditions.add(new String[]{li.getAttribute("class"), a == null ? null : a.getAttribute("href"),
                        a == null ? li.getTextContent().trim() : a.getTextContent().trim()});
            }
        }
        Element mpp = X.byType(root, "MPP");
        if (mpp != null) c.mpp.putAll(X.props(mpp));
        Element push = X.byType(root, "PushToken");
        if (push != null) c.pushToken = X.props(push);
        c.updated = Instant.now();
    }

    Customer create(Document doc, String titleLogin) {
        Customer c = new Customer();
        read(c, doc, true);
        String login = titleLogin;
        if (login == null || login.isEmpty()) login = c.email() != null && !c.email().isEmpty() ? c.email() : c.phone();
        c.login = login.trim().toLowerCase();
        c.id = String.valueOf(ids.incrementAndGet());
        if (c.person.get("platform") == null) c.person.put("platform", "europe");
        if (c.mpp.isEmpty()) {
            c.mpp.put("reminderDelayHourly", "PT15M");
            c.mpp.put("reminderDelayLongTerm", "P1DT0H");
        }
        customers.put(c.login, c);
        return c;
    }

    /** Applies a JSON Patch array (replace/add/remove) on /mpp/... and /pushToken/... */
    void patch(Customer c, JsonArray ops) {
        for (JsonElement e : ops) {
            JsonObject op = e.getAsJsonObject();
            String path = Catalog.str(op, "path", "");
            String kind = Catalog.str(op, "op", "replace");
            String value = op.has("value") && !op.get("value").isJsonNull() ? op.get("value").getAsString() : null;
            String[] parts = path.replaceFirst("^/", "").split("/");
            if (parts.length != 2) continue;
            Map<String, String> target;
            if (parts[0].equals("mpp")) target = c.mpp;
            else if (parts[0].equals("pushToken")) {
                if (c.pushToken == null) c.pushToken = new LinkedHashMap<>();
                target = c.pushToken;
            } else if (parts[0].equals("person")) target = c.person;
            else continue;
            if (kind.equals("remove")) target.remove(parts[1]);
            else target.put(parts[1], value);
        }
        c.updated = Instant.now();
    }

    String customerEntry(Customer c, Catalog cat) {
        X person = X.type("http://schema.org/Person");
        String email = c.email();
        if (email != null) person.add(X.el("a").a("itemprop", "email").a("href", "mailto:" + email).t(email));
        person.span("sha1", c.password);
        person.span("hashedId", Util.hex(c.id.getBytes()));
        for (Map.Entry<String, String> e : c.person.entrySet()) {
            String k = e.getKey();
            if (k.equals("email") || k.equals("sha1") || k.equals("hashedId") || k.equals("creationDate")) continue;
            person.span(k, e.getValue());
        }
        if (c.password != null && !c.person.containsKey("passwordStatus")) person.span("passwordStatus", "user");
        person.span("creationDate", Util.iso(c.created));
        if (!c.personAddress.isEmpty()) person.add(map(X.prop("address").a("itemtype", "http://schema.org/PostalAddress"), c.personAddress));
        X content = X.el("div").add(person);
        if (c.org != null) {
            X org = map(X.type("http://schema.org/Organization"), c.org);
            if (c.orgAddress != null && !c.orgAddress.isEmpty())
                org.add(map(X.prop("address").a("itemtype", "http://schema.org/PostalAddress"), c.orgAddress));
            content.add(org);
        }
        if (!c.conditions.isEmpty()) {
            X ul = X.el("ul");
            for (String[] k : c.conditions) ul.add(X.el("li").a("class", k[0]).add(X.el("a").a("href", k[1]).t(k[2])));
            content.add(X.type("ConditionsAccepted").add(ul));
        }
        X pa = X.el("ul");
        for (Account a : accountsOf(c)) {
            X li = X.el("li").a("class", a.cls).a("psp", a.psp).a("id", a.pspId).a("status", "available").a("uid", a.uid)
                    .a("default", String.valueOf(a.isDefault));
            if (a.isEPurse()) li.a("balance", String.valueOf(a.balance));
            li.span("token", a.token).span("cardType", a.cardType).span("label", a.label)
                    .span("maskedPANNumber", a.maskedPAN).span("expiryDate", a.expiryDate).span("type", a.type);
            pa.add(li);
        }
        content.add(X.type("PaymentAccount").add(pa));
        if (c.pushToken != null && c.pushToken.get("value") != null)
            content.add(X.type("PushToken").span("value", c.pushToken.get("value")).span("type", Util.nz(c.pushToken.get("type"), "android")));
        content.add(map(X.type("MPP"), c.mpp));
        X entry = X.el("entry").add(X.el("id").t(c.id)).add(X.el("title").t(c.login))
                .add(X.el("category").a("term", c.category)).add(X.el("updated").t(Util.iso(c.updated)))
                .add(X.el("author").add(X.el("name").t(c.login)))
                .add(X.el("content").a("type", "xhtml").add(content));
        return entry.doc();
    }

    private static X map(X div, Map<String, String> m) {
        for (Map.Entry<String, String> e : m.entrySet()) div.span(e.getKey(), e.getValue());
        return div;
    }

    // ---- SMS codes and reset tokens ----

    String sendSmsCode(String identifier) {
        // No text message goes out here. The six-digit code (000000 to 999999) is only stored for
        // 15 minutes, under the identifier's digits or, when it has none, under its lower case. It
        // is also kept in lastSmsCode and lastSmsIdentifier so a test can read it back.
        String code = String.format("%06d", random.nextInt(1000000));
        String key = Util.digits(identifier).isEmpty() ? identifier.toLowerCase() : Util.digits(identifier);
        smsCodes.put(key, new String[]{code, String.valueOf(System.currentTimeMillis() + 15 * 60_000L)});
        lastSmsCode = code;
        lastSmsIdentifier = identifier;
        return code;
    }

    /** 0 = right, 404 = none or expired, 406 = wrong code. */
    int checkSmsCode(String identifier, String code, boolean consume) {
        String key = Util.digits(identifier).isEmpty() ? identifier.toLowerCase() : Util.digits(identifier);
        String[] entry = smsCodes.get(key);
        if (entry == null || Long.parseLong(entry[1]) < System.currentTimeMillis()) return 404;
        if (!entry[0].equals(code == null ? "" : code.trim())) return 406;
        if (consume) smsCodes.remove(key);
        return 0;
    }

    String newResetToken(Customer c) {
        // No e-mail is sent with this token. It is only stored against the login and kept in
        // lastResetToken, so a test reads it from there instead of from a mailbox.
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        resetTokens.put(token, c.login);
        lastResetToken = token;
        return token;
    }

    String newWebToken(Customer c) {
        String token = "web-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        webTokens.put(token, c.login);
        return token;
    }

    // ---- vehicles ----

    JsonObject addVehicle(Customer c, JsonObject v) {
        JsonObject n = vehicleFields(v);
        n.addProperty("id", ids.incrementAndGet());
        if (c.vehicles.isEmpty()) n.addProperty("default", true);
        if (Catalog.bool(n, "default")) for (JsonObject o : c.vehicles) o.addProperty("default", false);
        c.vehicles.add(n);
        return n;
    }

    static JsonObject vehicleFields(JsonObject v) {
        JsonObject n = new JsonObject();
        n.addProperty("label", Catalog.str(v, "label", null));
        n.addProperty("plate", Catalog.str(v, "plate", "").trim().toUpperCase());
        n.addProperty("country-plate", Catalog.str(v, "country-plate", "FR"));
        n.addProperty("region-plate", Catalog.str(v, "region-plate", null));
        n.addProperty("category", Catalog.str(v, "category", "car"));
        n.addProperty("default", Catalog.bool(v, "default"));
        n.addProperty("isExternalTicketNotification", Catalog.bool(v, "isExternalTicketNotification"));
        return n;
    }

    static JsonObject vehicle(Customer c, String id) {
        for (JsonObject v : c.vehicles) if (Catalog.str(v, "id", "").equals(id)) return v;
        return null;
    }

    static JsonObject vehicleByPlate(Customer c, String plate) {
        if (plate == null) return null;
        for (JsonObject v : c.vehicles) if (Catalog.str(v, "plate", "").equalsIgnoreCase(plate.trim())) return v;
        return null;
    }

    // ---- payment accounts ----

    List<Account> accountsOf(Customer c) {
        List<Account> out = new ArrayList<>();
        for (Account a : accounts.values()) if (a.customer.equals(c.login)) out.add(a);
        return out;
    }

    Account account(String uid) {
        return uid == null ? null : accounts.get(uid.trim());
    }

    Account saveCard(Customer c, JsonObject req, Catalog cat) {
        String uid = Catalog.str(req, "uid", null);
        Account a = uid != null && !Catalog.bool(req, "newToken") ? accounts.get(uid) : null;
        if (a == null) {
            a = new Account();
            a.uid = "PA" + ids.incrementAndGet();
            a.customer = c.login;
            a.cls = "bankingCard";
            accounts.put(a.uid, a);
        }
        a.pspId = Catalog.str(req, "paymentSystem", a.pspId);
        JsonObject psp = cat.data.getAsJsonObject("psps").getAsJsonObject(Util.nz(a.pspId, ""));
        a.psp = psp != null ? Catalog.str(psp, "psp", "ogone") : Util.nz(a.pspId, "ogone");
        a.token = Catalog.str(req, "token", a.token);
        a.cardType = Catalog.str(req, "cardType", a.cardType);
        a.maskedPAN = Catalog.str(req, "maskedPAN", a.maskedPAN);
        a.expiryDate = Catalog.str(req, "expiryDate", a.expiryDate);
        String label = Catalog.str(req, "label", null);
        if (label != null && !label.isEmpty()) a.label = label;
        if (a.label == null && a.maskedPAN != null && a.maskedPAN.length() >= 4)
            a.label = Util.nz(a.cardType, "Card") + " " + a.maskedPAN.substring(a.maskedPAN.length() - 4);
        a.type = Catalog.str(req, "type", a.type);
        boolean def = Catalog.bool(req, "default") || accountsOf(c).size() == 1;
        if (def) for (Account o : accountsOf(c)) o.isDefault = o == a;
        a.updated = Instant.now();
        return a;
    }

    /** The ePurse wallet of a customer at a park facility, opened with a zero balance when missing. */
    Account ePurse(Customer c, JsonObject facility, Catalog cat, boolean open) {
        String code = Catalog.str(facility, "code", "");
        for (Account a : accountsOf(c))
            if (a.isEPurse() && code.equals(Catalog.facilityCode(a.recipient))) return a;
        if (!open) return null;
        Account a = new Account();
        a.uid = "EP" + ids.incrementAndGet();
        a.customer = c.login;
        a.cls = "ePurse";
        a.psp = "ePurse";
        a.pspId = "ePurse";
        a.token = a.uid;
        a.label = Catalog.str(facility, "name", "") + " ePurse";
        a.currency = cat.currency(facility);
        a.recipient = cat.facilityUrl(facility);
        a.recipientName = Catalog.str(facility, "name", "");
        a.minThreshold = 500;
        a.autoAmount = 2000;
        accounts.put(a.uid, a);
        return a;
    }

    JsonObject accountJson(Account a, Customer c) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("class", a.cls);
        o.addProperty("label", a.label);
        o.addProperty("isDefault", a.isDefault);
        o.addProperty("customerId", c == null ? a.customer : c.id);
        o.addProperty("created", Util.iso(a.created));
        o.addProperty("updated", Util.iso(a.updated));
        o.addProperty("isValid", true);
        o.addProperty("isTokenization", true);
        JsonObject d = new JsonObject();
        if (a.isEPurse()) {
            d.addProperty("balance", a.balance);
            d.addProperty("currency", a.currency);
            d.addProperty("recipient", a.recipient);
            d.addProperty("recipientName", a.recipientName);
            d.addProperty("minThreshold", a.minThreshold);
            JsonObject ar = new JsonObject();
            ar.addProperty("amount", a.autoAmount);
            ar.addProperty("isActive", a.autoActive);
            ar.addProperty("paymentMethod", a.autoMethod);
            d.add("autoRecharge", ar);
            d.addProperty("isAutoRechargeable", true);
        }
        d.addProperty("class", a.cls);
        d.addProperty("psp", a.psp);
        d.addProperty("pspId", a.pspId);
        d.addProperty("maskedPANNumber", a.maskedPAN);
        d.addProperty("cardType", a.cardType);
        d.addProperty("type", a.type);
        d.addProperty("isDeletable", true);
        d.addProperty("token", Util.nz(a.token, ""));
        d.addProperty("expiryDate", a.expiryDate);
        o.add("data", d);
        return o;
    }

    void addOperation(Account a, String type, long amount, String tz, Account card, String orderId, String orderUri, String platform) {
        JsonObject op = new JsonObject();
        op.addProperty("id", "OP" + ids.incrementAndGet());
        op.addProperty("paymentAccountUid", a.uid);
        op.addProperty("type", type);
        op.addProperty("amount", String.valueOf(amount));
        op.addProperty("paymentType", card != null ? card.cls : "ePurse");
        op.addProperty("dateAdded", Util.iso(Instant.now()));
        op.addProperty("currency", a.currency);
        op.addProperty("timezone", tz);
        JsonObject d = new JsonObject();
        if (card != null) {
            d.addProperty("bankCardUid", card.uid);
            d.addProperty("maskedPANNumber", card.maskedPAN);
        }
        d.addProperty("transactionId", "TX" + ids.incrementAndGet());
        JsonObject order = new JsonObject();
        order.addProperty("id", orderId);
        order.addProperty("uri", orderUri);
        order.addProperty("platform", platform);
        d.add("order", order);
        op.add("data", d);
        a.operations.add(0, op);
    }

    int nextId() {
        return ids.incrementAndGet();
    }
}
